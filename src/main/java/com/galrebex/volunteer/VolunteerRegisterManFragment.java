/*
 * Lists the volunteer registrations of one filter type a page at a time, and lets the user pass or
 * reject each one. onCreate takes the identity and filter from the arguments or from saved state
 * and builds the adapter. onCreateView wires pull-to-refresh, where pulling down reloads page 0
 * and pulling up fetches the next page. onActivityCreated and the search dialog also go through
 * getRegisterInfo, whose listener uses the getMore flag to choose between appending the rows and
 * replacing the list. The two inner tasks read the fragment's own fields and the application token
 * when they build their requests.
 */
package com.galrebex.volunteer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.galrebex.volunteer.adapter.VolunteerRegisterManAdapter;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterResponse;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoResponse;
import com.galrebex.volunteer.api.register.IRegisterApi;
import com.galrebex.volunteer.api.register.RegisterApi;
import com.galrebex.volunteer.bean.UserRegBean;

public class VolunteerRegisterManFragment extends SherlockFragment {
  @SuppressWarnings("unused")
  private static final String TAG = VolunteerRegisterManFragment.class
      .getSimpleName();
  /**
   * These are sent as the request state when a registration is passed or rejected.
   */
  private static final String PASS = "pass";
  private static final String REJECT = "nopass";
  private static final int SEARCH_REQUEST_CODE = 200;

  private String currentUserId;
  private String username, idcardCode, mobile, districtId;
  /**
   * Comes from the host page's position (0 to 2). It is given to both the adapter and each list
   * request.
   */
  private int selectType;
  /**
   * pageIndex is zero-based and counts pages of pageSize rows, so page 2 covers rows 40 to 59.
   */
  private int pageIndex = 0, pageSize = 20;
  /**
   * Set before each list request. True means the result is appended to the list, and an empty or
   * failed page steps pageIndex back. False means the result replaces the list.
   */
  private boolean getMore;

  private VolunteerRegisterManAdapter adapter;
  /**
   * Each field holds the latest task of its kind, so new calls can detect a running task and
   * onDestroy can cancel it.
   */
  private VerifyRegisterTask verifyRegisterTask;
  private GetRegisterInfoTask getRegisterInfoTask;
  private PullToRefreshListView listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // After recreation, the search filter comes back from saved state; paging starts again at page
    // 0 in onActivityCreated. A fresh instance starts with no filter and takes its identity and
    // filter type from the arguments.
    if (savedInstanceState != null) {
      currentUserId = savedInstanceState.getString("currentUserId");
      username = savedInstanceState.getString("username");
      idcardCode = savedInstanceState.getString("idcardCode");
      mobile = savedInstanceState.getString("mobile");
      districtId = savedInstanceState.getString("districtId");
      selectType = savedInstanceState.getInt("selectType");
      pageIndex = savedInstanceState.getInt("pageIndex");
      pageSize = savedInstanceState.getInt("pageSize");
    } else {
      currentUserId = getArguments().getString("currentUserId");
      districtId = getArguments().getString("districtId");
      selectType = getArguments().getInt("selectType");
    }

