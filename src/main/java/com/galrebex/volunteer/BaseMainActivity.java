/*
 * Base activity for the main screens. On creation it reads the user from the intent, starts a
 * background update check and builds a 100x100 head image loader and an album directory factory.
 * Tapping the head view opens a popup to take a photo or pick one from the gallery. The picked or
 * captured image goes to CompressTask, and when taskListener sees it succeed it shows the new head
 * and starts UploadTask, which sends the file compressTask produced. The camera target path lives
 * in mCurrentPhotoPath and is kept across recreation under "path".
 */
package com.galrebex.volunteer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.galrebex.image_library.ImageFetcher;
import com.galrebex.image_library.ImageResizer;
import com.galrebex.image_library.ImageWorker;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.utils.AlbumStorageDirFactory;
import com.galrebex.utils.BaseAlbumDirFactory;
import com.galrebex.utils.FroyoAlbumDirFactory;
import com.galrebex.utils.UpdateUtils;
import com.galrebex.volunteer.api.message.user.CheckUpdateResponse;
import com.galrebex.volunteer.bean.UserBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseMainActivity extends SherlockActivity {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Chosen in onCreate by SDK level; getAlbumDir relies on it being set before any capture.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Absolute path of the file the camera was told to write. It is read back in onActivityResult,
	 * so it is saved in instance state.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Request codes that dispatchTakePictureIntent and onActivityResult switch on; they must stay
	 * distinct.
	 */
	private static final int IMAGE_CAPTURE_REQUEST_CODE = 100;
	private static final int IMAGE_PICK_REQUEST_CODE = 101;
	private static final int START_MORE_ACTIVITY = 102;

	private PopupWindow mPopupWindow;
	private Button button_take_picture;
	private Button button_choice_from_photo;

	/**
	 * Null when no user came with the intent; tapping the head then opens login instead of the
	 * popup.
	 */
	protected UserBean userbean;
	private ImageView imageView_userhead;

	/**
	 * The most recently started tasks, held so a second start is skipped while one runs and so
	 * later steps can read their results.
	 */
	CompressTask compressTask;
	UploadTask uploadTask;
	GetLatestUpdateInfoTask mTask;

	/**
	 * Sent with the upload; it stays null without a user bean.
	 */
	private String currentUserId;
	private String uploadImagePath;

	protected ImageWorker imageWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "user" extra must hold a UserBean or the cast throws; when the extra is absent,
		// userbean is null.
		userbean = (UserBean) getIntent().getSerializableExtra("user");
		if (userbean != null)
			this.currentUserId = userbean.getUserId();

		// Its result arrives later on the UI thread through the listener set inside checkUpdate.
		checkUpdate();

		// Head images load at 100 by 100, with user_head shown until each load finishes.
		imageWorker = new ImageFetcher(this, 100, 100);
		imageWorker.setLoadingImage(R.drawable.user_head);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		// Restores the camera target path so a capture result still finds its file after the
		// activity was recreated.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("path")) {
			mCurrentPhotoPath = savedInstanceState.getString("path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", mCurrentPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Call only after the subclass has set a layout holding imageView_userhead and
	 * relativeLayout1, because both are looked up by id.
	 */
	protected void initUserHeadView() {
		imageView_userhead = (ImageView) findViewById(R.id.imageView_userhead);
		imageView_userhead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userbean == null)
					goLogin();
				else {
					// A fresh popup is built on every tap and then shown at the bottom of
					// relativeLayout1.
					initPopUpView();
					mPopupWindow.showAtLocation(
							findViewById(R.id.relativeLayout1),
							Gravity.BOTTOM, 0, 0);
				}

			}
		});

		if (userbean != null && !TextUtils.isEmpty(userbean.getHead())) {
			imageWorker.loadImage(userbean.getHead(), imageView_userhead);
		}
	}

	protected void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	protected void goMore() {
		Intent intent = new Intent(this, MoreInfoActivity.class);
		// Both extras are null when no user is present.
		intent.putExtra("currentUserId",
				userbean != null ? userbean.getUserId() : null);
		intent.putExtra("areaId",
				userbean != null ? userbean.getAreaId() : null);
		startActivityForResult(intent, START_MORE_ACTIVITY);
	}

	/**
	 * 拍照 相册选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_CAPTURE_REQUEST_CODE:
				// Compression runs in the background. taskListener starts the upload when it
				// finishes.
				doCompressImage(mCurrentPhotoPath);
				break;
			case IMAGE_PICK_REQUEST_CODE:
				addImageFromGallery(data);
				break;
			// Coming back OK from the more screen sends the user to login and closes this
			// activity.
			case START_MORE_ACTIVITY:
				Intent intent = new Intent(BaseMainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				BaseMainActivity.this.finish();
				break;
			}
		}
	}

	private void doCompressImage(String image) {
		// A new task is made only when none exists or the last one is not running, so a request
		// during compression is dropped. A new instance is needed each time because an AsyncTask
		// cannot be executed twice.
		if (compressTask == null
				|| compressTask.getStatus() != AsyncTask.Status.RUNNING) {
			compressTask = new CompressTask();
			TaskParams param = new TaskParams();
			param.put("image", image);
			compressTask.setListener(taskListener);
			// The path goes in under the key "image", which CompressTask reads.
			compressTask.execute(param);
		}

	}

	private void uploadPic() {
		// Guarded the same way as compression. No params are passed because UploadTask reads its
		// file from compressTask.
		if (uploadTask == null
				|| uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadTask = new UploadTask();
			uploadTask.setListener(taskListener);
			uploadTask.execute();
		}

	}

	/**
	 * Maps the gallery Uri to a file path through the MediaStore DATA column. Without a cursor, a
	 * row or that column, the Uri's own path is used.
	 */
	private void addImageFromGallery(Intent data) {
		Uri selectedImage = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		String picturePath = null;
		if (cursor == null || !cursor.moveToFirst()
				|| cursor.getColumnIndex(filePathColumn[0]) < 0) {
			Log.e("addImageFromGallery", "addImageFromGallery returl null!");
			picturePath = selectedImage.getPath();
		} else {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}

		// Gallery picks feed the same compression step as camera captures.
		doCompressImage(picturePath);
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		// A running check is cancelled so only the newest task's result reaches the dialog check.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		mTask = new GetLatestUpdateInfoTask();
		mTask.setListener(new TaskAdapter() {

			@Override
			public String getName() {
				return getClass().getName();
			}

			@Override
			public void onPreExecute(GenericTask task) {
				super.onPreExecute(task);
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);

				// OK means the response and its version code are non-null. The code string is
				// parsed as an int here on the UI thread, so a non-numeric value throws.
				if (result == TaskResult.OK) {
					if (UpdateUtils.isLatestVersion(
							BaseMainActivity.this,
							Integer.parseInt(mTask.getResponse().getVersionCode())))
						showUpdateDialog();
				}
			}

		});

		mTask.setCancelable(true);
		TaskParams params = new TaskParams();
		mTask.execute(params);

	}

	private void doUpdate() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The download address from the update response is opened with a VIEW intent, so whichever
		// app handles that URI takes over.
		intent.setData(Uri.parse(mTask.getResponse().getDownloadUrl()));
		startActivity(intent);

	}

	private void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("检测到更新")
				.setMessage("发现新版本")
				.setPositiveButton("现在更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doUpdate();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.create().show();

	}

	/**
	 * 创建弹出菜单
	 */
	private void initPopUpView() {
		// Inflated without a parent, so the PopupWindow size given below sets its layout.
		View popupView = getLayoutInflater().inflate(
				R.layout.popupmenu_add_pic, null);

		button_take_picture = (Button) popupView
				.findViewById(R.id.button_take_picture);
		button_choice_from_photo = (Button) popupView
				.findViewById(R.id.button_choice_from_photo);

		button_take_picture.setOnClickListener(popupButtonOnClickListener);
		button_choice_from_photo.setOnClickListener(popupButtonOnClickListener);

		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a background drawable together let a tap outside or the back
		// key close the popup; outside-touch dismissal depends on a background being set.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button button_dismiss = (Button) popupView
				.findViewById(R.id.button_dismiss);
		button_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Dismissing the popup also clears the pending capture path.
				mCurrentPhotoPath = "";
			}
		});
	}

	private View.OnClickListener popupButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons are told apart by identity with the fields set in initPopUpView.
			if (v == button_take_picture) {
				dispatchTakePictureIntent(IMAGE_CAPTURE_REQUEST_CODE);
			} else if (v == button_choice_from_photo) {
				dispatchTakePictureIntent(IMAGE_PICK_REQUEST_CODE);
			}

			mPopupWindow.dismiss();
		}
	};

	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = null;
		switch (actionCode) {
		case IMAGE_CAPTURE_REQUEST_CODE:
			// With EXTRA_OUTPUT the camera writes the full image to that file, and its path is
			// remembered for onActivityResult.
			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				File f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				// If the file cannot be created, the intent is still started, but without
				// EXTRA_OUTPUT.
				e.printStackTrace();
			}
			break;
		case IMAGE_PICK_REQUEST_CODE:
			takePictureIntent = new Intent();
			takePictureIntent.setAction(Intent.ACTION_PICK);
			// Picks from the image directory type; the chosen item's Uri comes back in the result
			// intent's data.
			takePictureIntent.setType("vnd.android.cursor.dir/image");
			break;

		default:
			break;
		}

		startActivityForResult(takePictureIntent, actionCode);
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		Log.d("AlbumDir", albumF + "---");
		// With a null album directory, createTempFile falls back to the system temporary
		// directory.
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
	}

	/**
	 * Returns the new file and records its path in mCurrentPhotoPath.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	private String getAlbumName() {
		return "volunteer";
	}

	private File getAlbumDir() {
		File storageDir = null;

		// An album directory is sought only while external storage is mounted writable; otherwise
		// null is returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false both on failure and when the directory already exists, so
				// exists decides which case applies; only a real failure returns null.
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

	/**
	 * 图片压缩处理
	 */
	private class CompressTask extends GenericTask {

		/**
		 * Read by taskListener for the preview and by UploadTask as the file to send.
		 */
		String selectImagePath;

		public String getSelectImagePath() {
			return selectImagePath;
		}

		/**
		 * Writes a compressed copy into a new file from createImageFile. Any exception leaves
		 * selectImagePath null and FAILED is returned.
		 */
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Only the first parameter set is used, and it must carry "image".
			TaskParams params1 = params[0];

			try {
				// The source path and a new target path from createImageFile go in with 400, 400
				// and 60, and the returned path becomes the result.
				selectImagePath = ImageResizer.compressImage(params1
						.getString("image"), createImageFile().getAbsolutePath(),
						400, 400, 60);
			} catch (Exception e) {

			}

			return selectImagePath != null ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	
	private class UploadTask extends GenericTask {

		/**
		 * Null unless the upload call returned a value; taskListener judges success by this field,
		 * not by the result.
		 */
		String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				// Sends the file from the last CompressTask with the application's token and
				// currentUserId, so it must start only after that task ends OK, which taskListener
				// arranges.
				imageUrl = VolunteerApplication.getInstance().getUserApi()
						.uploadPicture(
								VolunteerApplication.getInstance().getToken(),
								currentUserId, compressTask.getSelectImagePath(), true);

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception leaves imageUrl null, which the listener reports as a network
				// error.
				return TaskResult.FAILED;
			}

			return TaskResult.OK;

		}
	}

	/**
	 * Static, so it holds no reference to the activity; the listener reads its response once it
	 * finishes.
	 */
	private static class GetLatestUpdateInfoTask extends GenericTask {

		private CheckUpdateResponse response;

		public CheckUpdateResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			response = VolunteerApplication.getInstance().getUserApi()
					.checkUpdate();
			// OK requires both a response and a version code, which the listener then parses.
			return response != null && response.getVersionCode() != null ? TaskResult.OK
					: TaskResult.FAILED;

		}

	}

	/**
	 * Shared listener for the compress and upload tasks. A progress dialog spans each task, and a
	 * successful compression chains into the upload.
	 */
	protected TaskAdapter taskListener = new TaskAdapter() {

		ProgressDialog pg;

		@Override
		public void onPreExecute(GenericTask task) {
			// A dialog still showing from an earlier task is closed before a new one opens, so at
			// most one stays visible.
			if (pg != null)
				if (pg.isShowing()) {
					pg.dismiss();
					pg = null;
				}

			// The dialog cannot be cancelled by the user; it closes in onPostExecute.
			pg = ProgressDialog.show(BaseMainActivity.this, "",
					BaseMainActivity.this.getString(R.string.loading), false);
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {

			if (pg != null)
				if (pg.isShowing()) {
					pg.dismiss();
				}
			// Upload success is judged by the returned URL, so FAILED or a null URL both show the
			// network error toast.
			if (task instanceof UploadTask) {
				if (uploadTask.getImageUrl() != null) {
					Toast.makeText(BaseMainActivity.this, "更新头像成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BaseMainActivity.this, "网络错误，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}

			else if (task instanceof CompressTask && result != TaskResult.OK) {
				// A failed compression ends here, and no upload is started.
				Toast.makeText(BaseMainActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
			}

			else if (task instanceof CompressTask) {

				// Shows the compressed file at 100x100 at once, before the upload it then starts.
				imageView_userhead.setImageBitmap(ImageFetcher
						.decodeSampledBitmapFromFile(compressTask
								.getSelectImagePath(), 100, 100));
				uploadPic();
			}

			super.onPostExecute(task, result);
		}

		@Override
		public String getName() {
			// This listener reports no name.
			return null;
		}
	};
}
