/*
 * Shows one status post in a list header, pages its replies in below, and lets the user post a
 * reply or add the post to favourites. onCreate takes the StatusBean and UserBean from the
 * launching intent before building views, since the header and every request read them.
 * GetWeiboReplayTask fetches PAGE_SIZE replies per page, and onTaskPostExecute expects that task
 * type when it fills the adapter. Scrolling to the last item asks for the next page.
 * PostWeiboCommentTask and CollectWeiboTask send a reply or a favourite, and their listeners
 * update the list or show a toast.
 */
package com.galrebex.volunteer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrebex.http_library.HttpException;
import com.galrebex.image_library.ImageCache;
import com.galrebex.image_library.ImageFetcher;
import com.galrebex.image_library.ImageWorker;
import com.galrebex.task_library.GenericTask;
import com.galrebex.task_library.TaskAdapter;
import com.galrebex.task_library.TaskListener;
import com.galrebex.task_library.TaskParams;
import com.galrebex.task_library.TaskResult;
import com.galrebex.volunteer.adapter.WeiboReplyAdapter;
import com.galrebex.volunteer.api.message.user.CollectWeiboRequest;
import com.galrebex.volunteer.api.message.user.CollectWeiboResponse;
import com.galrebex.volunteer.api.message.user.GetWeiboReplyByIdRequest;
import com.galrebex.volunteer.api.message.user.PostWeiboCommentRequest;
import com.galrebex.volunteer.api.message.user.PostWeiboCommentResponse;
import com.galrebex.volunteer.api.message.user.WeiboReplyResponse;
import com.galrebex.volunteer.bean.StatusBean;
import com.galrebex.volunteer.bean.UserBean;
import com.galrebex.volunteer.bean.WeiboReplyBean;

public class WeiboReplyActivity extends BaseActivity {

	private TextView userName;

	private TextView postContent;

	private TextView postTime;

	private ImageView userHeader;

	private ImageView postImage;
	
	private Button commentButton;
	
	private EditText commentText;

	/**
	 * Last page merged into the list; it starts at 1 and grows only when a follow-up page returns
	 * replies.
	 */
	private int pageIndex = 1;

	private static final int PAGE_SIZE = 10;

	/**
	 * Latest reply fetch; the scroll listener checks its status so two fetches never overlap.
	 */
	private GetWeiboReplayTask mTask;

	private WeiboReplyAdapter adapter;

	/**
	 * False until the first scroll to the end; nothing resets it, so every later result is
	 * appended rather than replacing the list.
	 */
	private boolean getMore;

	private StatusBean status;

	private PostWeiboCommentTask postWeiboCommentTask;

	private CollectWeiboTask collectWeiboTask;
	
	private UserBean user;
	
	/**
	 * Two fetchers, one for the avatar and one for the post picture, sharing the single cache
	 * built in createImageWorker.
	 */
	private ImageFetcher userHeadImageWorker;
	
