/*
 * Binds ArticleBean items to rows built from the mission_item layout, showing title, date and a
 * browse-count label while the summary view stays hidden. createView inflates a row and stores its
 * ViewHolder in the view's tag, and fillDataToView reads that tag back. fillDataToView therefore
 * expects views that createView produced.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrebex.image_library.ImageFetcher;
import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ArticleBean;

public class ArticleAdapter extends
		GenerateListViewWithImagesBaseAdapter<ArticleBean> {

	public ArticleAdapter(Context context) {
		super(context);
	}

	@Override
	protected void createImageWorker() {
		// The fetcher is sized from the status_content dimension resource, read through the
		// context given to the constructor.
		mImageWorker = new ImageFetcher(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.status_content));

	}

	@Override
	protected View createView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.mission_item, null);
		ViewHolder holder = new ViewHolder();
		holder.textView_subject = (TextView) convertView.findViewById(R.id.textView_subject);
		holder.textView_state = (TextView) convertView.findViewById(R.id.textView_state);
		holder.textView_date = (TextView)convertView.findViewById(R.id.textView_date);
		holder.textView_summary = (TextView)convertView.findViewById(R.id.textView_summary);
		// Hidden once when the row is created; fillDataToView never sets or shows it.
		holder.textView_summary.setVisibility(View.GONE);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void fillDataToView(View convertView, int position) {
		ArticleBean item = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		holder.textView_subject.setText(item.getPageTile());
		holder.textView_date.setText(item.getAddDate());
		// The count is substituted through %d, so a count of 12 gives "12人浏览".
		holder.textView_state.setText(String.format("%d人浏览",item.getBrowseCount()));

	}

	@Override
	protected Object getImageUrl(int position) {
		// No row supplies an image URL.
		return null;
	}
	
	private class ViewHolder{  
		TextView textView_subject;  
		TextView textView_state;  
		TextView textView_date;
		TextView textView_summary;
    }

}
