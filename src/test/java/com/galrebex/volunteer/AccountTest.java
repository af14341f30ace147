/*
 * Drives the account screens end to end under Robolectric: it starts activities, types into
 * fields, taps buttons or menu items, and checks the toast or started intent each step leaves. The
 * tests rely on seeded data behind the app, such as user 1001, its card number and its service
 * logs. Flows that span screens are stitched by hand: the intent one activity started is used to
 * start the next, and results go back through receiveResult, deepest screen first. The inherited
 * helpers start, click, type, toast, nextStarted and waitFor supply the plumbing.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrebex.volunteer.bean.DistrictBean;
import com.galrebex.volunteer.bean.UserBean;
import com.galrebex.volunteer.bean.VerifCodeBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Register, the unit picker, password recovery, my profile and its edit. */
public class AccountTest extends AppTestBase {

	@Test
	public void registerStoresTheNewUserWhoCanThenLogIn() {
		// Starting from the login screen checks that its register button really launches the
		// register screen, whose intent is then reused.
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.button_register);
		RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
		type(register, R.id.editText_cardnumber, "440106199203031239");
		type(register, R.id.editText_username, "孙新");
		type(register, R.id.editText_email, "sunx@volunteer.example");
		type(register, R.id.editText_mobile, "13800000019");
		// The unit field is set through the picker, three levels deep, down to a district unit.
		pickUnit(register, R.id.textView_district, "广东省", "广州市志愿者协会", "天河区志愿者协会");
		type(register, R.id.editText_password, "abc123");
		type(register, R.id.editText_confirmpassword, "abc123");
		((Spinner) register.findViewById(R.id.spinner_gender)).setSelection(2);
		click(register, R.id.button_submit);
		assertEquals("注册成功", toast());
		// A successful submit closes the register screen; a refusal, as in the next test, leaves
		// it open.
		assertTrue(register.isFinishing());