	private ImageFetcher postImageWorker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, whose findViewById calls search this layout.
		setContentView(R.layout.activity_status_detail);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("动态详情");
		if (getIntent() != null) {
			// Both beans arrive as Serializable extras under "statusBean" and "user".
			status = (StatusBean) getIntent().getSerializableExtra("statusBean");
			user = (UserBean) getIntent().getSerializableExtra("user");
		}
		initViews();
		// getMore is still false, so this first page replaces the adapter data.
		getWeiboData(pageIndex, PAGE_SIZE);
	}
	private void initViews() {
		adapter = new WeiboReplyAdapter(this);
		// Inflated with no parent, so its fields are looked up on this view, while the comment box
		// and list come from the activity layout.
		View view = getLayoutInflater().inflate(R.layout.header_status_list,
				null);
		userHeader = (ImageView) view.findViewById(R.id.user_image);
		postImage = (ImageView) view.findViewById(R.id.post_image);
		userName = (TextView) view.findViewById(R.id.user_name);
		postContent = (TextView) view.findViewById(R.id.post_content);
		postTime = (TextView) view.findViewById(R.id.post_datetime);
		commentButton = (Button) findViewById(R.id.comment_button);
		commentText = (EditText) findViewById(R.id.comment_text);
		PullToRefreshListView pullToRefreshReplyList = (PullToRefreshListView) findViewById(R.id.reply_list);
		// Pull gestures are off; more pages load only through the last-item listener below.
		pullToRefreshReplyList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshReplyList.setAdapter(adapter);
		// Added to the inner ListView so the post scrolls together with its replies.
		pullToRefreshReplyList.getRefreshableView().addHeaderView(view);
		pullToRefreshReplyList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Nothing starts while a fetch runs. The page after pageIndex is asked for;
				// pageIndex advances only when that page brings replies.
				if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
					getMore = true;
					getWeiboData(pageIndex + 1, PAGE_SIZE);
				}
			}
		});
		userName.setText(status.getUserName());
		postContent.setText(status.getContent());
		postTime.setText(status.getCreateTime());
		// The workers must exist before the loadImage calls.
		createImageWorker();
		// Index 0 is the only item each worker adapter exposes (getSize returns 1); getItem
		// ignores the index and builds the URL from status.
		userHeadImageWorker.loadImage(0, userHeader);
		postImageWorker.loadImage(0, postImage);
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postWeiboComment();
			}
		});
		
	}
	
	private void postWeiboComment() {
		TaskParams params = new TaskParams();
		// The field text is sent as is, including an empty string.
		params.put("currentUserId", user.getUserId());
		params.put("content", commentText.getText().toString());
		params.put("weiboId", status.getWeiboId());
		postWeiboCommentTask = new PostWeiboCommentTask();
		postWeiboCommentTask.setListener(postWeiboCommentTaskListener);
		postWeiboCommentTask.execute(params);
	}
	
	private void createImageWorker(){
		// One "thumbnail" cache is shared by both fetchers below.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("thumbnail");
		ImageCache imageCache  = new ImageCache(this, cacheParams);
		// Images are sized to the dimension resource for each view.
		userHeadImageWorker = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.status_user_head));
		userHeadImageWorker.setImageCache(imageCache);
		userHeadImageWorker.setAdapter(new ImageWorker.ImageWorkerAdapter(){
			@Override
			public int getSize() {
				return 1;
			}
			@Override
			public Object getItem(int num) {
				return VolunteerApplication.getInstance().getUserApi().fillUserHeadImageUrl(status.getPortrain());
			}
		});
		
		postImageWorker = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.status_content));
		postImageWorker.setImageCache(imageCache);
		postImageWorker.setAdapter(new ImageWorker.ImageWorkerAdapter(){
			@Override
			public int getSize() {
				return 1;
			}
			@Override
			public Object getItem(int num) {
				return VolunteerApplication.getInstance().getUserApi().fillWeiboImageUrl(status.getPicOriginal());
			}
		});
	}
	
	/**
	 * Shows a cancelable, indeterminate progress dialog while the reply posts; on success it
	 * appends a locally built reply instead of fetching again.
	 */
	TaskListener postWeiboCommentTaskListener = new TaskAdapter() {
		
		ProgressDialog pg;
		@Override
		public String getName() {
			return getClass().getSimpleName();
		}
		@Override
		public void onPreExecute(GenericTask task) {
			super.onPreExecute(task);
			pg = ProgressDialog.show(WeiboReplyActivity.this, "", getString(R.string.loading), true, true);
		}
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			pg.dismiss();
			if(result ==TaskResult.OK){
				// A reply is added only when the task returned OK and the server status string
				// equals "OK", ignoring case.
				if(postWeiboCommentTask.getResponse().getStatus().equalsIgnoreCase("OK")){
					WeiboReplyBean bean = new WeiboReplyBean();
					// The text is read again at completion, so the shown reply is whatever the
					// field holds then.
					bean.setContent(commentText.getText().toString());
					bean.setUserName(user.getUserName());
					bean.setUserId(user.getUserId());
					adapter.addData(bean);
					adapter.notifyDataSetChanged();
					commentText.setText("");
				}
			}
			
		}
	};

	private void getWeiboData(int pageIndex, int pageSize) {
		TaskParams params = new TaskParams();
		// Page numbers go in as ints; GetWeiboReplayTask reads them back with getString.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("weiboId", status.getWeiboId());
		params.put("userId", user.getUserId());
		// A new task is made for each call, because a task instance runs once; keeping it in mTask
		// lets the scroll check see it.
		mTask = new GetWeiboReplayTask();
		mTask.setListener(taskListener);
		mTask.execute(params);
	}

	@Override
	TaskResult doTaskInBackground(TaskParams... params) {
		// Returns null; the work of this screen runs in its own task classes instead.
		return null;
	}

	@Override
	void onTaskPreExecute() {

	}

	@Override
	void onTaskPostExecute(GenericTask task, TaskResult result) {
		// Reads the fetch that finished; the first page replaces the adapter data, and later
		// pages are appended.
		WeiboReplyResponse response = ((GetWeiboReplayTask) task).getWeiboReplyResponse();
		// Example: on page 1 the user scrolls to the end, and page 2 is fetched. If it brings 10
		// replies, pageIndex becomes 2 and they are appended. If it brings 0, pageIndex stays 1,
		// so the next scroll asks for page 2 again.
		if (result == TaskResult.OK) {
			if (getMore) {
				if (response.getDataList().size() > 0) {
					pageIndex++;
				}
				adapter.addDatas(response.getDataList());
			} else {
				adapter.setDataList(response.getDataList());
			}
			adapter.notifyDataSetChanged();
		} else if (response != null) {
			Toast.makeText(this, response.getMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	void onTaskCancel() {

	}

	/**
	 * Fetches one page of replies for the post, with the page number, size, post id and user id
	 * taken from the TaskParams.
	 */
	private class GetWeiboReplayTask extends GenericTask {

		private WeiboReplyResponse weiboReplyResponse;

		public WeiboReplyResponse getWeiboReplyResponse() {
			return weiboReplyResponse;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			GetWeiboReplyByIdRequest request = new GetWeiboReplyByIdRequest();
			try {
				// The application token goes with each request.
				request.setToken(VolunteerApplication.getInstance().getToken());
				request.setWeiboId(param.getString("weiboId"));
				request.setCurrentUserId(param.getString("userId"));
				request.setPageIndex(param.getString("pageIndex"));
				request.setPageSize(param.getString("pageSize"));
				weiboReplyResponse = VolunteerApplication
						.getInstance().getUserApi().getWeiboReply(request);
			} catch (HttpException e) {
				// An HttpException is only printed; the response stays unset, which yields FAILED
				// below.
				e.printStackTrace();
			}
			// OK needs a response that reports success; anything else is FAILED.
			return weiboReplyResponse != null && weiboReplyResponse.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	
	/**
	 * Posts the comment text for the post on behalf of the current user.
	 */
	private class PostWeiboCommentTask extends GenericTask{
		PostWeiboCommentResponse response;
		public PostWeiboCommentResponse getResponse() {
			return response;
		}
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			PostWeiboCommentRequest request = new PostWeiboCommentRequest();
			try {
				request.setContent(param.getString("content"));
				request.setCurrentUserId(param.getString("currentUserId"));
				// The post id is read here with getInt, while the fetch task reads it with
				// getString.
				request.setWeiboId(param.getInt("weiboId"));
				request.setToken(VolunteerApplication.getInstance().getToken());
				response = VolunteerApplication.getInstance().getUserApi().postWeiboComment(request);
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// Like the fetch task, OK needs a non-null response that reports success.
			return response != null && response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_collection,menu);
		// The menu from menu_collection carries the favourite item handled below.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 收藏 favourites the status shown; any other item, such as home-as-up, closes this screen.
		if (item.getItemId() == R.id.menu_collection) {
			collectWeiboTask = new CollectWeiboTask();
			collectWeiboTask.setListener(collectWeiboTaskListener);
			collectWeiboTask.execute();
		} else {
			finish();
		}
		// Returning true marks every item as handled here.
		return true;
	}

	/**
	 * Reports the favourite result: a fixed success text on OK, otherwise the message from the
	 * task's response.
	 */
	TaskListener collectWeiboTaskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return getClass().getSimpleName();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			Toast.makeText(WeiboReplyActivity.this, result == TaskResult.OK ? "收藏成功"
					: collectWeiboTask.getResponse().getMsg(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Marks the shown post as a favourite of the current user.
	 */
	private class CollectWeiboTask extends GenericTask {
		CollectWeiboResponse response;

		public CollectWeiboResponse getResponse() {
			return response;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Takes no TaskParams; the post id and user id come straight from the activity fields.
			CollectWeiboRequest request = new CollectWeiboRequest();
			request.setToken(VolunteerApplication.getInstance().getToken());
			request.setWeiboId(status.getWeiboId());
			request.setCurrentUserId(user.getUserId());
			response = VolunteerApplication.getInstance().getUserApi()
					.collectWeibo(request);
			// The result follows only the isSuccess flag of the response.
			return response.isSuccess() ? TaskResult.OK : TaskResult.FAILED;
		}
	}

}
