/*
 * Lists ProjectBean items with their subject and state, and reports taps on a row's content area
 * to an optional OnitemClickListener. fillDataToView binds the ViewHolder cached in the row's tag
 * and attaches a click handler that captures the row's bean. The listener therefore receives the
 * item itself rather than its position.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ProjectBean;

public class GetMyprojectsAdapter extends GenerateListViewBaseAdapter<ProjectBean> {

	/**
	 * May be null, in which case taps are ignored.
	 */
	private OnitemClickListener mOnItemClickListener;

	public GetMyprojectsAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.my_project_list_item,
				null);
		ViewHolder holder = new ViewHolder();
		holder.projectName = (TextView) view.findViewById(R.id.textView_subject);
		holder.projectState = (TextView) view.findViewById(R.id.textView_state);
		holder.layoutContent = (RelativeLayout)view.findViewById(R.id.layout_content);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		final ProjectBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.projectName.setText(item.getSubject());
		holder.projectState.setText(item.getState());
		// The handler is replaced on every fill, so a recycled row reports the bean it now shows,
		// not the one it showed before.
		holder.layoutContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(item);
				}
				
			}
		});
		
	}

	public class ViewHolder {
		TextView projectName;
		TextView projectState;
		RelativeLayout layoutContent;
	}
	
	public interface OnitemClickListener{
		void onItemClick(ProjectBean item);
	}
	
	/**
	 * The listener is read at click time, so setting it after rows are bound still takes effect.
	 */
	public void setOnitemClickListener(OnitemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
	}

}
