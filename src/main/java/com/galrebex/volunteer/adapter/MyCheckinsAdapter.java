/*
 * Binds check-in records into a list with sticky section headers, splitting the rows into two
 * groups by whether each record's check-on date is today. createView builds a row and stores a
 * ViewHolder in the view's tag. fillDataToView reads that holder back to show the start time, then
 * either the end time or a not-checked label, and the service minutes. getHeaderId and
 * getHeaderView both run isToday on the same field, so a row's header id and its header text
 * always agree.
 */
package com.galrebex.volunteer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ServiceBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyCheckinsAdapter extends GenerateListViewBaseAdapter<ServiceBean>
		implements StickyListHeadersAdapter {

	/**
	 * Header labels indexed by header id: index 0 for today's records, index 1 for every other
	 * record.
	 */
	private String[] headers = { "今天", "以前" };

	public MyCheckinsAdapter(Context context) {
		super(context);
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.checkin_item, null);
		ViewHolder holder = new ViewHolder();

		holder.textView_checkin = (TextView) view
				.findViewById(R.id.textView_checkin);
		holder.textView_checkout = (TextView) view
				.findViewById(R.id.textView_checkout);
		holder.textView_not_check = (TextView) view
				.findViewById(R.id.textView_not_check);
		holder.textView_status = (TextView) view
				.findViewById(R.id.textView_status);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void fillDataToView(final View convertView, final int position) {
		final ServiceBean item = getItem(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView_checkin.setText(item.get_startDatetime());

		// A null or empty end time means no checkout yet, so the checkout text and textView2 are
		// hidden and the not-checked label is shown. Both branches set every visibility, so the
		// result never depends on what the view showed before.
		if (TextUtils.isEmpty(item.get_endDatetime())) {
			holder.textView_checkout.setVisibility(View.GONE);
			holder.textView_not_check.setVisibility(View.VISIBLE);
			// textView2 is not kept in the ViewHolder, so it is looked up by id on every bind.
			convertView.findViewById(R.id.textView2).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.textView2).setVisibility(
					View.VISIBLE);
			holder.textView_checkout.setVisibility(View.VISIBLE);
			holder.textView_checkout.setText(item.get_endDatetime());
			holder.textView_not_check.setVisibility(View.GONE);
		}

		holder.textView_status.setText(String.format("服务时长:%s分钟",
				item.getServiceMinute()));
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		// A new header view is inflated against the parent without being attached, and its holder
		// is cached in the tag; a non-null convertView is assumed to carry a HeaderViewHolder.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.checkin_header_view, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.textView_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		final ServiceBean item = getItem(position);

		// This header text is chosen from the check-on date, as getHeaderId chooses the id.
		if (isToday(item.get_checkOnDate())) {
			holder.text.setText(headers[0]);
		} else {
			holder.text.setText(headers[1]);
		}

		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isToday(String timeString) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date time = sdf.parse(timeString);
			Date now = new Date(System.currentTimeMillis());

			if (sdf.format(time).equalsIgnoreCase(sdf.format(now))) {
				return true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public long getHeaderId(int position) {
		final ServiceBean item = getItem(position);

		// Id 0 marks today's rows and 1 the rest; StickyListHeaders shows one header per run of
		// equal ids, so each group's rows must be adjacent to share one header.
		return isToday(item.get_checkOnDate()) ? 0L : 1L;
	}

	class ViewHolder {
		TextView textView_checkin;
		TextView textView_checkout;
		TextView textView_not_check;
		TextView textView_status;
	}

	class HeaderViewHolder {
		TextView text;
	}
}
