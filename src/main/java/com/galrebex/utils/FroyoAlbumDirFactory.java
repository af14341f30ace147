/*
 * Names each album as a subfolder of the platform's public Pictures directory without creating it.
 */
package com.galrebex.utils;

import android.os.Environment;

import java.io.File;

/**
 * Albums in the shared public pictures directory.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), albumName);
	}
}
