package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrorex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host (README: "Start"): starts the backend
 * replacement, launches splash, follows
 * each activity that the app starts as a device would, and saves a PNG of the screen it lands on.
 * With -Dstart.register=true a start that lands on the quick-register screen registers and
 * follows on to Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class StartApp {

	/** Starts splash and follows the started activities; returns the one the app lands on. */
	static Activity launch() {
		return follow(Robolectric.buildActivity(splash.class).setup().get());
	}

	/** Follows each activity the given one starts, and the ones those start; returns the last. */
	static Activity follow(Activity activity) {
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			Class<? extends Activity> target;
			try {
				target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			activity = Robolectric.buildActivity(target, next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	/**
	 * Taps quick register on the register screen, waits for the server's answer and follows the
	 * app to the screen it opens (Home); returns that screen.
	 */
	static Activity register(final Activity zhuce) throws Exception {
		zhuce.findViewById(R.id.zhuce_button1).performClick();
		Backend.await(() -> shadowOf(zhuce).peekNextStartedActivity() != null);
		return follow(zhuce);
	}

	static void savePng(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		Backend.fresh();
		Activity landed = launch();
		if (Boolean.getBoolean("start.register") && landed instanceof ZhuceActivity) {
			landed = register(landed);
			Backend.await(() -> MainService.tasks.isEmpty());
		}
		String png = System.getProperty("start.png", "target/start.png");
		savePng(landed, png);
		System.out.println("Landed on " + landed.getClass().getName() + "; screen saved to " + png);
	}
}
