/*
 * Runs the app once on the bundled sample data instead of a test's temporary folder. It serves
 * that data, resolves the launcher activity from the package manager, builds it through resume,
 * and writes its rendered window as a PNG.
 */
package org.FenteZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * The app's start here, outside the test suite (README: mvn test -Dtest=StartApp). Starts the
 * stand-in hosts on the sample data, launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric and saves its screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The path is relative to the working directory, so the run must start from the project
		// root.
		new StandInServer(Paths.get("stubs/data").toAbsolutePath()).proxyThisJvm();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.FenteZa");
		// The class name comes from the launch intent, so changing the launcher activity needs no
		// change here.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view after setup has laid it out; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The native graphics mode set on the class is what makes this draw produce real pixels.
		screen.draw(new android.graphics.Canvas(bitmap));
		// Also relative to the working directory, inside Maven's target folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + "; its screen is in target/start.png");
	}
}
