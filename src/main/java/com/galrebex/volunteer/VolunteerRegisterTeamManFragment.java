/*
 * Shows team registrations in a pull-to-refresh list, filtered by the selectType, user id and
 * district id from its arguments. The rows come from RegisterApi in background tasks. Pulling
 * down, the first load and a search all reload page 0 and replace the list, while pulling up asks
 * for the next page and appends it. pageIndex, getMore and the four search filters are fields
 * shared between the UI callbacks and the fetch task, which reads the filters when it runs. Each
 * row's pass or reject button sends a verify request and, on success, removes that row. At most
 * one list fetch and one verify request run at a time.
 */
package com.galrebex.volunteer;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.http_library.HttpException;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.VolunteerRegisterTeamManAdapter;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterResponse;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoResponse;
import com.galrebex.volunteer.api.register.IRegisterApi;
import com.galrebex.volunteer.api.register.RegisterApi;
import com.galrebex.volunteer.bean.VolunteerTeamBean;

/**
 * 注册审核
 */
public class VolunteerRegisterTeamManFragment extends SherlockFragment {

	private PullToRefreshListView listView;
	/**
	 * Read once from the arguments; getInt gives 0 if the key is missing. It is passed to the
	 * adapter and into every fetch request.
	 */
	private int selectType;
	private String currentUserId;
	private String districtId;
	private VolunteerRegisterTeamManAdapter adapter;
	private VerifyTeamRegisterTask registerTask;
	/**
	 * Sent as the verify request's state: PASS for the agree button and REJECT for the reject
	 * button.
	 */
	private static final String REJECT = "nopass";
	private static final String PASS = "pass";
	/**
	 * Index of the last page requested, counted from 0 here. For example, after the first load it
	 * is 0, and two pull-ups that both return rows make it 2.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	private GetVolunteerTeamRegisterInfoTask getTeamInfoTask;
	/**
	 * True only for a pull-up fetch. onPostExecute uses it to choose between appending and
	 * replacing, and to step pageIndex back after an empty or failed page.
	 */
	private boolean getMore;
	/**
	 * Search filters. They stay null until the first search, then are set on each search, with
	 * blank fields becoming empty strings. They are sent with every later fetch, including
	 * pull-down and pull-up.
	 */
	private String idcardCode;
	private String mobile;
	private String teamadminname;
	private String teamname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// These are the keys the hosting activity's pager adapter puts in the arguments bundle.
		selectType = getArguments().getInt("selectType");
		currentUserId = getArguments().getString("currentUserId");
		districtId = getArguments().getString("districtId");
		adapter = new VolunteerRegisterTeamManAdapter(getSherlockActivity());
		adapter.setSelectType(selectType);
		// Both buttons go through verifyRegister with a fixed state and comment text, using the
		// row position the adapter reports.
		adapter.setOnClickEventListener(new VolunteerRegisterTeamManAdapter.OnClickEventListener() {

			@Override
			public void onRejectClick(View v, int position) {
				verifyRegister(position, REJECT, "审核不通过");
			}

			@Override
			public void onAgreeClick(View v, int position) {
				verifyRegister(position, PASS, "审核通过");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_registerman, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		listView.setAdapter(adapter);
		// BOTH turns on pull-down and pull-up, which drive the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to the first page and replaces the list, keeping any search filters.
				pageIndex = 0;
				getMore = false;
				getTeamInfo(pageIndex);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before fetching, and getMore=true makes the result
				// append. If that page comes back empty or fails, onPostExecute steps pageIndex back
				// so a later pull asks for it again.
				getMore = true;
				getTeamInfo(++pageIndex);
				
			}
		});
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Overrides the field's initial 1, so the first load asks for page 0; it replaces the list,
		// also when the page's view is made again after a pull-up.
		pageIndex = 0;
		getMore = false;
		getTeamInfo(pageIndex);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		case R.id.menu_search:
			showSearchDialog();
			flag = true;
			break;
		default:
			// Any item other than search finishes the host activity before the superclass handles
			// it.
			getSherlockActivity().finish();
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	private void showSearchDialog() {
		View view = LayoutInflater.from(getSherlockActivity()).inflate(
				R.layout.view_search_team_dialong, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity())
				.setTitle("搜索志愿者").setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText teamName = (EditText) view.findViewById(R.id.team_name);
		final EditText teamAdmin = (EditText) view.findViewById(R.id.admin_name);
		final EditText idCardCode = (EditText) view.findViewById(R.id.idcard_code);
		final EditText mobile = (EditText) view.findViewById(R.id.mobile);
		
		Button search = (Button) view.findViewById(R.id.button_search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A search always replaces the list from page 0. If a fetch is already running,
				// getTeamInfo ignores the call, but the new filters still apply to the next fetch.
				getMore = false;
				teamname = teamName.getText().toString().trim();
				teamadminname = teamAdmin.getText().toString().trim();
				// Qualified because the local EditText named mobile hides this field.
				VolunteerRegisterTeamManFragment.this.mobile = mobile.getText().toString().trim();
				VolunteerRegisterTeamManFragment.this.idcardCode = idCardCode.getText().toString().trim();
				pageIndex = 0;
				getTeamInfo(pageIndex);
				dialog.dismiss();
			}
		});

	}

	public class VerifyTeamRegisterTask extends
			GenericTask {
		/**
		 * Left null when the call throws HttpException, which makes the task report FAILED.
		 */
		public VerifyTeamRegisterResponse response;

		public VerifyTeamRegisterResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... parameters) {
			// Expects "comment", "state" and "teamid" entries, as put by verifyRegister; the user
			// id and token come from the fragment and the application.
			TaskParams param = parameters[0];
			IRegisterApi register = new RegisterApi();
			VerifyTeamRegisterRequest request = new VerifyTeamRegisterRequest();
			try {
					request.setCommentCustomize(param.getString("comment"));
					request.setCurrentUserId(currentUserId);
					request.setState(param.getString("state"));
					request.setTeamId(param.getString("teamid"));
					request.setToken(VolunteerApplication.getInstance()
							.getToken());
					response = register.verifyTeamRegister(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			if (response != null && response.isSuccess()) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}
	}

	private void verifyRegister(final int itemIndex, final String state,
			final String comment) {
		// A click while a verify request is running cancels that request and starts nothing, so
		// another click is needed to send a new one.
		if (registerTask != null
				&& registerTask.getStatus() == AsyncTask.Status.RUNNING) {
			registerTask.cancel(true);
		} else {
			final TaskParams params = new TaskParams();
			params.put("state", state);
			params.put("comment", comment);
			// The row is fixed at click time, and on success it is removed from the adapter if it
			// is still at that index.
			final VolunteerTeamBean item = adapter.getItem(itemIndex);
			params.put("teamid", item.getTeamid());
			registerTask = new VerifyTeamRegisterTask();
			registerTask.setCancelable(true);
			registerTask.setListener(new TaskAdapter() {

				@Override
				public String getName() {
					return getClass().getSimpleName();
				}

				@Override
				public void onPreExecute(GenericTask task) {
					super.onPreExecute(task);
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					super.onPostExecute(task, result);
					// On success a toast shows and the list refreshes whether or not the row was
					// removed; on failure only a toast shows.
					if (result == TaskResult.OK) {
						Toast.makeText(getSherlockActivity(), "操作成功",
								Toast.LENGTH_SHORT).show();
						if (itemIndex < adapter.getCount() && adapter.getItem(itemIndex) == item) {
							adapter.delete(itemIndex);
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getSherlockActivity(), "操作失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			registerTask.execute(params);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the list fetch and a verify call still running are cancelled here.
		if (registerTask != null
				&& registerTask.getStatus() == AsyncTask.Status.RUNNING) {
			registerTask.cancel(true);
		}
		if (getTeamInfoTask != null
				&& getTeamInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			getTeamInfoTask.cancel(true);
		}
	}

	public class GetVolunteerTeamRegisterInfoTask extends
			GenericTask {

		FindTeamRegisterInfoResponse response;

		public FindTeamRegisterInfoResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... parameters) {
			// The filters and selectType are read from the fragment when the task runs, while the
			// page index and size come from the params put by getTeamInfo.
			FindTeamRegisterInfoRequest request = new FindTeamRegisterInfoRequest();
			try {
				request.setCurrentUserId(currentUserId);
				request.setDistrictId(districtId);
				request.setPageIndex(parameters[0].getInt("pageIndex"));
				request.setPageSize(parameters[0].getInt("pageSize"));
				request.setSelectType(selectType);
				request.setIdcardCode(idcardCode);
				request.setMobile(mobile);
				request.setTeamadminname(teamadminname);
				request.setTeamname(teamname);
				IRegisterApi register = new RegisterApi();
				response = register.findTeamRegInfo(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// FAILED covers both a thrown HttpException, which leaves response null, and a
			// response whose success flag is false.
			if (response != null && response.isSuccess()) {
				return TaskResult.OK;
			}
			return TaskResult.FAILED;
		}
	}

	private void getTeamInfo(int pageIndex) {
		// Calls made while a fetch is running are dropped, so getTeamInfoTask in onPostExecute
		// below is the task that just finished.
		if (getTeamInfoTask == null
				|| getTeamInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			final TaskParams params = new TaskParams();
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			getTeamInfoTask = new GetVolunteerTeamRegisterInfoTask();
			getTeamInfoTask.setCancelable(true);
			getTeamInfoTask.setListener(new TaskAdapter() {

				@Override
				public String getName() {
					return getClass().getSimpleName();
				}

				@Override
				public void onPreExecute(GenericTask task) {
					super.onPreExecute(task);
					if (listView != null) {
						// Marks the list as refreshing, so the isRefreshing check in onPostExecute
						// can end the indicator.
						listView.setRefreshing(false);
					}
				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					super.onPostExecute(task, result);
					if (listView != null && listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (result != TaskResult.OK && getMore) {
						VolunteerRegisterTeamManFragment.this.pageIndex--;
					}
					if (result == TaskResult.OK) {
						// Empty page: after a pull-up from page 2, pageIndex is 3 and drops back
						// to 2 with a toast. For a reload, an empty page clears the list and
						// installs the empty view, which is inflated anew each time.
						if (getTeamInfoTask.getResponse().getDataList().size() == 0) {
							if (getMore) {
								VolunteerRegisterTeamManFragment.this.pageIndex--;
								Toast.makeText(getSherlockActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
							} else {
								adapter.clear();
								adapter.notifyDataSetChanged();
								listView.setEmptyView(getActivity()
										.getLayoutInflater().inflate(
												R.layout.listview_empty_view,
												null));
							}
						} else if (getMore) {
							// A non-empty pull-up page is added after the rows already shown.
							adapter.addDatas(getTeamInfoTask
									.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						} else {
							// Any other non-empty result replaces the whole list, as for a first
							// load, a pull-down or a search.
							adapter.setDataList(getTeamInfoTask
									.getResponse().getDataList());
							adapter.notifyDataSetChanged();
						}
					} else if (getTeamInfoTask.getResponse() != null) {
						// no response at all after a network error
						Toast.makeText(getSherlockActivity(),
								getTeamInfoTask.getResponse().getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			getTeamInfoTask.execute(params);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the search item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.menu_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
