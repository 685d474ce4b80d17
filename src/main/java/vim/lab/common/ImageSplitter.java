/*
 * Splits a bitmap into a rows x columns list of equal tiles, each a new bitmap cut from the
 * source.
 */
package vim.lab.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Cuts an image into a grid of equal tiles.
 */
public class ImageSplitter {

	/**
	 * Returns rows x columns tiles, row by row from the top left. Pixels beyond the last whole
	 * tile on the right or bottom edge are left out.
	 */
	public static ArrayList<Bitmap> splitImage(Bitmap image, int columns, int rows) {
		ArrayList<Bitmap> tiles = new ArrayList<Bitmap>();
		// Integer division: a 61-pixel width in 3 columns gives 20-pixel tiles and drops the last
		// pixel column, and zero columns or rows throw ArithmeticException.
		int tileWidth = image.getWidth() / columns;
		int tileHeight = image.getHeight() / rows;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				tiles.add(Bitmap.createBitmap(image, column * tileWidth, row * tileHeight, tileWidth, tileHeight));
			}
		}
		return tiles;
	}
}
