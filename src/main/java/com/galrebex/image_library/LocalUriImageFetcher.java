package com.galrebex.image_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads contact photos. processBitmap expects a contact Uri and returns null when it is null.
 */
public class LocalUriImageFetcher extends ImageResizer {

	private Context context;

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public LocalUriImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		this.context = context;
	}

	public LocalUriImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		this.context = context;
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a contact Uri
	 * @return The contact photo bitmap, or null
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		// A non-Uri argument throws ClassCastException here; a null argument passes the cast and
		// yields a null bitmap.
		final Uri uri = (Uri) data;
		Bitmap bitmap = null;
		if (uri != null) {
			try (InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context.getContentResolver(),
							uri)) {
				bitmap = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;

	}

}