    // The adapter is created once per fragment instance, so it outlives a recreated view and is
    // attached again in onCreateView.
    adapter = new VolunteerRegisterManAdapter(getActivity());
    adapter.setSelectType(selectType);
    adapter.setOnClickEventListener(new VolunteerRegisterManAdapter.OnClickEventListener() {
      @Override
      public void onRejectClick(View rejectButton, int itemIndex) {
        verifyRegister(itemIndex, REJECT, "审核不通过");
      }

      @Override
      public void onAgreeClick(View agreeButton, int itemIndex) {
        verifyRegister(itemIndex, PASS, "审核通过");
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
    // BOTH turns on pull-down and pull-up, which feed the two callbacks of OnRefreshListener2
    // below.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        Intent intent = new Intent(getSherlockActivity(),
            VolunteerRegisterInfoActivity.class);
        Log.d(TAG, position + "!");
        // Subtracts one from the clicked position before looking up the row, because positions
        // reported by the refreshable list run one ahead of the adapter index here.
        intent.putExtra("userId",
            adapter.getItem(position - 1).getUserId());
        intent.putExtra("currentUserId", currentUserId);

        startActivity(intent);
      }
    });
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down always starts again from page 0 with the current search filter and replaces
        // the list.
        pageIndex = 0;
        getMore = false;
        getRegisterInfo(pageIndex, pageSize, username, mobile, idcardCode);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getMore = true;
        // The index is advanced before the request. If that page comes back empty or fails,
        // onPostExecute steps it back so the next pull asks for the same page again.
        getRegisterInfo(++pageIndex, pageSize, username, mobile, idcardCode);
      }
    });

    adapter.notifyDataSetChanged();

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first load, and the one each time the page's view is made again, replaces the list with
    // page 0 of the current filter. After recreation that is the restored search.
    pageIndex = 0;
    getMore = false;
    getRegisterInfo(0, pageSize, username, mobile, idcardCode);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any item other than search that reaches this fragment closes the host activity.
    switch (item.getItemId()) {
    case R.id.menu_search:
      showSearchDialog();
      return true;
    default:
      getSherlockActivity().finish();
      return super.onOptionsItemSelected(item);
    }
  }

  private void showSearchDialog() {
    View view = LayoutInflater.from(getSherlockActivity()).inflate(
        R.layout.view_search_dialong, null);
    final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
        .setTitle("搜索志愿者").setView(view).create();
    dialog.show();
    final EditText userNameEdit = (EditText) view.findViewById(R.id.user_name);
    final EditText mobileEdit = (EditText) view.findViewById(R.id.mobile);
    final EditText idcardCodeEdit = (EditText) view
        .findViewById(R.id.idcard_code);
    Button search = (Button) view.findViewById(R.id.button_search);
    search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Blank fields become empty strings, not null. The filter fields are updated even when
        // getRegisterInfo skips the request because a load is still running, so the next request
        // then uses the new filter.
        getMore = false;
        username = userNameEdit.getText().toString().trim();
        mobile = mobileEdit.getText().toString().trim();
        idcardCode = idcardCodeEdit.getText().toString().trim();
        pageIndex = 0;
        getRegisterInfo(pageIndex, pageSize, username, mobile, idcardCode);
        dialog.dismiss();
      }
    });
  }

  @Override
  public void onDestroy() {
    // Cancels any request still running when the fragment goes away.
    if (verifyRegisterTask != null
        && verifyRegisterTask.getStatus() == AsyncTask.Status.RUNNING) {
      verifyRegisterTask.cancel(true);
    }
    if (getRegisterInfoTask != null
        && getRegisterInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
      getRegisterInfoTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved pageIndex is restored in onCreate, but onActivityCreated sets it back to 0 before
    // loading.
    outState.putString("currentUserId", currentUserId);
    outState.putString("username", username);
    outState.putString("idcardCode", idcardCode);
    outState.putString("mobile", mobile);
    outState.putString("districtId", districtId);
    outState.putInt("selectType", selectType);
    outState.putInt("pageIndex", pageIndex);
    outState.putInt("pageSize", pageSize);

    super.onSaveInstanceState(outState);
  }

  /**
   * Sends a pass or reject for the row at itemIndex. If a verify request is already running, the
   * click cancels that request and sends nothing. For example, agreeing on row 3 while idle sends
   * PASS with that row's userId, and on OK the row is deleted.
   */
  private void verifyRegister(final int itemIndex, String state, String comment) {
    if (verifyRegisterTask != null
        && verifyRegisterTask.getStatus() == AsyncTask.Status.RUNNING) {
      verifyRegisterTask.cancel(true);
    } else {
      TaskParams params = new TaskParams();
      params.put("state", state);
      params.put("comment", comment);
      // The row is looked up at click time. On success it is removed if still at itemIndex.
      final UserRegBean item = adapter.getItem(itemIndex);
      params.put("userId", item.getUserId());

      verifyRegisterTask = new VerifyRegisterTask();
      verifyRegisterTask.setCancelable(true);
      verifyRegisterTask.setListener(new TaskAdapter() {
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
          if (result == TaskResult.OK) {
            Toast.makeText(getSherlockActivity(), "操作成功", Toast.LENGTH_SHORT)
                .show();
            // The list can be replaced or extended while the request runs. The identity check
            // stops a different row from being deleted. For example, if a pull-down reloaded the
            // list, getItem(3) is a new object and nothing is removed.
            if (itemIndex < adapter.getCount() && adapter.getItem(itemIndex) == item) {
              adapter.delete(itemIndex);
            }
            adapter.notifyDataSetChanged();
          } else {
            Toast.makeText(getSherlockActivity(), "操作失败", Toast.LENGTH_SHORT)
                .show();
          }
        }
      });
      verifyRegisterTask.execute(params);
    }
  }

  /**
   * Starts a GetRegisterInfoTask only when none is running, and otherwise returns without doing
   * anything. The parameters shadow the fields of the same names, and the task reads districtId,
   * selectType and currentUserId from the fields.
   */
  private void getRegisterInfo(int pageIndex, int pageSize, String userName,
      String mobile, String idcardCode) {
    Log.d(TAG, pageIndex + "");
    if (getRegisterInfoTask == null
        || getRegisterInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
      TaskParams param = new TaskParams();
      param.put("pageIndex", pageIndex);
      param.put("pageSize", pageSize);
      param.put("username", userName);
      param.put("mobile", mobile);
      param.put("idcardCode", idcardCode);

      getRegisterInfoTask = new GetRegisterInfoTask();
      getRegisterInfoTask.setListener(new TaskAdapter() {
        @Override
        public String getName() {
          return getClass().getSimpleName();
        }

        @Override
        public void onPreExecute(GenericTask task) {
          super.onPreExecute(task);
          // Puts the list into its refreshing state while loading, and onPostExecute ends that
          // state with onRefreshComplete.
          if (listView != null) {
            listView.setRefreshing(false);
          }
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
          super.onPostExecute(task, result);
          if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
          }
          // An OK result with no rows either undoes a pull-up's page advance or clears the list
          // and shows the empty view. An OK result with rows is appended or replaces the list,
          // depending on getMore.
          if (result == TaskResult.OK) {
            // Reads the response through the field. Because getRegisterInfo will not start a new
            // task while this one runs, the field still refers to this task.
            Log.d(TAG, getRegisterInfoTask.getResponse().getDataList().size()
                + "");
            if (getRegisterInfoTask.getResponse().getDataList().size() == 0) {
              if (getMore) {
                // For example, pulling up at page 2 requests page 3, and when it comes back empty
                // pageIndex returns to 2.
                --VolunteerRegisterManFragment.this.pageIndex;
                Toast.makeText(getSherlockActivity(), "没有更多数据",
                    Toast.LENGTH_SHORT).show();
              } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
                // The empty view is inflated again each time a replace-mode load comes back with
                // no rows.
                listView.setEmptyView(getActivity().getLayoutInflater()
                    .inflate(R.layout.listview_empty_view, null));
              }
            } else {
              if (getMore) {
                adapter.addDatas(getRegisterInfoTask.getResponse()
                    .getDataList());
                adapter.notifyDataSetChanged();
              } else {
                adapter.clear();
                adapter.setDataList(getRegisterInfoTask.getResponse()
                    .getDataList());
                adapter.notifyDataSetChanged();
              }
            }
          } else {
            if (getMore) {
              --VolunteerRegisterManFragment.this.pageIndex;
            }
            // A response that exists but failed carries a server message. A null response means
            // the HTTP call threw or returned nothing, and a generic toast is shown instead.
            if (getRegisterInfoTask.getResponse() != null) {
              Toast.makeText(getSherlockActivity(),
                  getRegisterInfoTask.getResponse().getMsg(),
                  Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(getSherlockActivity(), "网络错误", Toast.LENGTH_SHORT)
                  .show();
            }
          }
        }
      });
      getRegisterInfoTask.execute(param);
    }
  }

  /**
   * An inner class, so it reads currentUserId from the fragment when it runs. The state, comment
   * and userId come from the task parameters.
   */
  public class VerifyRegisterTask extends GenericTask {
    public VerifyRegisterResponse response;

    public VerifyRegisterResponse getResponse() {
      return response;
    }

    @Override
    protected TaskResult _doInBackground(TaskParams... params) {
      TaskParams param = params[0];
      IRegisterApi registerApi = new RegisterApi();
      VerifyRegisterRequest request = new VerifyRegisterRequest();
      try {
        request.setCommentCustomize(param.getString("comment"));
        request.setCurrentUserId(currentUserId);
        request.setState(param.getString("state"));
        request.setUserId(param.getString("userId"));
        request.setToken(VolunteerApplication.getInstance().getToken());

        response = registerApi.verifyRegister(request);
      } catch (HttpException e) {
        e.printStackTrace();
      }
      // OK only when a response came back and reports success. An HttpException leaves response
      // null, so the result is FAILED.
      return (response != null && response.isSuccess()) ? TaskResult.OK
          : TaskResult.FAILED;
    }
  }

  /**
   * The name, mobile, ID card and paging values come from the parameters. districtId, selectType
   * and currentUserId are read from the fragment fields when the task runs.
   */
  public class GetRegisterInfoTask extends GenericTask {
    public FindRegisterInfoResponse response;

    public FindRegisterInfoResponse getResponse() {
      return response;
    }

    @Override
    protected TaskResult _doInBackground(TaskParams... params) {
      TaskParams param = params[0];
      IRegisterApi registerApi = new RegisterApi();
      FindRegisterInfoRequest request = new FindRegisterInfoRequest();
      try {
        request.setCurrentUserId(currentUserId);
        request.setUsername(param.getString("username"));
        request.setIdcardCode(param.getString("idcardCode"));
        request.setMobile(param.getString("mobile"));
        request.setDistrictId(districtId);
        request.setSelectType(selectType);
        request.setPageIndex(param.getInt("pageIndex"));
        request.setPageSize(param.getInt("pageSize"));
        request.setToken(VolunteerApplication.getInstance().getToken());

        response = registerApi.findRegInfo(request);
      } catch (HttpException e) {
        e.printStackTrace();
      }
      // As with the verify task, a thrown HttpException or an unsuccessful response gives FAILED,
      // which the listener turns into a toast and, for a pull-up, a page step back.
      return (response != null && response.isSuccess()) ? TaskResult.OK
          : TaskResult.FAILED;
    }
  }
}
