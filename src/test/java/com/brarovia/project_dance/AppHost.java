/*
 * Starts one activity as a user would see it and saves a picture of its window. The start intent
 * comes from the package's launch entry unless -Dactivity names a class, which must then be an
 * Activity. After setup the run waits about three seconds so background work can finish, then
 * draws the decor view into a bitmap.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the start command: launches the manifest's launcher activity, or the one
 * named by -Dactivity, lets its requests land and writes a PNG of its window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		Intent intent = name == null || name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Each round advances the main looper 50 ms and sleeps 50 ms of wall time, 60 rounds in
		// all, so requests on real threads land and their callbacks run.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must exist for FileOutputStream; the file is named after the activity, as in
		// target/MainActivity.png.
		String file = "target/" + cls.getSimpleName() + ".png";
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("started " + cls.getName() + ", window in " + file);
	}
}
