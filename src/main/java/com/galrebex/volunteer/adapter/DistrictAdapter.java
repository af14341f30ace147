/*
 * Lists DistrictBean districts, with an arrow on rows that have children and a checkbox for single
 * selection. The selection lives in selectedPositions: the checkbox listener clears it, adds the
 * checked position and calls notifyDataSetChanged so every row rebinds. Two flags change binding:
 * when orgSelected is false, rows whose isOrg is "0" cannot stay selected, and when topOneSelect
 * is false, the checkbox is hidden. setSelectedPosition presets the choice, and
 * getSelectedPosition reports it, or -1 when there is none.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.DistrictBean;

import java.util.ArrayList;
import java.util.List;

public class DistrictAdapter extends GenerateListViewBaseAdapter<DistrictBean> {
	public DistrictAdapter(Context context) {
		super(context);

	}

	private int selectedPosition = -1;
	boolean topOneSelect = true;
	/**
	 * Both flags start true. Their setters do not refresh the list, so a change shows only after
	 * the rows are rebound.
	 */
	boolean orgSelected = true;
	public void setTopOneSelect(boolean selected) {
		this.topOneSelect = selected;
	}
	public void setOrgSelected(boolean orgSelected) {
		this.orgSelected = orgSelected;
	}
	List<Integer> selectedPositions = new ArrayList<Integer>();
	public int getSelectedPosition() {
		if(selectedPositions.size()>0)
			return selectedPositions.get(0);
		else {
			return -1;
		}
	}
	/**
	 * Replaces any existing choice with this single position, without refreshing the list.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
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
		DistrictBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_district.setText(item.getDistrictName());
		// The listener is detached before setChecked so that restoring the checked state does not
		// fire a listener captured for another row's position.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selectedPositions.contains(position)) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		// With orgSelected false, binding unchecks a row whose isOrg is "0" and removes it from
		// the selection.
		if(!orgSelected){
			if(item.getIsOrg().equalsIgnoreCase("0")){
				holder.checkBox.setChecked(false);
			}
			if(item.getIsOrg().equalsIgnoreCase("0") && selectedPositions.contains(position)){
				selectedPositions.remove(Integer.valueOf(position));
			}
			
		}
		// Only a haveChild of exactly 1 shows the arrow.
		if (item.getHaveChild() == 1) {
			holder.imageView_arrow.setVisibility(View.VISIBLE);
		}else {
			holder.imageView_arrow.setVisibility(View.GONE);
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
		// The checkbox is hidden after its checked state and listener have been set, so those are
		// still applied to the hidden box.
		if(!topOneSelect){
			holder.checkBox.setVisibility(View.GONE);
		}
	}

}
