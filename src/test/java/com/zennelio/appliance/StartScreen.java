/*
 * Renders the app's first screen for a person to look at and asserts nothing. It finds the
 * launcher activity through the package manager, starts it with that intent, prints its visible
 * texts and saves a bitmap of it. Native graphics mode makes the drawing real, and the qualifiers
 * fix a 360 by 640 dp xhdpi screen.
 */
package com.zennelio.appliance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the normal test run; surefire excludes it): starts the
 * stand-in server, launches the manifest's launcher activity under Robolectric, prints the texts
 * that its first screen shows and writes a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling lets posted start-up work run before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName() + " shows:");
		print(root);
		// At xhdpi, 360 by 640 dp is 720 by 1280 px, so the root is measured and laid out at
		// exactly that size before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start-screen.png");
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("== picture: " + out.getAbsolutePath());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with its whole subtree, even if some
		// children are marked VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText falls back to its hint in brackets; any other empty text prints
			// nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (shown.length() > 0) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
