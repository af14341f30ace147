package com.galrebex.volunteer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.user.LoginRequest;
import com.galrebex.volunteer.api.message.user.LoginRes;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/**
 * Starts the replacement server for each test and drives the main looper while the app's
 * AsyncTasks run on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ReplacementServer server;

	@Before
	public void startServer() {
		server = ReplacementServer.startForApp();
	}

	/** PreferencesConfig keeps the first test's preferences in a static; each test gets its own. */
	@Before
	public void resetPreferences() throws Exception {
		java.lang.reflect.Field instance = com.galrebex.utils.PreferencesConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Sends the app's requests to a closed port, as when the network is down, or back to the server. */
	protected void offline(boolean off) {
		System.setProperty("http.proxyPort", off ? "1" : String.valueOf(server.getPort()));
	}

	@org.junit.After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper, as a phone would. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** Waits for the next activity the given one starts and returns its intent. */
	protected static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the given text to be the latest toast shown. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Builds the screen's options menu as the window does and taps its item with the given title. */
	protected static void tapMenu(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Types the account and password on the login screen, taps login and returns the home intent. */
	protected static Intent logIn(LoginActivity login, String account, String password) {
		type(login, R.id.editText_account, account);
		type(login, R.id.editText_password, password);
		click(login, R.id.button_login);
		return nextStarted(login);
	}

	/** Logs the user in through the app's UserApi (password 123456); the app's saved token is left as it was. */
	protected static LoginRes loginData(String account) {
		LoginRequest request = new LoginRequest();
		request.setLoginName(account);
		request.setUserPwd("123456");
		return VolunteerApplication.getInstance().getUserApi().login(request).getDataList();
	}

	/** Logs the user in through the app's UserApi (password 123456) and keeps the token, as LoginActivity does. */
	protected static LoginRes logInAs(String account) {
		LoginRes login = loginData(account);
		VolunteerApplication.getInstance().saveToken(login.getToken());
		return login;
	}

	/** A pull-down (reload) or pull-up (next page) released on the list: calls its refresh listener, then waits for the load. */
	protected static void pull(PullToRefreshBase<ListView> list, boolean up) {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
		waitFor(() -> !list.isRefreshing());
	}
}
