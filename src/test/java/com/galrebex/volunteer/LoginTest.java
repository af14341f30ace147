/*
 * Tests logging in, the choice of home screen after login, and auto-login against the test server.
 * Each test goes through LoginActivity as a user would and reads the intent it starts to learn
 * which home screen was chosen. It then starts that screen or calls the UserApi directly to check
 * what the server knows. The saved account list and the auto-login state carry over between
 * LoginActivity instances within a test, and the later checks depend on this.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.bean.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Logging in, the home screen each role gets, and the auto-login at the next start. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginChecksTheAccountSavesTheTokenAndKeepsTheAccountList() {
		// The checks run in order: an empty account, then an empty password, then the server's
		// wrong-password reply. None of them starts another screen.
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.button_login);
		assertEquals("用户名不能为空", toast());
		type(login, R.id.editText_account, "13800000001");
		click(login, R.id.button_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.editText_password, "654321");
		click(login, R.id.button_login);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		// A valid login starts MainActivity and saves a token that the user info call accepts for
		// user 1001.
		Intent home = logIn(login, "13800000001", "123456");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		UserInfoRequest request = new UserInfoRequest();
		request.setToken(VolunteerApplication.getInstance().getToken());
		request.setCurrentUserId("1001");
		request.setUserId("1001");
		assertEquals("张志远", VolunteerApplication.getInstance().getUserApi().userInfo(request).getDataList().getUserName());

		// Two logins, one with a phone number and one with an email, leave two entries in the
		// saved account list.
		VolunteerApplication.getInstance().logout();
		logIn(start(LoginActivity.class, new Intent()), "chenxm@volunteer.example", "123456");
		VolunteerApplication.getInstance().logout();
		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals("", text(again, R.id.editText_password));
		click(again, R.id.button_show_dlg);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView_account);
		assertEquals(2, list.getAdapter().getCount());
		// Deleting through the delete view of row 1 leaves one entry, the phone account at
		// position 0.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageView_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the entry fills in both the account and its saved password and closes the
		// popup.
		list.performItemClick(null, 0, 0);
		assertEquals("13800000001", text(again, R.id.editText_account));
		assertEquals("123456", text(again, R.id.editText_password));
		assertFalse(popup.isShowing());
		// A third screen still lists one account, so the deletion was stored and not only removed
		// from the adapter.
		LoginActivity third = start(LoginActivity.class, new Intent());
		click(third, R.id.button_show_dlg);
		list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_account);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void eachRoleGetsItsHomeScreenWithItsFigures() throws Exception {
		// Each row holds the login name, the expected home activity, then the name, service time,
		// level and points that screen shows. The three kinds of login name each lead to a
		// different home class.
		String[][] cases = {
				{"440106199001011234", MainActivity.class.getName(), "张志远", "18小时", "3", "120"},
				{"李晓红", MainActivityLeader.class.getName(), "李晓红", "50小时", "5", "460"},
				{"wangjg@volunteer.example", MainActivityPm.class.getName(), "王建国", "90小时", "6", "800"}};
		for (String[] c : cases) {
			Intent intent = logIn(start(LoginActivity.class, new Intent()), c[0], "123456");
			assertEquals(c[1], intent.getComponent().getClassName());
			Activity home = start(Class.forName(c[1]).asSubclass(Activity.class), intent);
			assertEquals(c[2], text(home, R.id.textView_userName));
			assertEquals(c[3], text(home, R.id.textView_service_time));
			assertEquals(c[4], text(home, R.id.textView_lv));
			assertEquals(c[5], text(home, R.id.textView_integral));
			// Logging out between rows makes each login start from a logged-out state.
			VolunteerApplication.getInstance().logout();
		}

		LoginActivity login = start(LoginActivity.class, new Intent());
		// The tourist button starts MainActivity with no user extra, and the screen shows a guest
		// with zero hours.
		click(login, R.id.tourist);
		Intent guestIntent = nextStarted(login);
		assertNull(guestIntent.getSerializableExtra("user"));
		MainActivity guest = start(MainActivity.class, guestIntent);
		assertEquals("游客", text(guest, R.id.textView_userName));
		assertEquals("0小时", text(guest, R.id.textView_service_time));
		// Each of these actions needs an account, so for a guest each one starts the login screen
		// instead.
		for (int id : new int[] {R.id.button_mypm, R.id.my_document, R.id.button_user_home, R.id.imageView_userhead}) {
			click(guest, id);
			assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
		}
	}

	@Test
	public void theNextStartLogsInWithTheSavedAccount() {
		// After one login, a new LoginActivity logs in by itself, starts the leader home screen
		// for that user and finishes.
		logIn(start(LoginActivity.class, new Intent()), "13800000002", "123456");
		String firstToken = VolunteerApplication.getInstance().getToken();
		LoginActivity next = start(LoginActivity.class, new Intent());
		Intent home = nextStarted(next);
		assertEquals(MainActivityLeader.class.getName(), home.getComponent().getClassName());
		assertEquals("李晓红", ((UserBean) home.getSerializableExtra("user")).getUserName());
		assertTrue(next.isFinishing());
		// The token differs from the first one, so the auto-login sent a new login request instead
		// of reusing the saved token.
		assertFalse(firstToken.equals(VolunteerApplication.getInstance().getToken()));
	}
}