		// Logging in with the new mobile and password proves the account was stored; logIn returns
		// the intent the login screen started.
		Intent home = logIn(start(LoginActivity.class, new Intent()), "13800000019", "abc123");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home screen gets the profile as a Serializable extra named user, so its fields can
		// be compared with what was typed.
		UserBean user = (UserBean) home.getSerializableExtra("user");
		assertEquals("孙新", user.getUserName());
		assertEquals("sunx@volunteer.example", user.getEmail());
		assertEquals("天河区志愿者协会", user.getAreaName());
		assertEquals(2, user.getGender());
	}

	@Test
	public void registerRefusesEmptyOrMalformedFieldsAndShowsTheServersRefusal() {
		// Fields are filled one at a time so each submit stops at the next check, which shows the
		// order the screen checks in: card number, e-mail, mobile, unit, password match, then
		// guardian name and phone.
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		submitExpecting(register, "证件号码不能为空");
		type(register, R.id.editText_cardnumber, "440106199203031239");
		type(register, R.id.editText_username, "孙新");
		type(register, R.id.editText_email, "sunx@");
		submitExpecting(register, "邮箱格式不正确");
		type(register, R.id.editText_email, "sunx@volunteer.example");
		type(register, R.id.editText_mobile, "1380000");
		submitExpecting(register, "手机号格式不正确");
		type(register, R.id.editText_mobile, "13800000019");
		submitExpecting(register, "归属单位不能为空");
		pickUnit(register, R.id.textView_district, "广东省", "佛山市志愿者联合会");
		type(register, R.id.editText_password, "abc123");
		type(register, R.id.editText_confirmpassword, "abc124");
		submitExpecting(register, "密码前后不一致，请确认");
		type(register, R.id.editText_confirmpassword, "abc123");

		// A minor (from the card number, on leaving the field) must give a guardian.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
		type(register, R.id.editText_cardnumber, "440106" + year + "0303123X");
		// The age check runs when focus leaves the card field, so focus goes there first and then
		// to the name field.
		register.findViewById(R.id.editText_cardnumber).requestFocus();
		register.findViewById(R.id.editText_username).requestFocus();
		assertEquals(View.VISIBLE, register.findViewById(R.id.layout_parent_name).getVisibility());
		submitExpecting(register, "监护人姓名不能为空");
		type(register, R.id.editText_parent_name, "孙大新");
		submitExpecting(register, "监护人电话不能为空");
		type(register, R.id.editText_parent_number, "13800000020");
		// A 15-digit card number holds a two-digit year (here 1990): no guardian.
		type(register, R.id.editText_cardnumber, "440106900303123");
		register.findViewById(R.id.editText_cardnumber).requestFocus();
		register.findViewById(R.id.editText_username).requestFocus();
		assertEquals(View.GONE, register.findViewById(R.id.layout_parent_name).getVisibility());

		// This number belongs to an account that already exists (the one used in the recovery
		// tests), so every local check passes and the refusal comes from the server.
		type(register, R.id.editText_cardnumber, "440106199001011234");
		// Earlier toasts are cleared so the assertion cannot pass on one left over from a previous
		// step.
		ShadowToast.reset();
		click(register, R.id.button_submit);
		assertEquals("该证件号码已注册", toast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void unitPickerGoesDownTheLevelsRefusesAUnitThatMayNotBeChosenAndReturnsThePick() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		click(register, R.id.textView_district);
		Intent rootIntent = nextStarted(register);
		DistrictsActivity root = start(DistrictsActivity.class, rootIntent);
		assertEquals("[广东省]", names(root).toString());
		// The province row hides its check box, so at this level the row can be opened but not
		// ticked.
		assertEquals(View.GONE, row(root, "广东省").findViewById(R.id.checkBox).getVisibility());

		Intent provinceIntent = open(root, "广东省");
		DistrictsActivity province = start(DistrictsActivity.class, provinceIntent);
		// row waits until the level has loaded; names reads only rows already laid out, so calling
		// it first could run before the load.
		row(province, "深圳市");
		assertEquals("[广州市志愿者协会, 深圳市, 佛山市志愿者联合会]", names(province).toString());
		// The city row is ticked and confirmed, but the picker refuses it with a toast and stays
		// open.
		tick(province, "深圳市");
		tapMenu(province, "OK");
		assertEquals("不能选择该单位", toast());
		assertFalse(province.isFinishing());

		Intent cityIntent = open(province, "广州市志愿者协会");
		DistrictsActivity city = start(DistrictsActivity.class, cityIntent);
		tick(city, "越秀区志愿者协会");
		tapMenu(city, "OK");
		assertTrue(city.isFinishing());
		// Results go back up by hand, deepest level first; each level finishes once it gets its
		// child's result and passes that result on to its own parent.
		shadowOf(province).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertTrue(province.isFinishing());
		shadowOf(root).receiveResult(provinceIntent, Activity.RESULT_OK, shadowOf(province).getResultIntent());
		assertTrue(root.isFinishing());
		Intent result = shadowOf(root).getResultIntent();
		// The result carries the whole DistrictBean as the district extra; its id is checked here,
		// and the register screen then shows its name.
		assertEquals("440104", ((DistrictBean) result.getSerializableExtra("district")).getDistrictId());
		shadowOf(register).receiveResult(rootIntent, Activity.RESULT_OK, result);
		assertEquals("越秀区志愿者协会", text(register, R.id.textView_district));
	}

	@Test
	public void recoveryStepOneSendsTheCardNumberAndChecksTheIssuedCode() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.find_password);
		CheckAccountActivity check = start(CheckAccountActivity.class, nextStarted(login));
		click(check, R.id.sumbit_next);
		assertEquals("帐号名不能为空", toast());
		// A well-formed number with no account behind it makes the code sending fail.
		type(check, R.id.input_id_card_code, "440106000000000000");
		ShadowToast.reset();
		click(check, R.id.sumbit_next);
		assertEquals("验证码发送失败", toast());

		type(check, R.id.input_id_card_code, "440106199001011234");
		click(check, R.id.sumbit_next);
		// The lookup runs in the background, and on success the screen swaps the card field for
		// the code field and relabels the button, so the test waits for that swap.
		waitFor(() -> check.findViewById(R.id.verify_code).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, check.findViewById(R.id.input_id_card_code).getVisibility());
		assertEquals("完成", text(check, R.id.sumbit_next));
		click(check, R.id.sumbit_next);
		assertEquals("验证码不能为空", toast());
		// The code is read from the finished task, and prefixing 1 gives a value that surely
		// differs from it.
		String code = issuedCode(check);
		type(check, R.id.verify_code, "1" + code);
		click(check, R.id.sumbit_next);
		assertEquals("验证码不匹配", toast());
		type(check, R.id.verify_code, code);
		click(check, R.id.sumbit_next);
		Intent next = nextStarted(check);
		assertEquals(FindMyPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The user id found with the code travels to the second step as the userId extra.
		assertEquals("1001", next.getStringExtra("userId"));
	}

	@Test
	public void recoveryStepTwoSetsANewPasswordThatWorksAtTheNextLogin() {
		// Step two is started directly with the user id step one would pass.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindMyPasswordActivity.class).putExtra("userId", "1001");
		FindMyPasswordActivity find = start(FindMyPasswordActivity.class, intent);
		tapMenu(find, "提交");
		assertEquals("新密码不能为空", toast());
		type(find, R.id.input_new_password, "654321");
		tapMenu(find, "提交");
		assertEquals("确认密码不能为空", toast());
		type(find, R.id.input_comf_password, "654320");
		tapMenu(find, "提交");
		assertEquals("密码前后不一致，请确认", toast());
		type(find, R.id.input_comf_password, "654321");
		tapMenu(find, "提交");
		// Submitting starts the next screen, whose intent then opens the login screen.
		Intent next = nextStarted(find);
		assertEquals("新密码可以使用了！", toast());

		LoginActivity login = start(LoginActivity.class, next);
		// The card number serves as login name for the same account, 1001.
		type(login, R.id.editText_account, "440106199001011234");
		// The old password must now fail, which proves the change took effect.
		type(login, R.id.editText_password, "123456");
		ShadowToast.reset();
		click(login, R.id.button_login);
		assertEquals("用户名或密码错误", toast());
		type(login, R.id.editText_password, "654321");
		click(login, R.id.button_login);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void myProfileShowsTheUsersDataAndRank() {
		MyInfoActivity info = openProfile();
		assertEquals("张志远", text(info, R.id.editText_userName));
		// Position 1 is the stored gender of user 1001.
		assertEquals(1, ((Spinner) info.findViewById(R.id.spinner_gender)).getSelectedItemPosition());
		assertEquals("zhangzy@volunteer.example", text(info, R.id.editText_email));
		assertEquals("13800000001", text(info, R.id.editText_number));
		assertEquals("天河区志愿者协会", text(info, R.id.editText_areaName));
		// 600 seeded minutes and three closed logs of 180, 210 and 120 minutes.
		assertEquals("18小时", text(info, R.id.editText_serviceTime));
		// The 18 hours above are 600 + 180 + 210 + 120 = 1110 minutes, i.e. 18.5 hours with the
		// fraction dropped. The rank comes from a separate task, so the test waits for its text
		// before comparing.
		waitFor(() -> text(info, R.id.paiming_edit).length() > 0);
		assertEquals("3名", text(info, R.id.paiming_edit));
	}

	@Test
	public void editMyProfileRefusesBadFieldsThenSendsTheChangesShownAtTheNextOpening() {
		MyInfoActivity info = openProfile();
		tapMenu(info, "编辑");
		EditMyInfoActivity edit = start(EditMyInfoActivity.class, nextStarted(info));
		assertEquals("张志远", text(edit, R.id.editText_username));
		// Each bad field is fixed before the next one is broken, so each submit shows exactly one
		// refusal: name, e-mail, then mobile.
		type(edit, R.id.editText_username, "");
		tapMenu(edit, "提交");
		assertEquals("用户名不能为空", toast());
		type(edit, R.id.editText_username, "张远志");
		type(edit, R.id.editText_email, "zyz.volunteer.example");
		tapMenu(edit, "提交");
		assertEquals("邮箱格式不正确", toast());
		type(edit, R.id.editText_email, "zyz@volunteer.example");
		type(edit, R.id.editText_number, "1390000");
		tapMenu(edit, "提交");
		assertEquals("手机号不正确", toast());
		type(edit, R.id.editText_number, "13900000001");
		((Spinner) edit.findViewById(R.id.spinner_gender)).setSelection(2);
		// Here the picker is opened from a layout row rather than a text field.
		pickUnit(edit, R.id.layout_district, "广东省", "深圳市", "南山区义工联");
		ShadowToast.reset();
		tapMenu(edit, "提交");
		assertEquals("资料修改成功", toast());

		// A fresh profile screen, started with the same intent, must show the new values, which
		// proves they were stored rather than only kept on the old screen.
		MyInfoActivity again = start(MyInfoActivity.class, info.getIntent());
		waitFor(() -> text(again, R.id.editText_userName).length() > 0);
		assertEquals("张远志", text(again, R.id.editText_userName));
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_gender)).getSelectedItemPosition());
		assertEquals("zyz@volunteer.example", text(again, R.id.editText_email));
		assertEquals("13900000001", text(again, R.id.editText_number));
		assertEquals("南山区义工联", text(again, R.id.editText_areaName));
	}

	@Test
	public void myProfileOfflineShowsTheNetworkErrorWithoutCrashingAndRefusesToEdit() throws Exception {
		// crash collects any exception that reaches a thread's default handler, so a failure
		// inside a background task fails the test instead of going unseen.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			offline(true);
			MyInfoActivity info = start(MyInfoActivity.class, new Intent().putExtra("currentUserId", "1001"));
			assertEquals("网络错误", toast());
			// The rank task is read from the activity's private field to know when it has ended.
			AsyncTask<?, ?, ?> rank = ReflectionHelpers.getField(info, "personRankTask");
			waitFor(() -> rank.getStatus() == AsyncTask.Status.FINISHED);
			// A failed doInBackground reaches the thread's handler just after the task finishes.
			Thread.sleep(200);
			// No exception reached the handler, so the rank failure stayed inside the task.
			assertNull(crash[0]);
			tapMenu(info, "编辑");
			// Without a loaded profile, editing is refused with a toast and no screen is started.
			waitForToast("用户信息获取失败，请重试");
			assertNull(shadowOf(info).getNextStartedActivity());
		} finally {
			// The old handler is restored even when an assertion fails, so later tests run with
			// the normal handler.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** User 1001 logs in and opens "my profile" from the home screen. */
	private static MyInfoActivity openProfile() {
		// Logs in user 1001 by mobile and password, then starts the home screen with the intent
		// the login screen produced.
		MainActivity home = start(MainActivity.class, logIn(start(LoginActivity.class, new Intent()), "13800000001", "123456"));
		click(home, R.id.my_document);
		MyInfoActivity info = start(MyInfoActivity.class, nextStarted(home));
		// The profile loads asynchronously; returning only once the name shows spares every caller
		// this wait.
		waitFor(() -> text(info, R.id.editText_userName).length() > 0);
		return info;
	}

	private static void submitExpecting(RegisterActivity register, String message) {
		click(register, R.id.button_submit);
		assertEquals(message, toast());
	}

	/**
	 * Taps the caller's unit field, opens the named units level by level, ticks the last one,
	 * confirms, and hands each level's result to the one that started it.
	 */
	private static void pickUnit(Activity caller, int field, String... path) {
		// levels.get(i) is started by intents.get(i): levels.get(0) is the caller and each picker
		// but the last adds the intent of the level it opens. With a path of three names this
		// gives caller, root, province and city, and three intents; the root opens the first name,
		// the province the second, and the city ticks the third.
		click(caller, field);
		List<Activity> levels = new ArrayList<Activity>();
		List<Intent> intents = new ArrayList<Intent>();
		levels.add(caller);
		intents.add(nextStarted(caller));
		for (int i = 0; i < path.length; i++) {
			DistrictsActivity picker = start(DistrictsActivity.class, intents.get(i));
			levels.add(picker);
			if (i < path.length - 1) {
				intents.add(open(picker, path[i]));
			} else {
				tick(picker, path[i]);
				tapMenu(picker, "OK");
			}
		}
		// Walks back from the deepest picker: each one must have finished, and its result goes to
		// the level before it under the intent that started it, which finishes that level in turn.
		// With three pickers i runs 3, 2, 1 and ends at the caller.
		for (int i = levels.size() - 1; i > 0; i--) {
			assertTrue(levels.get(i).isFinishing());
			shadowOf(levels.get(i - 1)).receiveResult(intents.get(i - 1), Activity.RESULT_OK,
					shadowOf(levels.get(i)).getResultIntent());
		}
	}

	private static ListView list(DistrictsActivity picker) {
		// The rows sit in the ListView inside the pull-to-refresh wrapper, not in the wrapper
		// itself.
		return ((PullToRefreshListView) picker.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
	}

	private static List<String> names(DistrictsActivity picker) {
		List<String> out = new ArrayList<String>();
		ListView list = list(picker);
		// Only laid-out child views are read, and rows without the name view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView_district);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** The row showing that unit, once the level has loaded. */
	private static View row(DistrictsActivity picker, String name) {
		ListView list = list(picker);
		waitFor(() -> names(picker).contains(name));
		// The loop has no end test; it relies on the wait above having seen the name among the
		// laid-out rows.
		for (int i = 0; ; i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textView_district);
			if (text != null && name.contentEquals(text.getText())) {
				return list.getChildAt(i);
			}
		}
	}

	/** Taps the unit's row and returns the intent of the level it opens. */
	private static Intent open(DistrictsActivity picker, String name) {
		View row = row(picker, name);
		ListView list = list(picker);
		// The position comes from getPositionForView, since a child index is not an adapter
		// position.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return nextStarted(picker);
	}

	private static void tick(DistrictsActivity picker, String name) {
		row(picker, name).findViewById(R.id.checkBox).performClick();
	}

	/** The code the server issued, as the user gets it out of band (the screen holds it). */
	private static String issuedCode(CheckAccountActivity check) {
		// Reaches into the activity's private checkAccountTask and takes the code from the first
		// item of its response data list, so it works only after that task has finished.
		return ((VerifCodeBean) ((CheckAccountActivity.CheckAccountTask) ReflectionHelpers.getField(check, "checkAccountTask")).getResponse()
				.getDataList().get(0)).getVerifyCode();
	}
}
