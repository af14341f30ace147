/*
 * Renders volunteer rows, each with a select and a delete button whose visibility and label depend
 * on the onlyShowSelectButton flag, the missionState value and each volunteer's selection code.
 * createView inflates a row and stores a ViewHolder as the view's tag. fillDataToView reads that
 * tag back, binds the bean at the given position and rewires both buttons to report that position.
 * The setters only store state, which takes effect at the next bind.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.VolunteerBean;

import java.util.List;

public class VolunteerAdapter extends
		GenerateListViewBaseAdapter<VolunteerBean> {

	/**
	 * Receives select and delete clicks. It stays null until a non-null listener is set, and
	 * clicks before then are dropped.
	 */
	IVolunteerOperationListener listener;
	/**
	 * When this is 100 or 1000 and onlyShowSelectButton is false, both row buttons are hidden.
	 */
	int missionState = 0;
	boolean onlyShowSelectButton;
	public interface IVolunteerOperationListener{
		void onSelectClickListener(int position);
		void onDeleteClickListener(int position);
	} 
	
	public VolunteerAdapter(Context context) {
		super(context);
	}
	
	public void setVolunteerOperationListener(IVolunteerOperationListener listener){
		// Null is ignored, so once a listener is set this setter cannot clear it.
		if(listener!=null){
			this.listener = listener;
		}
	}
	
	public void setMissionState(int missionState){
		this.missionState = missionState;
	}
	
	public void setShowSelectButton(boolean onlyShowSelectButton){
		this.onlyShowSelectButton = onlyShowSelectButton;
	}
	
	@Override
	protected View createView(int position) {
		View view = getLayoutInflater().inflate(R.layout.zhaomu_volunteer_item, null);
		ViewHolder vh = new ViewHolder();
		vh.textView_userName = (TextView) view.findViewById(R.id.textView_userName);// 名字
		vh.image_sex = (ImageView) view.findViewById(R.id.image_sex);//性别
		vh.textView_mobile = (TextView) view.findViewById(R.id.textView_mobile);// 手机号码
		vh.button_delete = (Button)  view.findViewById(R.id.button_delete);
		vh.button_select = (Button)  view.findViewById(R.id.button_select);
		vh.volunteer_wrap = (RelativeLayout) view.findViewById(R.id.volunteer_wrap);
		view.setTag(vh);
		return view;
	}

	class ViewHolder {
		TextView textView_userName;
		ImageView image_sex;
		TextView textView_mobile;
		RelativeLayout volunteer_wrap;
		//已经被选的只需要删除按钮,没填选的只需要选择按钮
		Button button_delete;
		Button button_select;
	}

	@Override
	protected void fillDataToView(View convertView, final int position) {
		VolunteerBean volunteer = getItem(position);
		ViewHolder vh = (ViewHolder)convertView.getTag();
		vh.textView_userName.setText(volunteer.getUserName());// 名字
		if(volunteer.get_sex()==1){
			vh.image_sex.setImageResource(R.drawable.ic_male);
			vh.image_sex.setVisibility(View.VISIBLE);
		}else if(volunteer.get_sex()==2){
			vh.image_sex.setImageResource(R.drawable.ic_female);
			vh.image_sex.setVisibility(View.VISIBLE);
		}else{
			vh.image_sex.setVisibility(View.GONE);
		}
		// Only selection codes 0, 1 and 4 change the background; any other code leaves it
		// unchanged.
		if(volunteer.getSelection()==0){
			vh.volunteer_wrap.setBackgroundResource(R.drawable.un_conform);
		}else if(volunteer.getSelection()==1){
			vh.volunteer_wrap.setBackgroundResource(R.drawable.bg_yly);
		}else if(volunteer.getSelection()==4){
			vh.volunteer_wrap.setBackgroundResource(R.drawable.new_join);
		}
		vh.textView_mobile.setText(volunteer.getMobile());// 手机号码
		// The listeners are replaced on every bind, so the captured position always matches the
		// bean now shown in this row.
		vh.button_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onSelectClickListener(position);
				}
			}
		});
		vh.button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onDeleteClickListener(position);
				}
			}
		});
		// The flag overrides missionState and selection. For example, with the flag false, mission
		// state 0 and selection 4, both buttons show and delete carries the reject label.
		if(onlyShowSelectButton){
			vh.button_select.setVisibility(View.VISIBLE);
			vh.button_delete.setVisibility(View.GONE);
		}else{
			if(missionState!=100&&missionState!=1000){
				if(volunteer.getSelection()==1){
					vh.button_select.setVisibility(View.GONE);
					vh.button_delete.setVisibility(View.VISIBLE);
					vh.button_delete.setText("删除");
				}else if(volunteer.getSelection()==4){
					vh.button_select.setVisibility(View.VISIBLE);
					vh.button_delete.setVisibility(View.VISIBLE);
					vh.button_delete.setText("拒绝");
				}else if(volunteer.getSelection()==0){
					vh.button_select.setVisibility(View.VISIBLE);
					vh.button_delete.setVisibility(View.VISIBLE);
					vh.button_delete.setText("删除");
				}
			}else{
				vh.button_select.setVisibility(View.GONE);
				vh.button_delete.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Null is ignored. The list is appended to the inherited mDatas, and nothing here triggers a
	 * redraw.
	 */
	public void addDataListAtFoot(List<VolunteerBean> list) {
		if (list != null) {
			mDatas.addAll(list);
		}
	}
	
}
