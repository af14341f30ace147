/*
 * Binds MissionBean items to mission_item rows showing the subject, a state label, the summary, a
 * date range and a join button. Each end of the date range is trimmed to the text before its first
 * space. The join button reports the bound position to an optional IMissionOperationListener.
 * showState decides whether the mapped state label is shown or the state view is hidden, and
 * addDataListAtFoot appends more items.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.MissionBean;

import java.util.List;

public class MissionAdapter extends GenerateListViewBaseAdapter<MissionBean> {
	/**
	 * Read in fillDataToView, so a change takes effect only when rows are rebound.
	 */
	boolean showState = true;
	public void setShowState(boolean showState) {
		this.showState = showState;
	}

	private class ViewHolder{  
		TextView textView_subject;  
		TextView textView_state;  
		TextView textView_date;
		TextView textView_summary;
		Button button_join;

	}  


	public MissionAdapter(Context context) {
		super(context);
	}
	IMissionOperationListener listener;
	public void setMissionOperationListener(IMissionOperationListener listener){
		this.listener = listener;
	}
	public interface IMissionOperationListener{
		void onJoinClick(int position);
	}
	/**
	 * Null lists are ignored. Appending does not notify the list, so the caller refreshes it.
	 */
	public void addDataListAtFoot(List<MissionBean> lists){
		if (lists != null) {
			mDatas.addAll(lists);
		}
	}
	@Override
	protected View createView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.mission_item, null);
		ViewHolder holder = new ViewHolder();  
		holder.textView_subject = (TextView) convertView.findViewById(R.id.textView_subject);  
		holder.textView_state = (TextView) convertView.findViewById(R.id.textView_state);
		holder.textView_date = (TextView)convertView.findViewById(R.id.textView_date);
		holder.textView_summary = (TextView)convertView.findViewById(R.id.textView_summary);
		holder.button_join = (Button)convertView.findViewById(R.id.button_join);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void fillDataToView(View convertView,final int position) {
		MissionBean item = getItem(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView_subject.setText(item.getSubject());
		if (showState) {
			holder.textView_state.setText(getStatusString(item.getState()));
		}else {
			holder.textView_state.setVisibility(View.GONE);
		}
		
		holder.textView_summary.setText(item.getSummary());
		// Each end is trimmed by formatDateString before the two are joined with "  --  ".
		holder.textView_date.setText(formatDateString(item.getStartDateString())+"  --  " + formatDateString(item.getEndDateString()));
		holder.button_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, join taps do nothing.
				if (listener != null) {
					listener.onJoinClick(position);
				}
			}
		});


	}
	/**
	 * Keeps the text before the first space, so "A B C" becomes "A". Null, empty or space-free
	 * input comes back unchanged.
	 */
	private String formatDateString(String src){
		String result = src;
		if (!TextUtils.isEmpty(result)) {
			int position = result.indexOf(" ");
			if (-1!=position) {
				result = result.substring(0, position);
			}
		}
		return result;
	}

	/**
	 * Maps a mission state code to its display text.
	 * @param state
	 * 状态（1:立项，20:待审批，25:审批通过（旧），35:审批通过，50:正在进行, 100:已完成，1000:已结项）
	 */
	private String getStatusString(String state){
		// Null and empty input get the same label as "0".
		if(TextUtils.isEmpty(state)){
			return "未知";
		}
		else if(state.equalsIgnoreCase("0")){
			return "未知";
		}
		else if(state.equalsIgnoreCase("1")){
			return "立项";
		}
		else if(state.equalsIgnoreCase("20")){
			return "待审批";
		}
		else if(state.equalsIgnoreCase("25")){
			return "审批通过（旧）";
		}
		else if(state.equalsIgnoreCase("35")){
			return "审批通过";
		}
		else if(state.equalsIgnoreCase("50")){
			return "正在进行";
		}
		else if(state.equalsIgnoreCase("100")){
			return "已完成";
		}
		else if(state.equalsIgnoreCase("1000")){
			return "已结项";
		}

		else{
			// Any code not listed, such as "7", gets the same label as "1000".
			return "已结项";
		}

	}

}
