/*
 * Lists team registration records with agree and reject buttons. createView inflates the row
 * layout and tags it with a ViewHolder. fillDataToView reads that holder back and copies the team,
 * admin and contact fields of the VolunteerTeamBean into its text views. It wires the buttons to
 * OnClickEventListener only under selectType 0. Both the listener and selectType are plain fields
 * read at bind time, so set them before rows are drawn.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.VolunteerTeamBean;

/**
 * team register list info show
 * 
 * */
public class VolunteerRegisterTeamManAdapter extends
		GenerateListViewBaseAdapter<VolunteerTeamBean> {

	/**
	 * May stay null; then the buttons are still shown, but this adapter gives them no click
	 * handlers.
	 */
	private OnClickEventListener onClickEventListener;

	// 0 shows the agree and reject buttons
	private int selectType; 
	
	public VolunteerRegisterTeamManAdapter(Context context) {
		super(context);
	}

	public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
		this.onClickEventListener = onClickEventListener;
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.view_team_reginfo_list_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.teamname_text = (TextView)view.findViewById(R.id.teamname_text);
		viewHolder.manager_name_text = (TextView)view.findViewById(R.id.manager_name_text);
		viewHolder.idcard_code_text = (TextView)view.findViewById(R.id.idcard_code_text);
		viewHolder.unit_num_text = (TextView)view.findViewById(R.id.unit_num_text);
		viewHolder.volunteer_num_text = (TextView)view.findViewById(R.id.volunteer_num_text);
		viewHolder.belong_text = (TextView)view.findViewById(R.id.belong_text);
		viewHolder.team_email = (TextView)view.findViewById(R.id.team_email);
		viewHolder.mobile = (TextView)view.findViewById(R.id.mobile);
		viewHolder.login_name = (TextView)view.findViewById(R.id.login_name);
		viewHolder.login_account = (TextView)view.findViewById(R.id.login_account);
		viewHolder.datetime_text = (TextView)view.findViewById(R.id.datetime_text);
		viewHolder.agreeButton = (Button)view.findViewById(R.id.team_agree_button);
		viewHolder.rejectButton = (Button)view.findViewById(R.id.team_reject_button);
		view.setTag(viewHolder);
		return view;
	}

	
	
	public void setSelectType(int selectType){
		this.selectType=selectType;
	}
	
	@Override
	protected void fillDataToView(View convertView, final int position) {
		VolunteerTeamBean bean = getItem(position);
		// The tag must be the ViewHolder set in createView, otherwise this cast fails.
		final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		viewHolder.teamname_text.setText(bean.getTeamname());
		viewHolder.manager_name_text.setText(bean.getTeamadminname());
		viewHolder.idcard_code_text.setText(bean.getTeamadminnum());
		viewHolder.unit_num_text.setText(bean.getTeamyoungnum());
		viewHolder.volunteer_num_text.setText(bean.getTeamtotal());
		viewHolder.belong_text.setText(bean.getTeamrelation());
		viewHolder.team_email.setText(bean.getTeamemail());
		viewHolder.mobile.setText(bean.getTeamadminphone());
		// Builds the caption by putting the registration login string in place of %s in the label.
		viewHolder.login_account.setText(String.format("登陆名称：%s", bean.getTeamregisterlogin()));
		// addTime must be non-null and at least ten characters long; only its first ten characters
		// are shown.
		viewHolder.datetime_text.setText(bean.getAddTime().substring(0, 10));
		viewHolder.login_name.setText("登陆账号：" + String.valueOf(bean.getTeamid()));
		// For any selectType other than 0, the buttons' visibility and listeners are left as they
		// were; they are neither shown nor hidden here.
		if(selectType == 0){
			viewHolder.agreeButton.setVisibility(View.VISIBLE);
			viewHolder.rejectButton.setVisibility(View.VISIBLE);
			if(onClickEventListener != null) {
				// New listeners on every bind make each button report the position currently bound
				// to this row.
				viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickEventListener.onAgreeClick(v, position);
					}
				});
				viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickEventListener.onRejectClick(v, position);
					}
				});
			}  
		} 
	}

	/**
	 * Callback for the two buttons: v is the pressed button and position is the bean's index in
	 * the adapter.
	 */
	public interface OnClickEventListener {
		void onAgreeClick(View v, int position);

		void onRejectClick(View v, int position);
	}

	public class ViewHolder {
		public TextView teamname_text;
		public TextView manager_name_text;
		public TextView idcard_code_text;
		public TextView unit_num_text;
		public TextView volunteer_num_text;
		public TextView belong_text;
		public TextView team_email;
		public TextView mobile;
		public TextView login_name;
		public TextView login_account;
		public TextView datetime_text;
		public Button agreeButton;
		public Button rejectButton;
	}

}
