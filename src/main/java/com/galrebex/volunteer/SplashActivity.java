/*
 * Shows an animated splash and, after a fixed delay, sends the user to the guide screen or on to
 * login. init compares a stored version number with the app's and posts GO_GUIDE or GO_HOME to
 * mHandler after 3000 ms. GO_HOME goes through doLogin, which waits one more second on a worker
 * thread before posting goLogin back to the main thread. onTaskPostExecute, goMain and LoginTask
 * handle a login through the user API, saving the token and opening a leader or a normal main
 * screen according to the user's purview. onDestroy drops pending messages and cancels a running
 * login.
 */
package com.galrebex.volunteer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.UpdateUtils;
import com.galrebex.volunteer.api.message.user.LoginRequest;
import com.galrebex.volunteer.api.message.user.LoginResponse;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.user.UserInfoResponse;
import com.galrebex.volunteer.bean.UserBean;

public class SplashActivity extends BaseActivity {
	/**
	 * Delay before either message is handled; GO_HOME adds doLogin's one-second sleep, so the
	 * login screen opens about 4 seconds after launch.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	boolean isFirstIn = false;
	Handler handler;
	LoginTask loginTask;
	UserBean userbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowProgressDialog(false);
		setContentView(R.layout.activity_splash);
		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView2.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alpha));
		init();
	}

	private void init() {
		int versionCode = VolunteerApplication.getInstance().getVersion();
		// Example: a stored value of 3 and an app value of 4 shows the guide; an equal or higher
		// stored value goes home.
		if (versionCode < UpdateUtils.getAppVersion(this)) {
			isFirstIn = true;
		} else {
			isFirstIn = false;
		}
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				doLogin();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and posted runnable, so a delayed GO_HOME or
		// GO_GUIDE can't open a screen after the splash is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.cancel(true);
		}
		super.onDestroy();
	}

	private void doLogin() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Sleeps on its own thread rather than the UI thread, then hands goLogin back
					// through mHandler so the next activity starts on the main thread.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						goLogin();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {
	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		if (result == TaskResult.OK) {
			// The token from the login response is stored in the application before goMain opens
			// the next screen.
			VolunteerApplication.getInstance().saveToken(
					loginTask.getResponse().getDataList().getToken());
			goMain();
		} else {
			Toast.makeText(this, loginTask.getResponse().getMsg(),
					Toast.LENGTH_SHORT).show();
			// On failure the server's message is shown, then the login screen opens.
			goLogin();
		}
	}

	@Override
	void onTaskCancel() {

	}

	private void goMain() {
		Intent intent;
		// A purview of MANAGER_SHOW, in any letter case, opens MainActivityLeader; any other value
		// opens MainActivity.
		if (loginTask.getResponse().getDataList().getPurview()
				.equalsIgnoreCase("MANAGER_SHOW")) {
			intent = new Intent(SplashActivity.this, MainActivityLeader.class);
		} else {
			intent = new Intent(SplashActivity.this, MainActivity.class);
		}
		// userbean is set only when the user-info call in LoginTask succeeded, so it can be null
		// here.
		intent.putExtra("user", userbean);
		startActivity(intent);
		finish();
	}

	private void goLogin() {
		// Both branches open LoginActivity and close the splash; only the branch where auto-login
		// is off adds the zoom transition.
		if (VolunteerApplication.getInstance().isAutoLogin()) {
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_zoom_enter,
					R.anim.anim_zoom_enter);
		}
	}

	/**
	 * Logs in, then fetches the user's profile using the user id and token that the login
	 * returned.
	 */
	private class LoginTask extends GenericTask {
		LoginResponse response;

		public LoginResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				LoginRequest request = new LoginRequest();
				request.setLoginName(param.getString("loginName"));
				request.setMachineCode(param.getString("machineCode"));
				request.setUserPwd(param.getString("userPwd"));
				response = VolunteerApplication.getInstance().getUserApi()
						.login(request);
				if (response.isSuccess()) {
					UserInfoRequest request2 = new UserInfoRequest();
					request2.setCurrentUserId(response.getDataList().getUserId());
					request2.setToken(response.getDataList().getToken());
					request2.setUserId(response.getDataList().getUserId());
					UserInfoResponse userRes = VolunteerApplication
							.getInstance().getUserApi().userInfo(request2);
					if (userRes.isSuccess()) {
						userbean = userRes.getDataList();
					}
				}
			} catch (Exception ex) {
			}
			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}
}
