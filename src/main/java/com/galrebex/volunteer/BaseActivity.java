/*
 * Gives subclasses one shared listener to attach to their GenericTasks, and each stage it receives
 * handles the dialog first and then calls the matching abstract hook. The progress dialog is built
 * on first use and reused for later tasks. Cancelling the dialog only calls onTaskCancel, and
 * stopping the task itself is left to that hook.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.actionbarsherlock.app.SherlockActivity;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskListener;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;

/**
 * Base of the screens that run GenericTasks. taskListener hands each task stage to the hooks
 * below; unless turned off with setShowProgressDialog(false), a cancelable "loading" dialog is
 * shown while a task runs, and cancelling it calls onTaskCancel().
 */
public abstract class BaseActivity extends SherlockActivity {

	private boolean showProgressDialog = true;
	private ProgressDialog progressDialog;

	protected TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			// Named after the concrete screen, for example "LoginActivity".
			return BaseActivity.this.getClass().getSimpleName();
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The flag is read for each task, so it can change between tasks, and a dialog that is
			// already showing is still dismissed when the task finishes.
			if (showProgressDialog) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setMessage(getString(R.string.loading));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onTaskCancel();
						}
					});
				}
				progressDialog.show();
			}
			onTaskPreExecute();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			dismissProgressDialog();
			onTaskPostExecute(task, result);
		}

		@Override
		public void onCancelled(GenericTask task) {
			// A cancelled task ends in onTaskCancel, just as the dialog's cancel does.
			dismissProgressDialog();
			onTaskCancel();
		}
	};

	public void setShowProgressDialog(boolean show) {
		showProgressDialog = show;
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	abstract TaskResult doTaskInBackground(TaskParams... params);

	abstract void onTaskPreExecute();

	abstract void onTaskPostExecute(GenericTask task, TaskResult result);

	abstract void onTaskCancel();
}
