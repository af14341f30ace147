/*
 * Binds FlightBean items to flight_item rows showing a caption, a start--end time range, a person
 * upper limit and the monitor. createView caches the looked-up views in a ViewHolder stored in the
 * row's tag, and fillDataToView reads them back. addDataListAtFoot appends further items to the
 * data.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.FlightBean;

import java.util.List;

public class FlightAdapter extends GenerateListViewBaseAdapter<FlightBean> {
	public FlightAdapter(Context context) {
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
	 * Appends to the end of mDatas and ignores null. It does not call notifyDataSetChanged, which
	 * leaves the refresh to the caller.
	 */
	public void addDataListAtFoot(List<FlightBean> lists){
		if (lists != null) {
			mDatas.addAll(lists);
		}
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		FlightBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_caption.setText(item.getCaption());
		// Start and end are joined with "--" exactly as the bean returns them.
		holder.textView_date.setText(item.getStarttime()+"--"+item.getEndtime());
		// %s prints each value's string form, so a null limit or monitor shows as "null".
		holder.textView_limit.setText(String.format("人数上限（%s）", item.getPersonUpperLimit()));
		holder.textView_monitor.setText(String.format("组长（%s）", item.getMonitor()));

	}
	
	class ViewHolder {
		TextView textView_caption;
		TextView textView_monitor;
		TextView textView_date;
		TextView textView_limit;
	}
	
}
