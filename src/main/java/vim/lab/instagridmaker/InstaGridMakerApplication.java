/*
 * Holds the bitmaps, grid size and output folder that the crop and result screens hand to each
 * other.
 */
package vim.lab.instagridmaker;

import android.app.Application;
import android.graphics.Bitmap;

public class InstaGridMakerApplication extends Application {
	
	public Bitmap sourceBitmap = null;
	public Bitmap croppedBitmap = null;
	public Bitmap thumbnailBitmap = null;
	public Bitmap resultBitmap = null;
	
	public String outputFolder = "";
	public int gridColumns = 3;
	public int gridRows = 3;
	
}
