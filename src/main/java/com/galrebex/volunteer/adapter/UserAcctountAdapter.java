/*
 * Lists stored user accounts by user id, each row with a delete icon that reports its position to
 * the listener set by setDeleteUserAccountListener. Removing the entry and refreshing the list are
 * left to that listener.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.model.UserAccountModel;

public class UserAcctountAdapter extends
		GenerateListViewBaseAdapter<UserAccountModel> {
	
	public interface DeleteUserAccountListener {
		void onCallback(int index);
	}

	DeleteUserAccountListener callback;

	public UserAcctountAdapter(Context context) {
		super(context);
	}
	
	public void setDeleteUserAccountListener(DeleteUserAccountListener callback) {
		this.callback = callback;
	}

	@Override
	protected View createView(int position) {
		View view = getLayoutInflater()
				.inflate(R.layout.user_account_item, null);
		ViewHolder holder = new ViewHolder();

		holder.textView_account = (TextView) view
				.findViewById(R.id.textView_account);
		holder.imageView_delete = (ImageView) view
				.findViewById(R.id.imageView_delete);

		view.setTag(holder);

		return view;
	}

	@Override
	protected void fillDataToView(View convertView, final int position) {
		final UserAccountModel item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.textView_account.setText(item.getUserId());
		
		// The callback is read at tap time, so a missing listener means the tap is ignored. The
		// position is the one bound here, so if the data changes without a rebind it can name a
		// different entry.
		holder.imageView_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null) {
					callback.onCallback(position);
				}
			}
		});

	}

	class ViewHolder {
		TextView textView_account;
		ImageView imageView_delete;
	}
}
