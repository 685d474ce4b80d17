/*
 * Turns the system photo picker's answer into a decoded bitmap in the application object and hands
 * over to the crop screen; it shows no screen of its own.
 */
package vim.lab.instagridmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: asks the system for a photo, puts it in the application as sourceBitmap and starts
 * CropActivity. It finishes either way, so Back from the crop screen leaves the app.
 */
public class MainActivity extends Activity {
	/**
	 * Compared in onActivityResult so that only the pick's answer is read.
	 */
	public static int REQUEST_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated launcher is still waiting for the first request's answer.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		Bitmap photo = null;
		// A cancel, or an answer with no Uri, skips decoding and leaves photo null.
		if (requestCode == REQUEST_PHOTO && responseCode == RESULT_OK && intent != null && intent.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
				// decodeStream returns null for data that is not an image, which then counts as no
				// photo.
				photo = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.e("MainActivity", "Cannot read the picked photo", e);
			}
		}
		if (photo != null) {
			((InstaGridMakerApplication) getApplication()).sourceBitmap = photo;
			startActivity(new Intent(this, CropActivity.class));
		}
		// Reached on every path, whether a photo was decoded or not.
		finish();
	}
}
