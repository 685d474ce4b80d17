/*
 * Each test walks the screens in the order the app starts them and builds every screen from the
 * intent its predecessor started, so starting the wrong activity fails in next. Screens pass data
 * through fields of InstaGridMakerApplication, which the tests set and read directly. Crops and
 * tile positions are checked against the numbers a 60x40 photo gives.
 */
package vim.lab.instagridmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as the app joins them, and checks results by their pixels. */
@RunWith(RobolectricTestRunner.class)
public class InstaGridMakerTest {
	/**
	 * This is the application the built activities get, so fields set here reach them.
	 */
	InstaGridMakerApplication app = (InstaGridMakerApplication) RuntimeEnvironment.getApplication();

	/** A 60x40 photo whose pixel (x, y) is rgb(x, y, 0), so each pixel tells where it came from. */
	static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				// x stays under 60 and y under 40, so both fit a colour channel, and blue stays 0.
				photo.setPixel(x, y, Color.rgb(x, y, 0));
			}
		}
		return photo;
	}

	static void click(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here.
		assertTrue(activity.findViewById(id).performClick());
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends View> T view(Activity activity, String name, int k) {
		// A name the app lacks gives id 0, and eachGridButtonSelectsItsGridAlone counts on getting
		// null then.
		return activity.findViewById(activity.getResources().getIdentifier(name + k, "id", activity.getPackageName()));
	}

	/** The crop screen as MainActivity leaves it: the photo in the application. */
	CropActivity cropScreen() {
		app.sourceBitmap = photo();
		return Robolectric.buildActivity(CropActivity.class).setup().get();
	}

	FinalActivity finalScreen(CropActivity crop, int gridButton) {
		click(crop, gridButton);
		click(crop, R.id.btn_done);
		return next(crop, FinalActivity.class);
	}

	File savedFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InstaGridMaker/" + app.outputFolder);
	}

	Intent pickRequest(MainActivity launcher) {
		Intent request = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		return request;
	}

	@Test
	public void pickedPhotoOpensCropScreen() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(launcher).receiveResult(pickRequest(launcher), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The far corner (59, 39) keeps its colour, so the whole photo was decoded at full size.
		assertEquals(Color.rgb(59, 39, 0), app.sourceBitmap.getPixel(59, 39));
		assertTrue(launcher.isFinishing());
		CropActivity crop = next(launcher, CropActivity.class);
		assertEquals(app.sourceBitmap, ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_img)).getDrawable()).getBitmap());
	}

	@Test
	public void cancelledPickOnlyEndsLauncher() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(launcher).receiveResult(pickRequest(launcher), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void doneHandsThe3x3CropAndANewFolderToFinalScreen() {
		CropActivity crop = cropScreen();
		assertTrue(crop.findViewById(R.id.btn_3_3).isSelected());
		click(crop, R.id.btn_done);
		assertEquals(3, app.gridRows);
		assertEquals(3, app.gridColumns);
		// The largest 3x3 frame of 13-pixel tiles, centred on the 60x40 photo.
		assertEquals(39, app.croppedBitmap.getWidth());
		assertEquals(39, app.croppedBitmap.getHeight());
		// left = (60 - 39) / 2 = 10 and top = (40 - 39) / 2 = 0, so crop pixel (0, 0) is photo
		// pixel (10, 0), and (38, 38) is (48, 38).
		assertEquals(Color.rgb(10, 0, 0), app.croppedBitmap.getPixel(0, 0));
		assertEquals(Color.rgb(48, 38, 0), app.croppedBitmap.getPixel(38, 38));
		next(crop, FinalActivity.class);
		String folder = app.outputFolder;
		click(crop, R.id.btn_done);
		// Every Done must give a new outputFolder, so two rounds of saves never share a folder.
		assertNotEquals(folder, app.outputFolder);
		click(crop, R.id.btn_back);
		assertTrue(crop.isFinishing());
	}

	@Test
	public void eachGridButtonSelectsItsGridAlone() {
		// Each row holds a button id, then rows, then columns.
		int[][] grids = {{R.id.btn_2_1, 2, 1}, {R.id.btn_2_2, 2, 2}, {R.id.btn_2_3, 2, 3}, {R.id.btn_3_1, 3, 1},
				{R.id.btn_3_2, 3, 2}, {R.id.btn_3_3, 3, 3}, {R.id.btn_3_4, 3, 4}, {R.id.btn_3_5, 3, 5}};
		CropActivity crop = cropScreen();
		for (int[] grid : grids) {
			// The same crop screen serves every pass; each pass taps a grid and Done and gets its
			// own FinalActivity.
			FinalActivity screen = finalScreen(crop, grid[0]);
			for (int[] other : grids) {
				// other == grid compares the arrays themselves, so only the row just tapped may be
				// selected.
				assertEquals(other == grid, crop.findViewById(other[0]).isSelected());
			}
			// Square tiles make width : height = columns : rows; for 2x3 the crop is the whole
			// 60x40 photo, and 2 x 60 = 3 x 40 = 120.
			assertEquals(grid[1] * app.croppedBitmap.getWidth(), grid[2] * app.croppedBitmap.getHeight());
			for (int k = 1; k <= 15; k++) {
				// Exactly rows x columns image views exist, from img_1 upwards; 15 covers the
				// largest grid, 3x5.
				assertEquals(k <= grid[1] * grid[2], view(screen, "img_", k) != null);
			}
		}
	}

	@Test
	public void finalScreenShowsTilesInPostOrderAndSavesThem() {
		// 2 rows x 3 columns of 20-pixel tiles cover the whole photo.
		FinalActivity screen = finalScreen(cropScreen(), R.id.btn_2_3);
		// Photo origin of each tile by label: label 1 is the bottom-right tile, then right to
		// left, bottom row first.
		int[][] origins = {{40, 20}, {20, 20}, {0, 20}, {40, 0}, {20, 0}, {0, 0}};
		int[][] places = new int[6][2];
		for (int k = 1; k <= 6; k++) {
			ImageView image = view(screen, "img_", k);
			Bitmap tile = ((BitmapDrawable) image.getDrawable()).getBitmap();
			assertEquals(20, tile.getWidth());
			// A tile's top-left pixel is rgb(origin x, origin y, 0), so it names where in the
			// photo the tile was cut.
			assertEquals(Color.rgb(origins[k - 1][0], origins[k - 1][1], 0), tile.getPixel(0, 0));
			assertEquals(String.valueOf(k), ((TextView) view(screen, "txt_", k)).getText().toString());
			image.getLocationOnScreen(places[k - 1]);
		}
		// The views stand where their tiles stand in the photo.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				for (int axis = 0; axis < 2; axis++) {
					// Compares only the order on each axis, via signum, so the layout's spacing
					// and scale do not matter.
					assertEquals(Integer.signum(origins[i][axis] - origins[j][axis]), Integer.signum(places[i][axis] - places[j][axis]));
				}
			}
		}
		// Every banner load fails under the ad classes here, and after that the banner's container
		// is expected to be gone.
		assertEquals(View.GONE, screen.findViewById(R.id.adFBBViewContainer).getVisibility());

		click(screen, R.id.btn_save);
		assertEquals("Saved all images", ShadowToast.getTextOfLatestToast());
		String[] files = savedFolder().list();
		// File.list gives no set order, so the names are sorted first.
		Arrays.sort(files);
		assertEquals(Arrays.asList("0.png", "1.png", "2.png", "3.png", "4.png", "5.png"), Arrays.asList(files));
		// "0" is the bottom-right tile, the first to post.
		assertEquals(Color.rgb(40, 20, 0), BitmapFactory.decodeFile(new File(savedFolder(), "0.png").getPath()).getPixel(0, 0));

		click(screen, R.id.btn_back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void everyThirdCountedTapStillDoesItsAction() {
		CropActivity crop = cropScreen();
		click(crop, R.id.btn_2_1);
		click(crop, R.id.btn_2_2);
		click(crop, R.id.btn_back);
		click(crop, R.id.btn_2_3);
		assertTrue(crop.findViewById(R.id.btn_2_3).isSelected());
		// Four taps give a count of 3, so Back is not counted, and the third counted tap still
		// selected its grid.
		assertEquals(3, crop.clickCount);

		FinalActivity screen = finalScreen(crop, R.id.btn_3_1);
		click(screen, R.id.img_1);
		click(screen, R.id.btn_rate);
		click(screen, R.id.btn_back);
		click(screen, R.id.img_2);
		assertFalse(savedFolder().exists());
		click(screen, R.id.btn_save);
		// A 3x1 grid has three tiles, hence three files.
		assertEquals(3, savedFolder().list().length);
	}

	@Test
	public void shareWithoutInstagramOffersToInstallIt() {
		FinalActivity screen = finalScreen(cropScreen(), R.id.btn_2_1);
		click(screen, R.id.img_1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button posts its dismiss to the main looper, so the dismiss runs only once the
		// looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// With no store app, Yes opens the store's web page.
		shadowOf(app).checkActivities(true);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.instagram.android");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		click(screen, R.id.img_2);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web, shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void shareSendsTileToInstagramAndMarksItsLabel() {
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Registering the Instagram package lets a tile tap share at once instead of offering the
		// install.
		shadowOf(app.getPackageManager()).installPackage(instagram);
		FinalActivity screen = finalScreen(cropScreen(), R.id.btn_2_1);
		TextView label1 = screen.findViewById(R.id.txt_1);
		TextView label2 = screen.findViewById(R.id.txt_2);
		// Labels begin green and turn red once their tile's share returns.
		assertEquals(R.drawable.rectangle_green, shadowOf(label1.getBackground()).getCreatedFromResId());

		click(screen, R.id.img_1);
		IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FinalActivity.REQUEST_SHARE, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		// The bottom-right tile of the 2x1 grid: the lower 20x20 square in the middle of the photo.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Grid 2x1: tile size min(60 / 1, 40 / 2) = 20, left = (60 - 20) / 2 = 20, top = 0, and
		// the bottom tile starts 20 lower, at photo (20, 20).
		assertEquals(Color.rgb(20, 20, 0), BitmapFactory.decodeFile(stream.getPath()).getPixel(0, 0));
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(R.drawable.rectangle_red, shadowOf(label1.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.rectangle_green, shadowOf(label2.getBackground()).getCreatedFromResId());

		click(screen, R.id.img_2);
		// A cancelled share also turns the label red, and once both shares have returned the
		// closing toast shows.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.rectangle_red, shadowOf(label2.getBackground()).getCreatedFromResId());
		assertEquals("Uploaded all the photos sucessfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateAsksForThisAppsStorePage() {
		FinalActivity screen = finalScreen(cropScreen(), R.id.btn_2_1);
		click(screen, R.id.btn_rate);
		assertEquals(Uri.parse("market://details?id=vim.lab.instagridmaker"), shadowOf(screen).getNextStartedActivity().getData());
	}
}
