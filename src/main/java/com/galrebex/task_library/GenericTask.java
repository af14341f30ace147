/*
 * Connects AsyncTask's stages to one optional TaskListener. The framework calls doInBackground on
 * a worker thread, and it delegates to the subclass's _doInBackground. The other hooks run on the
 * main thread and forward to the listener only if one is set, so the listener must be set before
 * execute for onPreExecute to reach it.
 */
package com.galrebex.task_library;

import android.os.AsyncTask;

/**
 * AsyncTask whose stages are reported to a TaskListener, each time with the task itself.
 * Subclasses do their work in _doInBackground.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskListener mListener;
	private boolean mCancelable = true;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (mListener != null) {
			// Only the first published value reaches the listener, and publishing nothing gives
			// null.
			mListener.onProgressUpdate(this, values.length > 0 ? values[0] : null);
		}
	}

	@Override
	protected void onCancelled() {
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}
}
