package com.galrebex.volunteer;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galrebex.volunteer.bean.ArticleBean;

/**
 * Shows one article from the "news" extra (an ArticleBean): its title, date and HTML content.
 */
public class VolunteerNewsDetailsActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("志愿资讯");

		ArticleBean news = (ArticleBean) getIntent().getSerializableExtra("news");
		((TextView) findViewById(R.id.textView_title)).setText(news.getPageTile());
		((TextView) findViewById(R.id.textView_date)).setText(news.getAddDate());
		// pageCtx is HTML; an article without content shows an empty body.
		String content = news.getPageCtx();
		((TextView) findViewById(R.id.textView_content)).setText(content == null ? "" : Html.fromHtml(content));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
