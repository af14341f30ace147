/*
 * Checks the launcher flow: the splash leads to the guide on a first run and straight to login
 * after that, leaving the splash early starts nothing, and the login screen has its fields.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start from the launcher, and the login screen it leads to. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuideThenStraightToLogin() {
		SplashActivity splash = start(SplashActivity.class, new Intent());
		// Moves the clock past the splash's delay, after which the splash has started the next
		// screen.
		pass(3000);
		Intent guide = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideActivity = start(GuideActivity.class, guide);
		click(guideActivity, R.id.button_enter);
		assertEquals(LoginActivity.class.getName(), nextStarted(guideActivity).getComponent().getClassName());

		// The second splash skips the guide, so the guide's enter button must have recorded that
		// the first run is over.
		SplashActivity again = start(SplashActivity.class, new Intent());
		pass(3000);
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashBeforeItsDelayOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Moves 5 s past the splash's 3 s delay, so any delayed start still pending would have
		// fired.
		pass(5000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void loginScreenOpensWithItsFields() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertNotNull(login.findViewById(R.id.editText_account));
		assertNotNull(login.findViewById(R.id.editText_password));
		assertNotNull(login.findViewById(R.id.button_login));
	}
}
