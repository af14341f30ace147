/*
 * Shows CheckTeamBean team names with a checkbox each, and keeps at most one checked row as a
 * position in selectedPositions. Checking a box clears the list, records that position and calls
 * notifyDataSetChanged, so every visible row rebinds and the others uncheck. Unchecking a box
 * leaves the list empty. setSelectedPosition preselects a row from outside, and
 * getSelectedPosition reads the choice back.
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

public class CheckSubTeamAdapter extends GenerateListViewBaseAdapter<CheckTeamBean> {
	public CheckSubTeamAdapter(Context context) {
		super(context);

	}
	int selectedPosition;
	/**
	 * Holds zero or one position, because every writer clears it before adding.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();
	public int getSelectedPosition() {
		if(selectedPositions.size()>0)
			return selectedPositions.get(0);
		else {
			// -1 means nothing is selected.
			return -1;
		}
	}
	public void setSelectedPosition(int selectedPosition) {
		selectedPositions.clear();
		selectedPositions.add(selectedPosition);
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
	@Override
	protected void fillDataToView(View convertView, final int position) {
		CheckTeamBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_district.setText(item.getMissionTeamname());
		// The old listener is detached first so that setChecked below cannot fire a listener
		// captured for another position on a recycled row, which would rewrite the selection in
		// the middle of binding.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selectedPositions.contains(position)) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}

		// The arrow stays hidden on every row of this list.
		holder.imageView_arrow.setVisibility(View.GONE);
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
