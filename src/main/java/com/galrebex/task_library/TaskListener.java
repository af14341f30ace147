/*
 * Callbacks a GenericTask listener receives at start, progress, end and cancellation, plus a name.
 */
package com.galrebex.task_library;

public interface TaskListener {

	public void onPreExecute(GenericTask task);

	public void onPostExecute(GenericTask task, TaskResult result);

	public void onProgressUpdate(GenericTask task, Object param);

	public void onCancelled(GenericTask task);

	public String getName();
}
