/*
 * Binds reply records into rows showing content, creation time and user name. createView tags each
 * inflated row with a ViewHolder, and fillDataToView fills that holder from the WeiboReplyBean at
 * the given position.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.WeiboReplyBean;

public class WeiboReplyAdapter extends GenerateListViewBaseAdapter<WeiboReplyBean> {

	
	public WeiboReplyAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.weibo_detail_item, null);
		ViewHolder vh = new ViewHolder();
		vh.imageView_head = (ImageView) view.findViewById(R.id.user_image);// 头像
		vh.textView_content = (TextView) view.findViewById(R.id.post_content);// 内容
		vh.textView_createTime = (TextView) view.findViewById(R.id.post_datetime);// 创建时间
		vh.textView_name = (TextView) view.findViewById(R.id.user_name);// 姓名
		view.setTag(vh);
		return view;
	}

	class ViewHolder {
		ImageView imageView_head;
		TextView textView_content;
		TextView textView_createTime;
		TextView textView_name;
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		WeiboReplyBean replyBean = getItem(position);
		// Relies on the tag set in createView; a view inflated elsewhere would fail this cast.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.textView_content.setText(replyBean.getContent());// 内容
		// The creation time string is shown exactly as received, with no formatting.
		vh.textView_createTime.setText(replyBean.getCreateTime());// 创建时间
		vh.textView_name.setText(replyBean.getUserName());// 姓名
	}
}
