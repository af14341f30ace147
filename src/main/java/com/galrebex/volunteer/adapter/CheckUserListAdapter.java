/*
 * Renders CheckinUserBean rows with user name, mission, date and service time, plus check and
 * delete buttons. The type and missionState given at construction decide whether those buttons
 * show and which label the check button carries. Button clicks pass the row position to an
 * optional IOnCheckButtonClickListener, which the host sets through setOnCheckButtonClickListener.
 * Both fields are fixed after construction, so every row in one adapter gets the same button
 * arrangement.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.api.message.user.CheckinUserBean;

public class CheckUserListAdapter extends GenerateListViewBaseAdapter<CheckinUserBean> {
	/**
	 * Chooses the button arrangement in fillDataToView; values 1 to 4 are handled, and any other
	 * value leaves the layout's own visibility.
	 */
	int type;
	/**
	 * The values 100 and 1000 hide both buttons whatever the type.
	 */
	int missionState;
	public CheckUserListAdapter(Context context,int type,int missionState) {
		super(context);
		this.type = type;
		this.missionState = missionState;
	}

	private IOnCheckButtonClickListener listener;
	public void setOnCheckButtonClickListener(IOnCheckButtonClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Each method receives the position that was bound when the row was last filled.
	 */
	public interface IOnCheckButtonClickListener{
		void onCheckButtonClick(int position);
		void onDeleteButtonClick(int position);
	}
	class ViewHolder {
		TextView textView_userName;
		TextView textView_missionName;
		TextView textView_service;
		TextView textView_date;
		Button button_check;
		Button button_delete;
		ImageView image_sex;
	}

	@Override
	protected View createView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.check_user_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textView_userName = (TextView)convertView.findViewById(R.id.textView_userName);
		holder.textView_date = (TextView)convertView.findViewById(R.id.textView_date);
		holder.textView_missionName = (TextView)convertView.findViewById(R.id.textView_missionName);
		holder.button_check = (Button)convertView.findViewById(R.id.button_check);
		holder.button_delete = (Button)convertView.findViewById(R.id.button_delete);
		holder.image_sex = (ImageView)convertView.findViewById(R.id.image_sex);
		holder.textView_service = (TextView)convertView.findViewById(R.id.textView_service);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void fillDataToView(View convertView, final int position) {

		CheckinUserBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView_userName.setText(item.get_userName());
		holder.textView_missionName.setText(item.getMissionName());
		holder.textView_date.setText(item.get_checkOnDate());
		holder.button_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still receives
				// clicks; with none set, a click does nothing.
				if(listener!=null){
					listener.onCheckButtonClick(position);
				}
			}
		});
		holder.button_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onDeleteButtonClick(position);
				}
			}
		});
		// The sex icon is hidden on every row.
		holder.image_sex.setVisibility(View.GONE);
		
		// Values below 60 are shown in minutes, so 45 gives 45分钟. Larger values are divided by 60
		// with integer division, so 150 gives 2小时 and the remaining 30 minutes are not shown.
		if (item.getServiceMinute()<60) {
			holder.textView_service.setText(String.format("服务时长:%d分钟", item.getServiceMinute()));
		}else {
			holder.textView_service.setText(String.format("服务时长:%d小时", item.getServiceMinute()/60));
		}
		if (missionState == 100 || missionState == 1000) {
			holder.button_delete.setVisibility(View.GONE);
			holder.button_check.setVisibility(View.GONE);
		}else {
			// Types 1 and 2 behave the same: only the check button shows, and its text stays as
			// the layout sets it.
			switch (type) {
			case 1:

				holder.button_delete.setVisibility(View.GONE);
				holder.button_check.setVisibility(View.VISIBLE);

				break;
			case 2:
				holder.button_delete.setVisibility(View.GONE);
				holder.button_check.setVisibility(View.VISIBLE);

				break;
			case 3:
				holder.button_delete.setVisibility(View.VISIBLE);
				holder.button_check.setVisibility(View.VISIBLE);
				// Types 3 and 4 both show the two buttons and differ only in the check button's
				// label, which comes from string resources.
				holder.button_check.setText(mContext.getResources().getString(R.string.verify_check));

				break;
			case 4:
				holder.button_delete.setVisibility(View.VISIBLE);
				holder.button_check.setVisibility(View.VISIBLE);
				holder.button_check.setText(mContext.getResources().getString(R.string.cancel_check));
				break;

			default:
				break;
			}
		}
		
	
		
		
	}

}
