/*
 * Composes a status post with an optional picture, and checks the user in or out of a mission by
 * location. A camera shot or gallery pick goes to onActivityResult, which starts CompressTask to
 * write a reduced copy. When compression finishes, the thumbnail is shown and UploadTask sends
 * that copy; the returned URL in uploadImagePath is attached by PostTask when the user posts. For
 * check-in and check-out, a project picked in GetMyProjectsActivity supplies the mission
 * coordinates. The first location fix within range then runs SignTask, which signs in or out
 * depending on signSwitch.
 */
package com.galrebex.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galrebex.http_library.HttpException;
import com.galrebex.image_library.ImageFetcher;
import com.galrebex.image_library.ImageResizer;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.AlbumStorageDirFactory;
import com.galrebex.utils.BaseAlbumDirFactory;
import com.galrebex.utils.DistanceUtils;
import com.galrebex.utils.FroyoAlbumDirFactory;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.MissionSignInRequest;
import com.galrebex.volunteer.api.message.user.WriteStatusReqeust;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PostTask, UploadTask and CompressTask report through taskListener to onTaskPostExecute; SignTask
 * reports to its own signTaskListener instead.
 */
public class WriteStatusActivity extends BaseActivity {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Chosen by SDK level in onCreate; it must be set before getAlbumDir runs, which happens
	 * whenever an image file is created.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * onActivityResult tells results apart by these request codes, so the four values must stay
	 * distinct.
	 */
	private static final int IMAGE_CAPTURE_REQUEST_CODE = 100;
	private static final int IMAGE_PICK_REQUEST_CODE = 101;
	private static final int GET_PROJECTS_CHECK_IN_REQUEST_CODE = 102;
	private static final int GET_PROJECTS_CHECK_OUT_REQUEST_CODE = 103;

	// Buttons
	private Button button_take_picture;
	private Button button_choice_from_photo;
	private Button checkInButton;
	private Button checkOutButton;

	private PopupWindow mPopupWindow;

	// Image view to pick a image
	private ImageView imageView_add;

	// Status text
	EditText editText_content;

	// Path to store photo
	private String mCurrentPhotoPath;
	// uploaded image path
	private String uploadImagePath;
	/**
	 * Read from the launching intent's "currentUserId" extra and sent with every post, upload and
	 * sign request.
	 */
	private String currentUserId;

	/**
	 * Mission coordinates taken from the project picker's result; a missing extra leaves 0.0.
	 */
	private GeoPoint getMissionPoint;
	/**
	 * Latest device fix, rebuilt on each non-null location callback.
	 */
	private GeoPoint mPoint;

	/**
	 * Both mission fields are set in requestLocation; the location listener uses the id and
	 * signTaskListener uses the name.
	 */
	private String mission_id;
	private String mission_name;
	// Tasks
	CompressTask compressTask;
	/**
	 * Tasks are kept in fields so a second tap is ignored while one is RUNNING. onTaskPostExecute
	 * also reads results through these fields rather than through its task argument.
	 */
	private PostTask postTask;
	private SignTask signTask;
	private UploadTask uploadTask;
	/**
	 * True for check-in and false for check-out. It is set before requestLocation and read both
	 * when SignTask is built and when the result text is chosen.
	 */
	private boolean signSwitch;

	private String getAlbumName() {
		return "volunteer";
	}

