/*
 * Drives the home screen and the screens behind it end to end against the test server. Each test
 * logs in through the real LoginActivity, starts the next screen from the intent that login
 * produced, then taps views or feeds in activity results. It waits on the app's AsyncTask fields
 * or on toasts before checking what the screen shows or what the server now holds. register lets
 * the picture tests choose what a content query returns, and finished turns a task field into a
 * condition that waitFor can poll.
 */
package com.galrebex.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The update check, the head picture, "More", changing the password and help. */
public class HomeTest extends AppTestBase {

	/**
	 * Logs in through the real login screen, so the returned MainActivity gets the same intent,
	 * with its user extra, that login starts. The account must exist on the server with the
	 * password 123456.
	 */
	private static MainActivity home(String account) {
		Intent intent = logIn(start(LoginActivity.class, new Intent()), account, "123456");
		return start(MainActivity.class, intent);
	}

	/** Registers a provider stand-in: its query gives the cursor; a call (the media scan) gives back the file's uri. */
	private static void register(String authority, Cursor cursor) {
		// query ignores all its arguments and returns the same cursor every time, so a null cursor
		// makes every query on the authority come back empty. call turns its string argument into
		// a file uri, so the path passed in comes straight back.
		ContentProvider provider = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		};
		// attachInfo gives the provider its context and authority before ShadowContentResolver
		// sends resolver calls for that authority to it.
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, provider);
	}

	/**
	 * Null-safe, so waitFor can poll a task field before the activity has created the task. Any
	 * status other than FINISHED keeps the wait going.
	 */
	private static boolean finished(Object task) {
		return task != null && ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED;
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateDialogAndAnEqualOneDoesNot() {
		// Waiting on mTask, not on a fixed time, makes sure the no-dialog check comes after the
		// version check has answered.
		MainActivity same = start(MainActivity.class, new Intent());
		waitFor(() -> finished(same.mTask));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The new version only takes effect for an activity started afterwards, so a second
		// MainActivity is needed.
		server.setAppVersion(2);
		MainActivity newer = start(MainActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到更新", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
		// The positive button starts a VIEW intent on the download address from the activity
		// itself, which nextStarted then picks up.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(newer);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://downloads.volunteer.example/download/app/volunteer.apk", download.getDataString());
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheHeadPictureTheServerKeeps() throws Exception {
		// Mounted storage is the normal case for the gallery path; the camera test below covers
		// removed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity home = home("13800000004");
		ImageView head = (ImageView) home.findViewById(R.id.imageView_userhead);
		Drawable before = head.getDrawable();
		click(home, R.id.imageView_userhead);
		// The head picture opens a popup, not a dialog, so the choice buttons are found through
		// the application's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.button_choice_from_photo).performClick();
		Intent pick = nextStarted(home);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// An 800x600 JPEG is written to a real temp file, so compression has a file uri to decode;
		// its size is checked against the server's copy at the end.
		File picture = File.createTempFile("picked", ".jpg");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// receiveResult answers the exact pick intent, so the result reaches the request code the
		// activity used for it.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Waiting on both tasks covers the chain of compression and then upload; exactly one toast
		// shows that the upload reported once.
		waitFor(() -> finished(home.compressTask) && finished(home.uploadTask));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
		assertNotSame(before, head.getDrawable());

		// Logging out and in again fetches the user afresh, so the head url comes from the server
		// and not from the screen.
		VolunteerApplication.getInstance().logout();
		Intent next = logIn(start(LoginActivity.class, new Intent()), "13800000004", "123456");
		String url = ((UserBean) next.getSerializableExtra("user")).getHead();
		assertTrue(url, url.startsWith("http://images.volunteer.example/upload/head/"));
		// The stored picture is 400x300, half of 800x600 in each direction, so the server kept the
		// compressed image and not the original.
		try (InputStream in = new URL(url).openStream()) {
			Bitmap kept = BitmapFactory.decodeStream(in);
			assertEquals(400, kept.getWidth());
			assertEquals(300, kept.getHeight());
		}
	}

	@Test
	public void aCameraPictureIsUploadedOnceAfterItsCompressionWithoutStorageAndAfterARecreate() throws Exception {
		// Tasks run side by side, as on the oldest systems the app supports; no storage is mounted;
		// as on a device, what is no image decodes to null.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Registering MediaStore's authority with a null cursor makes every media store query in
		// the app come back null.
		register(MediaStore.AUTHORITY, null);
		Intent intent = logIn(start(LoginActivity.class, new Intent()), "13800000004", "123456");
		// A controller is kept, not just the activity, so the screen can be recreated further
		// down.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		click(controller.get(), R.id.imageView_userhead);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_take_picture).performClick();
		Intent capture = nextStarted(controller.get());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes a photo of its usual size to the output file.
		try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// The path comes from the EXTRA_OUTPUT uri the app put into its capture intent, so the
			// 3264x2448 photo lands where the app will read it.
			Bitmap.createBitmap(3264, 2448, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// The screen is recreated while the camera runs.
		MainActivity home = controller.recreate().get();
		// The result arrives at the recreated activity with request code 100 and no data intent.
		// The new instance must find the output file without the fields of the destroyed one.
		shadowOf(home).callOnActivityResult(100, Activity.RESULT_OK, null);
		waitFor(() -> finished(home.compressTask) && finished(home.uploadTask));
		// Exactly one toast shows that the upload ran once in total, not once per activity
		// instance.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGalleryPictureWithoutAFilePathIsReportedAndNotUploaded() {
		// A picker whose provider has no file path column; as on a device, what is no image decodes to null.
		MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
		// The only column is the display name, so no file path can be read from this row.
		cursor.addRow(new Object[] {"picked.jpg"});
		register("gallery.example", cursor);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		MainActivity home = home("13800000004");
		click(home, R.id.imageView_userhead);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_choice_from_photo).performClick();
		Intent pick = nextStarted(home);
		// The uri's authority matches the provider registered above, so the app's query gets that
		// cursor.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
		waitFor(() -> finished(home.compressTask));
		// Compression ends without a file, so the failure toast shows and the upload task is never
		// created.
		assertEquals("上传失败", toast());
		assertNull(home.uploadTask);
	}

	@Test
	public void moreLeadsToPasswordAndHelpAndLoggingOutGoesBackToLogin() {
		MainActivity home = home("13800000001");
		click(home, R.id.button_more);
		Intent moreIntent = nextStarted(home);
		// Account 13800000001 has user id 1001 on the server, and More gets it as currentUserId.
		assertEquals("1001", moreIntent.getStringExtra("currentUserId"));
		MoreInfoActivity more = start(MoreInfoActivity.class, moreIntent);
		click(more, R.id.button_edit_password);
		Intent password = nextStarted(more);
		assertEquals(EditMyPasswordActivity.class.getName(), password.getComponent().getClassName());
		assertEquals("1001", password.getStringExtra("currentUserId"));
		// Starting the password screen leaves More in place, so help can be tapped right after.
		// nextStarted takes the started intents in order.
		click(more, R.id.button_help);
		assertEquals(MyHelpActivity.class.getName(), nextStarted(more).getComponent().getClassName());

		// Logout finishes More with RESULT_OK. Home reacts only once receiveResult hands it that
		// result, and then starts login and finishes itself.
		click(more, R.id.button_logout);
		assertTrue(more.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		shadowOf(home).receiveResult(moreIntent, Activity.RESULT_OK, null);
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());

		// After logout, auto-login is off, and the token the app still holds is refused by user
		// info.
		assertFalse(VolunteerApplication.getInstance().isAutoLogin());
		UserInfoRequest request = new UserInfoRequest();
		request.setToken(VolunteerApplication.getInstance().getToken());
		request.setCurrentUserId("1001");
		request.setUserId("1001");
		assertEquals("请先登录", VolunteerApplication.getInstance().getUserApi().userInfo(request).getMsg());
		// A new login screen keeps the account filled in but clears the password.
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("13800000001", text(login, R.id.editText_account));
		assertEquals("", text(login, R.id.editText_password));
	}

	@Test
	public void changingThePasswordChecksTheOldOneAndTheNewOneWorksAtTheNextLogin() {
		home("13800000004");
		// More is started directly with 1004, the id of account 13800000004; the home call above
		// only logs that user in.
		MoreInfoActivity more = start(MoreInfoActivity.class, new Intent().putExtra("currentUserId", "1004"));
		click(more, R.id.button_edit_password);
		EditMyPasswordActivity edit = start(EditMyPasswordActivity.class, nextStarted(more));
		// Each row holds the old password, the new one, its confirmation and the toast expected
		// after submitting: empty old, empty new, a mismatch, a wrong old password, then a valid
		// change.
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
			// Waiting for each toast in turn keeps the steps in order, so each submit is checked
			// before the next one is typed.
			waitForToast(s[3]);
		}

		LoginRequest login = new LoginRequest();
		login.setLoginName("13800000004");
		login.setUserPwd("123456");
		// After the change the old password fails and abcdef works, so the server stored the new
		// password.
		assertEquals("用户名或密码错误", VolunteerApplication.getInstance().getUserApi().login(login).getMsg());
		login.setUserPwd("abcdef");
		assertTrue(VolunteerApplication.getInstance().getUserApi().login(login).isSuccess());
	}

	@Test
	public void helpOpensFromMore() {
		MoreInfoActivity more = start(MoreInfoActivity.class, new Intent());
		click(more, R.id.button_help);
		MyHelpActivity help = start(MyHelpActivity.class, nextStarted(more));
		// Relies on the layout nesting: the content view's first child is a scroll container, and
		// that container's first child is the help text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("忘记密码"));
	}
}
