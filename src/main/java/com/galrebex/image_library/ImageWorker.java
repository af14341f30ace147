package com.galrebex.image_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into ImageViews off the main thread. A cached bitmap (keyed by
 * String.valueOf(data)) is shown at once; otherwise processBitmap runs in an AsyncTask. A view
 * reused for other data gets only the bitmap of its latest request. Null or empty data just shows
 * the loading image.
 */
public abstract class ImageWorker {

	// The task each view waits on; read and written on the main thread only.
	private static final Map<ImageView, BitmapWorkerTask> PENDING = new WeakHashMap<ImageView, BitmapWorkerTask>();

	protected Context mContext;
	private ImageCache mImageCache;
	private ImageWorkerAdapter mImageWorkerAdapter;
	private int mLoadingImage;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}

	/**
	 * Loads the adapter's item at num.
	 */
	public void loadImage(int num, ImageView imageView) {
		loadImage(mImageWorkerAdapter.getItem(num), imageView);
	}

	public void loadImage(Object data, ImageView imageView) {
		String key = data == null ? "" : String.valueOf(data);
		BitmapWorkerTask pending = PENDING.get(imageView);
		if (pending != null) {
			if (pending.key.equals(key)) {
				return;
			}
			PENDING.remove(imageView);
			pending.cancel(true);
		}
		if (key.length() == 0) {
			if (mLoadingImage != 0) {
				imageView.setImageResource(mLoadingImage);
			}
			return;
		}
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		} else {
			imageView.setImageDrawable(null);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(data, key, imageView);
		PENDING.put(imageView, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Makes the bitmap for data; runs on a background thread. Returns null when there is none.
	 */
	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		final String key;
		private final ImageView imageView;

		BitmapWorkerTask(Object data, String key, ImageView imageView) {
			this.data = data;
			this.key = key;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return processBitmap(data);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
			if (PENDING.get(imageView) == this) {
				PENDING.remove(imageView);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Gives the data to load for a position.
	 */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}
