/*
 * Binds status posts into rows with the author name, time, text, reply count, an optional picture
 * and an avatar, and forwards comment and favorite clicks to optional listeners. createImageWorker
 * sets up two fetchers: mImageWorker for post pictures and userHeadImageWorker for avatars. The
 * avatar fetcher shares mImageCache and finds its URL through its own ImageWorkerAdapter. Both
 * load by list position, so positions must index the same mDatas the list shows.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.image_library.ImageFetcher;
import com.galrebex.image_library.ImageWorker;
import com.galrebex.volunteer.R;
import com.galrebex.volunteer.VolunteerApplication;
import com.galrebex.volunteer.bean.StatusBean;

import java.util.List;

public class StatusAdapter extends
		GenerateListViewWithImagesBaseAdapter<StatusBean> {

	private OnCommentClickListener mOnCommentClickListener;

	private OnCollectClickListener mOnCollectClickListener;

	/**
	 * Second fetcher, sized from the status_user_head dimension, used only for avatars.
	 */
	ImageFetcher userHeadImageWorker;

	public interface OnCollectClickListener {
		void onCollectClick(View view, String weiboId);
	}

	public interface OnCommentClickListener {
		void onCommentClick(View view, StatusBean item);
	}

	public StatusAdapter(Context context) {
		super(context);
	}

	@Override
	protected void createImageWorker() {

		// imagefetcher for status pictures
		mImageWorker = new ImageFetcher(mContext, mContext.getResources()
				.getDimensionPixelSize(R.dimen.status_content));

		// imagefetch for user head
		userHeadImageWorker = new ImageFetcher(mContext, mContext
				.getResources().getDimensionPixelSize(R.dimen.status_user_head));
		userHeadImageWorker.setImageCache(mImageCache);
		// When portrain is empty, the avatar URL falls back to picMiddle and then picLittle; only
		// when all three are empty is the empty portrain passed on. Every choice goes through
		// fillUserHeadImageUrl.
		userHeadImageWorker.setAdapter(new ImageWorker.ImageWorkerAdapter() {

			@Override
			public Object getItem(int position) {
				StatusBean item = StatusAdapter.this.getItem(position);

				if (TextUtils.isEmpty(item.getPortrain())) {
					if (!TextUtils.isEmpty(item.getPicMiddle()))
						return VolunteerApplication.getInstance().getUserApi()
								.fillUserHeadImageUrl(item.getPicMiddle());
					if (!TextUtils.isEmpty(item.getPicLittle()))
						return VolunteerApplication.getInstance().getUserApi()
								.fillUserHeadImageUrl(item.getPicLittle());
				}

				return VolunteerApplication.getInstance().getUserApi()
						.fillUserHeadImageUrl(item.getPortrain());

			}

			@Override
			public int getSize() {
				// The size is read from the live data list, so it follows later appends.
				return mDatas.size();
			}
		});
	}

	/**
	 * Appends to the inherited data list, keeping duplicates and ignoring null. It requests no
	 * redraw, so the caller must notify the list.
	 */
	public void addDataListAtFoot(List<StatusBean> lists) {
		if (null != lists) {
			mDatas.addAll(lists);
		}
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.status_item, null);
		ViewHolder holder = new ViewHolder();

		holder.imageView_head = (ImageView) view
				.findViewById(R.id.imageView_head);
		holder.textView_name = (TextView) view.findViewById(R.id.textView_name);
		holder.textView_createTime = (TextView) view
				.findViewById(R.id.textView_createTime);
		holder.textView_content = (TextView) view
				.findViewById(R.id.textView_content);

		holder.imageView_picOriginal = (ImageView) view
				.findViewById(R.id.imageView_picOriginal);

		holder.button_favorite = (Button) view
				.findViewById(R.id.button_favorite);

		holder.button_comment = (Button) view.findViewById(R.id.button_comment);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void fillDataToView(View convertView, final int position) {
		final StatusBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView_name.setText(item.getUserName());
		holder.textView_createTime.setText(item.getCreateTime());
		holder.textView_content.setText(item.getContent());
		// Shows the reply count in parentheses, so 3 shows as "(3)"; %s prints a null count as
		// "null".
		holder.button_comment.setText(String.format("(%s)",
				item.getCountReply()));

		// The picture view is hidden when there is no original picture URL, and no load is started
		// for it.
		if (TextUtils.isEmpty(item.getPicOriginal())) {
			holder.imageView_picOriginal.setVisibility(View.GONE);
		} else {
			holder.imageView_picOriginal.setVisibility(View.VISIBLE);
			mImageWorker.loadImage(position, holder.imageView_picOriginal);
		}

		// Without portrain, the bundled default avatar is set and the avatar fetcher is not
		// called.
		if (TextUtils.isEmpty(item.getPortrain())) {
			holder.imageView_head.setImageResource(R.drawable.user_head);
		} else {
			userHeadImageWorker.loadImage(position, holder.imageView_head);
		}

		// The comment click passes the whole item captured at bind time, while the favorite click
		// passes only its weiboId.
		holder.button_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mOnCommentClickListener) {
					mOnCommentClickListener.onCommentClick(view, item);
				}
			}
		});

		holder.button_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != mOnCollectClickListener) {
					mOnCollectClickListener.onCollectClick(view,
							item.getWeiboId());
				}
			}
		});

	}

	/**
	 * Returns the original picture URL for an index; it can be empty, but fillDataToView starts a
	 * load only when it is not.
	 */
	@Override
	protected Object getImageUrl(int index) {
		StatusBean item = getItem(index);
		return item.getPicOriginal();
	}

	class ViewHolder {
		ImageView imageView_head;
		TextView textView_name;
		TextView textView_createTime;
		TextView textView_content;
		ImageView imageView_picOriginal;
		Button button_favorite;
		Button button_comment;

	}

	public void setOnCommentClickListener(
			OnCommentClickListener mCommentClickListener) {
		this.mOnCommentClickListener = mCommentClickListener;
	}

	public void setOnCollectClickListener(
			OnCollectClickListener mCollectClickListener) {
		this.mOnCollectClickListener = mCollectClickListener;
	}
}
