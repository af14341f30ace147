/*
 * Lists CheckTeamBean teams with single-choice checkboxes, plus an arrow on rows whose childFlag
 * is not -1. The selection lives in selectedPositions: the checkbox listener clears it, adds the
 * checked row, then calls notifyDataSetChanged so all rows rebind to match. setChildTeam changes a
 * bean's childFlag and refreshes the list. getSelectTeam returns the bean behind the current
 * selection.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.CheckTeamBean;

import java.util.ArrayList;
import java.util.List;

public class CheckTeamAdapter extends GenerateListViewBaseAdapter<CheckTeamBean> {
	public CheckTeamAdapter(Context context) {
		super(context);

	}
	List<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * The flag is written into the bean itself, so it stays with the data, and the refresh
	 * recomputes the arrow visibility.
	 */
	public void setChildTeam(int childFlag, int position) {
		
		getItem(position).setChildFlag(childFlag);
		
		notifyDataSetChanged();

	}
	class ViewHolder {
		TextView textView_district;
		CheckBox checkBox;
		ImageView imageView_arrow; 
	}
	@Override
	protected View createView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.district_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textView_district = (TextView) convertView.findViewById(R.id.textView_district);
		holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
		holder.imageView_arrow = (ImageView)convertView.findViewById(R.id.imageView_arrow);
		convertView.setTag(holder);
		return convertView;
	}
	public CheckTeamBean getSelectTeam(){
		if(selectedPositions.size() == 0 ){
			return null;
		}else{
			// Only the first entry is read; the listener keeps at most one.
			return getItem(selectedPositions.get(0));
		}
	}
	@Override
	protected void fillDataToView(View convertView, final int position) {
		CheckTeamBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_district.setText(item.getMissionTeamname());
		// -1 hides the arrow; any other value, including 0, shows it.
		if (item.getChildFlag() == -1) {
			holder.imageView_arrow.setVisibility(View.GONE);
		}else {
			holder.imageView_arrow.setVisibility(View.VISIBLE);
		}
		// The listener is cleared first so that restoring the checked state during binding does
		// not trigger the previous listener and alter selectedPositions.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selectedPositions.contains(position)) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				selectedPositions.clear();
				if (isChecked) {
					selectedPositions.add(position);
				}

				notifyDataSetChanged();

			}
		});
		
		
	}

}
