/*
 * Shows PlantBean items in the same flight_item layout as FlightAdapter, filling the caption, the
 * start--end range and the person upper limit. Views are cached in a ViewHolder tag when a row is
 * created and read back when it is bound. addDataListAtFoot appends more items.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.PlantBean;

import java.util.List;

public class FlightVistorAdapter extends GenerateListViewBaseAdapter<PlantBean> {
	public FlightVistorAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected View createView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.flight_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textView_caption = (TextView) convertView.findViewById(R.id.textView_caption);
		holder.textView_date = (TextView) convertView.findViewById(R.id.textView_date);
		holder.textView_monitor = (TextView)convertView.findViewById(R.id.textView_monitor);
		holder.textView_limit = (TextView)convertView.findViewById(R.id.textView_limit);
		convertView.setTag(holder);
		return convertView;
	}
	/**
	 * Null lists are ignored. Items go to the end without notifying the list, so the caller
	 * triggers the refresh.
	 */
	public void addDataListAtFoot(List<PlantBean> lists){
		if (lists != null) {
			mDatas.addAll(lists);
		}
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		PlantBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_caption.setText(item.getCaption());
		// The start and end times are concatenated around "--" unchanged.
		holder.textView_date.setText(item.getStarttime()+"--"+item.getEndtime());
		holder.textView_limit.setText(String.format("人数上限（%s）", item.getPersonUpperLimit()));

	}
	
	class ViewHolder {
		TextView textView_caption;
		TextView textView_monitor;
		TextView textView_date;
		TextView textView_limit;
	}
	
}
