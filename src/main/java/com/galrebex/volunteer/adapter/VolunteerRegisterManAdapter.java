/*
 * Shows user registration records as list rows with agree and reject buttons. createView inflates
 * a row and tags it with a ViewHolder. fillDataToView reads the holder back, fills name, ID
 * number, phone, area, date and vvalue from the UserRegBean, and forwards button clicks with the
 * row position to the OnClickEventListener. setSelectType decides which optional widgets are made
 * visible on the next bind.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.UserRegBean;

/**
 * volunteer register list adapter
 * */
public class VolunteerRegisterManAdapter extends GenerateListViewBaseAdapter<UserRegBean> {
	public class ViewHolder {
		public TextView username;
		public TextView userEngName;
		public ImageView sexImageView;
		public TextView dateTime;
		public TextView idcardCode;
		public TextView mobile;
		public TextView address;
		public TextView vValue;
		public Button agreeButton;
		public Button rejectButton;
	}
	
	public interface OnClickEventListener{
		void onAgreeClick(View v, int position);
		
		void onRejectClick(View v, int position);
	}
	
	private OnClickEventListener mOnClickEventListener;
	/**
	 * A value of 0 makes both buttons visible and 1 makes the vvalue text visible; other values
	 * change no visibility.
	 */
	private int selectType;
	
	public VolunteerRegisterManAdapter(Context context) { 
		super(context);
		this.mContext=context;
	}
	
	public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
		mOnClickEventListener = onClickEventListener;
	}
	
	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.view_person_reginfo_list_item, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.username = (TextView)view.findViewById(R.id.user_name);
		viewHolder.userEngName = (TextView)view.findViewById(R.id.eng_name);
		viewHolder.sexImageView = (ImageView)view.findViewById(R.id.sex);
		viewHolder.dateTime = (TextView)view.findViewById(R.id.data_time);
		viewHolder.idcardCode = (TextView)view.findViewById(R.id.id_card);
		viewHolder.mobile = (TextView)view.findViewById(R.id.moblie);
		viewHolder.address = (TextView)view.findViewById(R.id.address);
		viewHolder.vValue = (TextView)view.findViewById(R.id.vvalue);
		viewHolder.agreeButton = (Button)view.findViewById(R.id.agree_button);
		viewHolder.rejectButton = (Button)view.findViewById(R.id.reject_button);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void fillDataToView(View convertView, final int position) {
		UserRegBean bean = getItem(position);
		// The tag must be the ViewHolder set in createView, otherwise this cast fails.
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		viewHolder.username.setText(bean.getUserName());
		viewHolder.userEngName.setText("");
		// createDate must be non-null and at least ten characters long; only its first ten
		// characters are shown.
		viewHolder.dateTime.setText(bean.getCreateDate().substring(0, 10));
		viewHolder.idcardCode.setText("身份证号码：" + bean.getIdcardCode());
		viewHolder.mobile.setText(bean.getMobile());
		viewHolder.address.setText(bean.getAreaName());
		viewHolder.vValue.setText(String.valueOf(bean.getVvalue()));
		
		// Genders other than 1 and 2 leave the image as it was.
		switch(bean.getGender()) {
		case 1: viewHolder.sexImageView.setImageResource(R.drawable.ic_male); break;
		case 2: viewHolder.sexImageView.setImageResource(R.drawable.ic_female); break;
		}
		
		switch(selectType) {
		case 0:
			viewHolder.rejectButton.setVisibility(View.VISIBLE);
			viewHolder.agreeButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.vValue.setVisibility(View.VISIBLE);
			break;
		}
		
		// The click handlers call mOnClickEventListener without a check, so
		// setOnClickEventListener must be called before any button is pressed.
		viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnClickEventListener.onAgreeClick(v, position);
			}
		});
		viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnClickEventListener.onRejectClick(v, position);
			}
		});
	}
	
	public void setSelectType(int type) {
		selectType = type;
	}
}
