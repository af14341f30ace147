/*
 * Shows a paged list of status posts from the user API: pulling down reloads page one and pulling
 * up appends the next page. The request and the user come from the fragment arguments. DataTask
 * fills the request with the token and page numbers and runs it in the background. taskListener
 * then uses the getMore flag and pageIndex to decide whether to replace the adapter data or append
 * to it. Adapter callbacks open a reply screen or start a CollectWeiboTask, which reports its
 * outcome in a toast, and both tasks are cancelled when the view is destroyed.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.http_library.HttpException;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskListener;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.StatusAdapter;
import com.galrebex.volunteer.api.message.user.CollectWeiboRequest;
import com.galrebex.volunteer.api.message.user.CollectWeiboResponse;
import com.galrebex.volunteer.api.message.user.GetStatusRequest;
import com.galrebex.volunteer.api.message.user.GetStatusResponse;
import com.galrebex.volunteer.bean.StatusBean;
import com.galrebex.volunteer.bean.UserBean;

public class StatusFragment extends SherlockFragment implements
		StatuActivity.IPostStatusOkCallback {
	PullToRefreshListView listview;
	StatusAdapter adapter;
	DataTask dataTask;
	GetStatusRequest request;
	int pageIndex = 1;
	int pageSize = 20;
	String missionState;
	String currentUserId;
	boolean getMore;
	private CollectWeiboTask collectWeiboTask;
	private UserBean user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The comment and collect listeners read this field later, so the arguments must carry a
		// serializable UserBean under "user".
		user = (UserBean) getArguments().getSerializable("user");
		adapter = new StatusAdapter(getActivity());
		adapter.setOnCommentClickListener(new StatusAdapter.OnCommentClickListener() {

			@Override
			public void onCommentClick(View view, StatusBean status) {
				Intent i = new Intent(getActivity(), WeiboReplyActivity.class);
				i.putExtra("statusBean", status);
				i.putExtra("user", user);
				startActivity(i);
			}
		});
		adapter.setOnCollectClickListener(new StatusAdapter.OnCollectClickListener() {

			@Override
			public void onCollectClick(View view, String weiboId) {
				collectWeibo(user.getUserId(), weiboId);
			}
		});
		// Every DataTask reuses and changes this one request object, so only its token and paging
		// fields differ between loads.
		request = (GetStatusRequest) getArguments().getSerializable("request");
	}

	/**
	 * Shows a progress dialog for the collect call, then a toast: a fixed text on OK, or the
	 * response message otherwise.
	 */
	TaskListener collectWeiboTaskListener = new TaskAdapter() {

		ProgressDialog pg;

		@Override
		public String getName() {
			return getClass().getSimpleName();
		}

		@Override
		public void onPreExecute(GenericTask task) {
			pg = ProgressDialog.show(getSherlockActivity(), "",
					StatusFragment.this.getString(R.string.loading), true, true);
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			pg.dismiss();
			if (result == TaskResult.OK) {
				Toast.makeText(getSherlockActivity(), "收藏成功",
						Toast.LENGTH_SHORT).show();
			} else {
				// collectWeiboTask still points at the task that just finished, because a new one
				// is created only when none is running.
				Toast.makeText(getSherlockActivity(),
						collectWeiboTask.getResponse().getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Builds a new CollectWeiboRequest from the stored token and the "weiboId" and "userId"
	 * params, and keeps the response for the listener to read. It maps isSuccess to OK or FAILED.
	 */
	private class CollectWeiboTask extends GenericTask {

		CollectWeiboResponse response;

		public CollectWeiboResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			CollectWeiboRequest request = new CollectWeiboRequest();
			request.setToken(VolunteerApplication.getInstance().getToken());
			try {
				request.setWeiboId(param.getString("weiboId"));
				request.setCurrentUserId(param.getString("userId"));
				response = VolunteerApplication.getInstance().getUserApi()
						.collectWeibo(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

	/**
	 * A tap while an earlier collect is running is dropped, not queued.
	 */
	private void collectWeibo(String userId, String weiboId) {
		if (collectWeiboTask == null
				|| collectWeiboTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams params = new TaskParams();
			params.put("userId", userId);
			params.put("weiboId", weiboId);
			collectWeiboTask = new CollectWeiboTask();
			collectWeiboTask.setCancelable(true);
			collectWeiboTask.setListener(collectWeiboTaskListener);
			collectWeiboTask.execute(params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mymissions, null);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		listview.setAdapter(adapter);
		// BOTH turns on both pull directions that the listener below handles.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMore stays false, so the listener replaces the list and resets pageIndex to
				// 1.
				getData(1, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// getMore is set before the request so the result is appended. pageIndex moves
				// forward only when the page comes back with rows. For example, at pageIndex 2
				// this asks for page 3: with rows, pageIndex becomes 3; with none, it stays 2.
				getMore = true;
				getData(pageIndex + 1, pageSize);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// Both listeners touch the list view and the activity, so running tasks are cancelled with
		// the view.
		if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
			dataTask.cancel(true);
		}
		if (collectWeiboTask != null
				&& collectWeiboTask.getStatus() == AsyncTask.Status.RUNNING) {
			collectWeiboTask.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while the list is empty, so coming back to a filled list does not fetch
		// again.
		if (adapter.getCount() == 0) {
			getData(pageIndex, pageSize);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getData(int index, int pageSize) {
		// While a load is running, further calls are ignored and no new task is created.
		if (dataTask == null || dataTask.getStatus() != AsyncTask.Status.RUNNING) {
			TaskParams param = new TaskParams();
			param.put("pageIndex", index);
			param.put("pageSize", pageSize);
			dataTask = new DataTask();
			dataTask.setListener(taskListener);
			dataTask.setCancelable(true);
			dataTask.execute(param);
		}
	}

	protected TaskAdapter taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Shows the refresh indicator for loads that start from code, such as onResume, not
			// only from a pull.
			listview.setRefreshing();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (listview != null) {
				listview.onRefreshComplete();
			}
			if (result == TaskResult.OK) {
				// An empty page leaves the adapter data as it is. After a pull-up it only clears
				// getMore; otherwise it shows the empty layout.
				if (dataTask.getResponse().getDataList().size() == 0) {
					if (getMore) {
						getMore = false;
					} else {
						listview.setEmptyView(getActivity()
								.getLayoutInflater().inflate(
										R.layout.listview_empty_view,
										null));
					}
					return;
				} else {
					if (getMore) {
						getMore = false;
						pageIndex++;
						adapter.addDataListAtFoot(dataTask.getResponse()
								.getDataList());
						adapter.notifyDataSetChanged();
					} else {
						// A non-append load always holds page one, so pageIndex is reset to match
						// it.
						pageIndex = 1;
						adapter.setDataList(dataTask.getResponse()
								.getDataList());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// The empty layout is shown only when nothing is listed and the load was not a
				// pull-up. getMore is cleared on every failure, so the next load counts as a
				// reload unless a pull-up sets it again.
				if (adapter.getCount() == 0) {
					if (getMore) {
						getMore = false;
					} else if (listview != null) {
						listview.setEmptyView(getActivity().getLayoutInflater()
								.inflate(R.layout.listview_empty_view, null));
					}
				}
				getMore = false;
				Toast.makeText(getActivity(), dataTask.getResponse().getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Called through StatuActivity.IPostStatusOkCallback; the posted item is not used.
	 */
	@Override
	public void onPostSuccess(StatusBean item) {
		// Reloads the first page, as a pull-down does, so the new post shows.
		getData(1, pageSize);
	}

	/**
	 * Writes the token and the params' page index and size into the shared request, calls
	 * getStatus, and keeps the response for taskListener.
	 */
	private class DataTask extends GenericTask {
		GetStatusResponse response;

		public GetStatusResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			try {
				// The token is read on every run, so a token saved after the fragment was created
				// is still used.
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setPageIndex(param.getInt("pageIndex"));
				request.setPageSize(param.getInt("pageSize"));
				response = VolunteerApplication.getInstance().getUserApi()
						.getStatus(request);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

}
