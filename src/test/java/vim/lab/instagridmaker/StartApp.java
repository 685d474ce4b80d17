/*
 * A runnable demo rather than a check: it asserts nothing and reports through standard output. It
 * drives MainActivity through its pick request, then builds whichever activity that started, from
 * its intent, and renders it. NATIVE graphics mode makes Robolectric draw real pixels, so the
 * saved PNG shows the screen.
 */
package vim.lab.instagridmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, with Robolectric as the phone: launches MainActivity as the launcher
 * does, answers its photo request with the file given as -Dphoto (without one, the pick is
 * cancelled), prints which screen then shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		Intent request = shadowOf(launcher).getNextStartedActivity();
		// Passed to the test JVM as a system property; the path becomes a file Uri, which
		// MainActivity reads through the ContentResolver.
		String photo = System.getProperty("photo");
		if (photo == null) {
			shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
		}
		// Null when the pick was cancelled or the file did not decode, as MainActivity then starts
		// nothing.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		if (next == null) {
			System.out.println("No screen shows; the launcher has " + (launcher.isFinishing() ? "ended" : "not ended"));
			return;
		}
		// Taken from the intent's component, so the screen built is the one actually started.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(type, next).setup().get().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(type.getSimpleName() + " shows; it is drawn in target/screen.png");
	}
}
