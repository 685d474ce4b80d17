/*
 * The crop frame here is set only by setGrid and cannot be dragged or resized, unlike the cropper
 * library's view, whose crop window the user moves; getCroppedImage here always returns the
 * centred frame.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the cropper library's CropImageView (com.edmodo:cropper), whose published build
 * has no setGrid(rows, columns). It shows the photo with a fixed crop frame of rows x columns square
 * tiles, the largest one centred on the photo, and draws the frame's grid over it.
 */
public class CropImageView extends ImageView {
	private final Paint gridPaint = new Paint();
	/** The crop frame, in the bitmap's own pixels. */
	private final Rect frame = new Rect();
	private int rows = 1;
	private int columns = 1;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.MAGENTA);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(3);
	}

	private Bitmap getBitmap() {
		return ((BitmapDrawable) getDrawable()).getBitmap();
	}

	/** Sets the frame to rows x columns square tiles; setImageBitmap must come first. */
	public void setGrid(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		Bitmap bitmap = getBitmap();
		int tileSize = Math.min(bitmap.getWidth() / columns, bitmap.getHeight() / rows);
		int left = (bitmap.getWidth() - tileSize * columns) / 2;
		int top = (bitmap.getHeight() - tileSize * rows) / 2;
		frame.set(left, top, left + tileSize * columns, top + tileSize * rows);
		invalidate();
	}

	public Bitmap getCroppedImage() {
		return Bitmap.createBitmap(getBitmap(), frame.left, frame.top, frame.width(), frame.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF shown = new RectF(frame);
		getImageMatrix().mapRect(shown);
		canvas.drawRect(shown, gridPaint);
		for (int column = 1; column < columns; column++) {
			float x = shown.left + shown.width() * column / columns;
			canvas.drawLine(x, shown.top, x, shown.bottom, gridPaint);
		}
		for (int row = 1; row < rows; row++) {
			float y = shown.top + shown.height() * row / rows;
			canvas.drawLine(shown.left, y, shown.right, y, gridPaint);
		}
	}
}
