/*
 * Walks the app from its launcher activity through whatever screens it opens on its own, against a
 * local replacement server, and prints the visible texts of each screen. After building each
 * activity, waitForNext idles the main looper until that activity has started another one or 60
 * rounds have passed. When a screen starts nothing and shows exactly one visible button, the run
 * taps it and waits once more. The walk ends when no screen follows, and after at most 10 screens.
 */
package com.galrebex.volunteer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import replacement.ReplacementServer;

/**
 * The app's start on its host here, Robolectric: the application class, then the manifest's
 * launcher activity, then each activity that the one on screen starts, printing each screen's
 * visible texts. Where a screen starts nothing and has a single button, it is tapped, as a
 * person would; the run ends on a screen that waits for more input.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		ReplacementServer server = ReplacementServer.startForApp();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cap of 10 steps stops the walk even if screens keep starting one another in a loop.
		for (int step = 0; intent != null && step < 10; step++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Some screens act only once their window has focus, which setup() alone does not
			// give.
			controller.windowFocusChanged(true);
			Activity activity = controller.get();
			intent = waitForNext(activity);
			System.out.println("== " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
			List<Button> buttons = buttons(activity.getWindow().getDecorView(), new ArrayList<Button>());
			// A tap happens only when nothing was started and the choice is unambiguous; with two
			// or more buttons the run stops on that screen.
			if (intent == null && buttons.size() == 1) {
				buttons.get(0).performClick();
				intent = waitForNext(activity);
			}
		}
		server.stop();
	}

	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			// Each round moves the looper clock forward 500 ms, so delayed posts up to 30 s ahead
			// can run; the 50 ms sleep gives background threads real time to post back.
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<Button> buttons(View view, List<Button> out) {
		if (view.getVisibility() == View.VISIBLE) {
			// A Button is not a ViewGroup, so the search stops there; only visible buttons are
			// gathered, in tree order.
			if (view instanceof Button) {
				out.add((Button) view);
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					buttons(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}
}
