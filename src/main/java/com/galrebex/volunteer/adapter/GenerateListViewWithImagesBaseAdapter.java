package com.galrebex.volunteer.adapter;

import android.content.Context;

import com.galrebex.image_library.ImageCache;
import com.galrebex.image_library.ImageWorker;

/**
 * List adapter whose rows show images. The constructor makes mImageCache, asks the subclass for
 * mImageWorker, then gives the worker the cache and getImageUrl for each row.
 */
public abstract class GenerateListViewWithImagesBaseAdapter<T> extends
		GenerateListViewBaseAdapter<T> {

	protected ImageWorker mImageWorker;
	protected ImageCache mImageCache;

	public GenerateListViewWithImagesBaseAdapter(Context context) {
		super(context);
		mImageCache = new ImageCache(context, new ImageCache.ImageCacheParams("thumbs"));
		createImageWorker();
		mImageWorker.setImageCache(mImageCache);
		mImageWorker.setAdapter(new ImageWorker.ImageWorkerAdapter() {
			@Override
			public Object getItem(int num) {
				return getImageUrl(num);
			}

			@Override
			public int getSize() {
				return mDatas.size();
			}
		});
	}

	/**
	 * Sets mImageWorker.
	 */
	protected abstract void createImageWorker();

	protected abstract Object getImageUrl(int position);
}
