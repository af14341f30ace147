/*
 * Shows each project type's name as one line of text, using a ViewHolder kept in the row's tag so
 * fillDataToView only sets text on a view already found.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ProjectTypeBean;

public class ProjectTypeAdapter extends GenerateListViewBaseAdapter<ProjectTypeBean> {

	public ProjectTypeAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position) {
		// It is inflated with a null root, so the layout's root layout params are not resolved
		// against a parent container.
		View view = getLayoutInflater().inflate(R.layout.single_textview_item,
				null);
		ViewHolder holder = new ViewHolder();

		holder.textView_district = (TextView) view
				.findViewById(R.id.textView_district);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		ProjectTypeBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView_district.setText(item.getTypeName());
	}

	class ViewHolder {
		TextView textView_district;
	}
}
