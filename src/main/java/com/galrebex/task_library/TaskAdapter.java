package com.galrebex.task_library;

/**
 * TaskListener with empty callbacks, so a user overrides only the stages it needs. getName stays
 * for each user to give.
 */
public abstract class TaskAdapter implements TaskListener {

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}
}