	/**
	 * Returns null when external storage is not mounted or the directory cannot be made.
	 * createTempFile then falls back to the system temporary directory.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory
					.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so exists()
				// separates that case from a real failure.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	private LocationClient mLocClient;
	private ProgressDialog locationProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The client starts out stopped and is started only by requestLocation. Each check-in or
		// check-out therefore triggers one location request.
		mLocClient = new LocationClient(this);
		mLocClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
		mLocClient.setLocOption(VolunteerApplication.getInstance()
				.getLocationClientOption());
		mLocClient.stop();
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes are ignored, so the progress dialog stays up until a real fix
				// arrives.
				if (location != null) {
					// Stopping after the first fix means one request leads to at most one sign
					// attempt.
					if (mLocClient.isStarted()) {
						mLocClient.stop();
					}
					if (locationProgressDialog != null) {
						locationProgressDialog.dismiss();
					}
					mPoint = new GeoPoint();
					mPoint.setLatitude(location.getLatitude());
					mPoint.setLongitude(location.getLongitude());
					// Within range means DistanceUtils.GetDistance is at most 2, inclusive. A
					// distance of 1.5 or exactly 2 signs the user; 2.1 shows the out-of-range
					// toast instead.
					if (inRange(mPoint, getMissionPoint, 2)) {
						signMission(mission_id, currentUserId);
					} else {
						Toast.makeText(WriteStatusActivity.this, "你不在项目地理位置范围内", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}

			private boolean inRange(GeoPoint mPoint,
					GeoPoint getMissionPoint2, int i) {
				if (DistanceUtils.GetDistance(mPoint, getMissionPoint2) <= i) {
					return true;
				}
				return false;
			}

		});

		setupView();
		// The click listeners read currentUserId when clicked, so setting it after setupView is
		// still in time.
		currentUserId = getIntent().getStringExtra("currentUserId");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		// Restores the camera target path saved in onSaveInstanceState. A camera result that
		// arrives after the activity was recreated can then still find the photo.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("path")) {
			mCurrentPhotoPath = savedInstanceState.getString("path");
		}
	}

	/**
	 * Skips the request while a SignTask is running. The "signSwitch" key is added only for
	 * check-in, so a check-out request carries no such entry.
	 */
	protected void signMission(String missionId, String currentUserId) {
		if (signTask == null
				|| signTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams params = new TaskParams();
			if (signSwitch) {
				params.put("signSwitch", true);
			}
			params.put("currentUserId", currentUserId);
			params.put("missionId", missionId);
			signTask = new SignTask();
			signTask.setCancelable(true);
			signTask.setListener(signTaskListener);
			signTask.execute(params);
		}
	}

