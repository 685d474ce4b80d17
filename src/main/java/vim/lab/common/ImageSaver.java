/*
 * Saves bitmaps as PNG files under Pictures/<app label>, either in a named subfolder or at the top
 * for a file to share. It also hands out subfolder numbers from a counter kept in
 * SharedPreferences. Both save methods go through getAppFolder and writeImage, which creates any
 * missing folders first.
 */
package vim.lab.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images as PNG files into this app's folder under the shared Pictures directory, where
 * other apps such as Instagram can read them.
 */
public class ImageSaver {
	private static final String TAG = "ImageSaver";
	private static final String PREFERENCES = "image_saver";
	private static final String NEXT_FOLDER_INDEX = "next_folder_index";

	/**
	 * Returns a new folder index at each call, starting at 0. The next index is kept in the
	 * preferences, so it carries over between runs of the app.
	 */
	public static int getFolderIndex(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int folderIndex = preferences.getInt(NEXT_FOLDER_INDEX, 0);
		// Read, then store one more: the first call returns 0 and leaves 1, and the next returns
		// 1. apply updates the in-memory value at once, so back-to-back calls still differ.
		preferences.edit().putInt(NEXT_FOLDER_INDEX, folderIndex + 1).apply();
		return folderIndex;
	}

	/** Saves the image as name.png in the subfolder folder of this app's folder. */
	public static void saveImage(Context context, String name, String folder, Bitmap image) {
		// An existing file of the same name is overwritten.
		writeImage(new File(getAppFolder(context), folder), name, image);
	}

	/** Saves the image as name.png in this app's folder and returns the file's absolute path. */
	public static String saveShareImage(Bitmap image, String name, Context context) {
		return writeImage(getAppFolder(context), name, image).getAbsolutePath();
	}

	private static File getAppFolder(Context context) {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(pictures, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
	}

	private static File writeImage(File folder, String name, Bitmap image) {
		folder.mkdirs();
		File file = new File(folder, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality of 100.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// The File is returned even after a failure, so callers may get a path with no
			// complete image behind it.
			Log.e(TAG, "Cannot write " + file, e);
		}
		return file;
	}
}
