package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrebex.volunteer.api.message.user.LoginRequest;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the update check, the head picture, "More", changing the password and help. */
public class Issue3HomeTest extends AppTestBase {

	private static MainActivity home(String account) {
		Intent intent = logIn(start(LoginActivity.class, new Intent()), account, "123456");
		return start(MainActivity.class, intent);
	}

	private static boolean finished(Object task) {
		return task != null && ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED;
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateDialogAndAnEqualOneDoesNot() {
		MainActivity same = start(MainActivity.class, new Intent());
		waitFor(() -> finished(same.mTask));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setAppVersion(2);
		MainActivity newer = start(MainActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到更新", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(newer);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://downloads.volunteer.example/download/app/volunteer.apk", download.getDataString());
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheHeadPictureTheServerKeeps() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity home = home("13800000004");
		ImageView head = (ImageView) home.findViewById(R.id.imageView_userhead);
		Drawable before = head.getDrawable();
		click(home, R.id.imageView_userhead);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.button_choice_from_photo).performClick();
		Intent pick = nextStarted(home);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = File.createTempFile("picked", ".jpg");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> finished(home.compressTask) && finished(home.uploadTask));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
		assertNotSame(before, head.getDrawable());

		VolunteerApplication.getInstnace().logout();
		Intent next = logIn(start(LoginActivity.class, new Intent()), "13800000004", "123456");
		String url = ((UserBean) next.getSerializableExtra("user")).getHead();
		assertTrue(url, url.startsWith("http://images.volunteer.example/upload/head/"));
		try (InputStream in = new URL(url).openStream()) {
			Bitmap kept = BitmapFactory.decodeStream(in);
			assertEquals(400, kept.getWidth());
			assertEquals(300, kept.getHeight());
		}
	}

	@Test
	public void moreLeadsToPasswordAndHelpAndLoggingOutGoesBackToLogin() {
		MainActivity home = home("13800000001");
		click(home, R.id.button_more);
		Intent moreIntent = nextStarted(home);
		assertEquals("1001", moreIntent.getStringExtra("currentUserId"));
		MoreInfoActivity more = start(MoreInfoActivity.class, moreIntent);
		click(more, R.id.button_edit_password);
		Intent password = nextStarted(more);
		assertEquals(EditMyPasswordActivity.class.getName(), password.getComponent().getClassName());
		assertEquals("1001", password.getStringExtra("currentUserId"));
		click(more, R.id.button_help);
		assertEquals(MyHelpActivity.class.getName(), nextStarted(more).getComponent().getClassName());

		click(more, R.id.button_logout);
		assertTrue(more.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		shadowOf(home).receiveResult(moreIntent, Activity.RESULT_OK, null);
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());

		assertFalse(VolunteerApplication.getInstnace().isAutoLogin());
		UserInfoRequest request = new UserInfoRequest();
		request.setToken(VolunteerApplication.getInstnace().getToken());
		request.setCurrentUserId("1001");
		request.setUserId("1001");
		assertEquals("请先登录", VolunteerApplication.getInstnace().getUserApi().userInfo(request).getMsg());
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("13800000001", text(login, R.id.editText_account));
		assertEquals("", text(login, R.id.editText_password));
	}

	@Test
	public void changingThePasswordChecksTheOldOneAndTheNewOneWorksAtTheNextLogin() {
		home("13800000004");
		MoreInfoActivity more = start(MoreInfoActivity.class, new Intent().putExtra("currentUserId", "1004"));
		click(more, R.id.button_edit_password);
		EditMyPasswordActivity edit = start(EditMyPasswordActivity.class, nextStarted(more));
		String[][] steps = {
				{"", "", "", "密码不能为空"},
				{"123456", "", "", "新密码不能为空"},
				{"123456", "abcdef", "abcdeg", "密码前后不一致，请确认"},
				{"111111", "abcdef", "abcdef", "原密码不正确"},
				{"123456", "abcdef", "abcdef", "密码修改成功"}};
		for (String[] s : steps) {
			type(edit, R.id.editText_password, s[0]);
			type(edit, R.id.editText_newpassword, s[1]);
			type(edit, R.id.editText_confirmpassword, s[2]);
			tapMenu(edit, "提交");
			waitForToast(s[3]);
		}

		LoginRequest login = new LoginRequest();
		login.setLoginName("13800000004");
		login.setUserPwd("123456");
		assertEquals("用户名或密码错误", VolunteerApplication.getInstnace().getUserApi().login(login).getMsg());
		login.setUserPwd("abcdef");
		assertTrue(VolunteerApplication.getInstnace().getUserApi().login(login).isSuccess());
	}

	@Test
	public void helpOpensFromMore() {
		MoreInfoActivity more = start(MoreInfoActivity.class, new Intent());
		click(more, R.id.button_help);
		MyHelpActivity help = start(MyHelpActivity.class, nextStarted(more));
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("忘记密码"));
	}
}