	/**
	 * On OK, fills the status text with the mission name, using the check-in or check-out wording.
	 * Otherwise it shows the server's message from the SignTask response.
	 */
	private TaskAdapter signTaskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return getClass().getSimpleName();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			if (result == TaskResult.OK) {
				if (signSwitch) {
					editText_content.setText("我正在参加" + mission_name);
				} else {
					editText_content.setText("我已经参加" + mission_name);
				}
			} else {
				Toast.makeText(WriteStatusActivity.this,
						signTask.getResponse().getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("path", mCurrentPhotoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void setupView() {

		// With home-as-up enabled, the home item reaches the else branch of onOptionsItemSelected
		// and finishes the activity.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("微博");

		imageView_add = (ImageView) findViewById(R.id.imageView_add);
		// Every tap builds a fresh popup through initPopUpView before showing it at the bottom of
		// the main layout.
		imageView_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopUpView();
				mPopupWindow.showAtLocation(findViewById(R.id.layout_main),
						Gravity.BOTTOM, 0, 0);
			}
		});

		editText_content = (EditText) findViewById(R.id.editText_content);

		checkInButton = (Button) findViewById(R.id.button_checkin);
		checkInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WriteStatusActivity.this,
						GetMyProjectsActivity.class);
				intent.putExtra("currentUserId", currentUserId);
				// Both buttons open the same picker with the same extras. Only the request code
				// differs, and that alone decides check-in versus check-out.
				intent.putExtra("missionState", "35,50");
				intent.putExtra("selection", "1");
				startActivityForResult(intent,
						GET_PROJECTS_CHECK_IN_REQUEST_CODE);
			}
		});
		checkOutButton = (Button) findViewById(R.id.button_checkout);
		checkOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WriteStatusActivity.this,
						GetMyProjectsActivity.class);
				intent.putExtra("currentUserId", currentUserId);
				intent.putExtra("missionState", "35,50");
				intent.putExtra("selection", "1");
				startActivityForResult(intent,
						GET_PROJECTS_CHECK_OUT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Reassigns the button fields to the new popup's buttons on every call.
	 * popupButtonOnClickListener compares against these fields, so they must belong to the popup
	 * being shown.
	 */
	private void initPopUpView() {

		final View popupView = getLayoutInflater().inflate(
				R.layout.popupmenu_add_pic, null);

		button_take_picture = (Button) popupView
				.findViewById(R.id.button_take_picture);
		button_choice_from_photo = (Button) popupView
				.findViewById(R.id.button_choice_from_photo);
		button_take_picture.setOnClickListener(popupButtonOnClickListener);
		button_choice_from_photo.setOnClickListener(popupButtonOnClickListener);

		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it or by pressing back.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button button_dismiss = (Button) popupView
				.findViewById(R.id.button_dismiss);
		button_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				imageView_add.setImageResource(R.drawable.add_img);
				// This resets the preview, the photo path and the uploaded image, so the next post
				// carries no picture.
				mCurrentPhotoPath = "";
				uploadImagePath = null;
			}
		});
	}

	/**
	 * Compares view identity against the current popup's buttons; the popup is dismissed after
	 * either choice.
	 */
	private OnClickListener popupButtonOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == button_take_picture) {
				dispatchTakePictureIntent(IMAGE_CAPTURE_REQUEST_CODE);
			} else if (v == button_choice_from_photo) {
				dispatchTakePictureIntent(IMAGE_PICK_REQUEST_CODE);
			}
			mPopupWindow.dismiss();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is recognised later by its title, so this title and the check in
		// onOptionsItemSelected must use the same string.
		menu.add(getString(R.string.post_status)).setIcon(R.drawable.complete)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item, including the home button, finishes the activity.
		if (item.getTitle().toString()
				.equalsIgnoreCase(getString(R.string.post_status))) {
			doPost();
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Empty text does nothing, and a picture is optional. uploadImagePath is read when the task
	 * runs, so an upload that has not finished yet is not attached.
	 */
	private void doPost() {
		if (!TextUtils.isEmpty(editText_content.getText().toString())) {
			if (postTask == null
					|| postTask.getStatus() != AsyncTask.Status.RUNNING) {
				postTask = new PostTask();
				postTask.setListener(taskListener);
				TaskParams param = new TaskParams();
				param.put("content", editText_content.getText().toString());
				postTask.execute(param);
			}
		}
	}

	/**
	 * The capture branch creates the target file first and records its path. The camera writes
	 * there, and onActivityResult compresses that same path.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = null;

		switch (actionCode) {
		case IMAGE_CAPTURE_REQUEST_CODE:
			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				File f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case IMAGE_PICK_REQUEST_CODE:
			// Opens an image picker whose result URI is resolved to a file path in
			// addImageFromGallery.
			takePictureIntent = new Intent();
			takePictureIntent.setAction(Intent.ACTION_PICK);
			takePictureIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			break;
		default:
			break;
		} // switch
		startActivityForResult(takePictureIntent, actionCode);
	}

	/**
	 * The name is "IMG_" plus a yyyyMMdd_HHmmss stamp plus "_". createTempFile then adds a unique
	 * part and ".jpg". CompressTask also calls this, so every compression writes a new file into
	 * the album directory, or the temporary directory when there is no album directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		Log.d("AlbumDir", albumF + "---");
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
	}

	/**
	 * Records the new file's path so onActivityResult knows where the camera wrote the photo.
	 */
	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_CAPTURE_REQUEST_CODE:
				// The camera result is read from the file named before launch, not from the
				// returned intent.
				doCompressImage(mCurrentPhotoPath);
				break;
			case IMAGE_PICK_REQUEST_CODE:
				addImageFromGallery(data);
				break;
			case GET_PROJECTS_CHECK_IN_REQUEST_CODE:
				// signSwitch is set before the location request, because the listener's eventual
				// signMission call reads it.
				signSwitch = true;
				requestLocation(data);
				break;
			case GET_PROJECTS_CHECK_OUT_REQUEST_CODE:
				signSwitch = false;
				requestLocation(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the picked mission and shows a progress dialog. The location listener dismisses that
	 * dialog on the first non-null fix.
	 */
	private void requestLocation(Intent data) {
		getMissionPoint = new GeoPoint();
		getMissionPoint.setLatitude(data.getDoubleExtra("latitude", 0));
		getMissionPoint.setLongitude(data.getDoubleExtra("longitude", 0));
		mission_id = data.getStringExtra("mission_id");
		mission_name = data.getStringExtra("mission_name");
		locationProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.localizing));
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * Passes no parameters; UploadTask takes the compressed file path from the current
	 * compressTask.
	 */
	private void uploadPic() {
		if (uploadTask == null
				|| uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadTask = new UploadTask();
			uploadTask.setListener(taskListener);
			uploadTask.execute();
		}
	}

	/**
	 * Resolves the picked content URI to a file path through the DATA column of the first row. The
	 * image is then compressed like a camera shot.
	 */
	private void addImageFromGallery(Intent data) {
		Uri selectedImage = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		doCompressImage(picturePath);
	}

	/**
	 * If a compression is still running, the new image is dropped rather than queued.
	 */
	private void doCompressImage(String image) {
		if (compressTask == null
				|| compressTask.getStatus() != AsyncTask.Status.RUNNING) {
			compressTask = new CompressTask();
			compressTask.setListener(taskListener);
			TaskParams param = new TaskParams();
			param.put("image", image);
			compressTask.execute(param);
		}
	}

	@Override
	protected void onStop() {
		if (signTask != null && signTask.getStatus() == AsyncTask.Status.RUNNING) {
			signTask.setCancelable(true);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client so no fix is delivered to a destroyed activity.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Writes a reduced copy to a new file from createImageFile, passing 400, 400 and 60 to
	 * ImageResizer.compressImage. It returns OK even when that throws; selectImagePath is then
	 * left without a new value.
	 */
	private class CompressTask extends GenericTask {
		String selectImagePath;

		public String getSelectImagePath() {
			return selectImagePath;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams params1 = params[0];
			try {
				selectImagePath = ImageResizer.compressImage(
						params1.getString("image"), createImageFile()
								.getAbsolutePath(), 400, 400, 60);
			} catch (Exception e) {

			}
			return TaskResult.OK;
		}
	}

	/**
	 * Builds the status request with the token and user id, and adds the image only when an upload
	 * has already stored a URL. OK or FAILED follows response.isSuccess().
	 */
	private class PostTask extends GenericTask {
		BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				WriteStatusReqeust request = new WriteStatusReqeust();
				request.setContent(param.getString("content"));
				request.setToken(VolunteerApplication.getInstance().getToken());
				// 不同步微博
				request.setSynch_sina("0");
				request.setCurrentUserId(currentUserId);
				if (uploadImagePath != null) {
					request.setWeiboImg(uploadImagePath);
				}
				response = VolunteerApplication.getInstance().getUserApi()
						.writeStatus(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	/**
	 * Always returns OK. onTaskPostExecute treats a null imageUrl as a failed upload.
	 */
	private class UploadTask extends GenericTask {
		String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				imageUrl = VolunteerApplication
						.getInstance()
						.getUserApi()
						.uploadPicture(
								VolunteerApplication.getInstance().getToken(),
								currentUserId,
								compressTask.getSelectImagePath(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TaskResult.OK;
		}
	}

	/**
	 * Fills both user-id fields from the same "currentUserId" parameter. The "signSwitch"
	 * parameter selects mobileSignIn or mobileSignOut; the result follows response.isSuccess().
	 */
	private class SignTask extends GenericTask {

		private BaseMsgResponse response;

		public BaseMsgResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			MissionSignInRequest request = new MissionSignInRequest();
			try {
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setCurrentUserId(param.getString("currentUserId"));
				request.setUserId(param.getString("currentUserId"));
				request.setMissionId(param.getString("missionId"));

				if (param.getBoolean("signSwitch")) {
					response = VolunteerApplication.getInstance()
							.getMissionApi().mobileSignIn(request);
				} else {
					response = VolunteerApplication.getInstance()
							.getMissionApi().mobileSignOut(request);
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}

			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		return null;
	}

	@Override
	void onTaskPreExecute() {

	}

	/**
	 * A successful post returns RESULT_OK and closes the screen. A finished upload stores its URL
	 * or shows a toast, and a finished compression shows a preview, then starts the upload.
	 */
	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		if (task instanceof PostTask) {
			if (result == TaskResult.OK) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, postTask.getResponse().getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof UploadTask) {
			if (uploadTask.getImageUrl() != null) {
				uploadImagePath = uploadTask.getImageUrl();
			} else {
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof CompressTask) {
			// The preview is decoded from the compressed file at 100 by 100; uploadPic then chains
			// the upload of that same file.
			imageView_add.setImageBitmap(ImageFetcher.decodeSampledBitmapFromFile(compressTask.getSelectImagePath(), 100, 100));
			uploadPic();
		}
	}

	@Override
	void onTaskCancel() {

	}

	/**
	 * Latitude and longitude holder used for both the mission location and the device fix passed
	 * to DistanceUtils.GetDistance.
	 */
	public static class GeoPoint {
		public double longitude;
		public double latitude;

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
	}
}
