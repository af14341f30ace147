package com.galrebex.image_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ImageWorker for image URLs. Each URL is downloaded once into a file under the app's cache
 * directory, then decoded sampled to the target size.
 */
public class ImageFetcher extends ImageResizer {

	private static final String TAG = "ImageFetcher";
	private static final String HTTP_CACHE_DIR = "http";

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	/**
	 * data is the image URL. Returns null when it cannot be fetched or decoded.
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		File file = downloadBitmap(String.valueOf(data));
		return file == null ? null : decodeSampledBitmapFromFile(file.getPath(), mImageWidth,
				mImageHeight);
	}

	private File downloadBitmap(String urlString) {
		File dir = new File(mContext.getCacheDir(), HTTP_CACHE_DIR);
		File file = new File(dir, hashKey(urlString));
		if (file.exists()) {
			return file;
		}
		dir.mkdirs();
		File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.w(TAG, "HTTP " + code + " for " + urlString);
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file) || file.exists() ? file : null;
		} catch (IOException e) {
			Log.w(TAG, "Cannot fetch " + urlString, e);
			return null;
		} finally {
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The cache file name for a URL: the hex MD5 of its UTF-8 bytes.
	 */
	private static String hashKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
