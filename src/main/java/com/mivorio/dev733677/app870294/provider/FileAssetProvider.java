/*
 * Content provider that maps a URI's path directly onto an asset path. It answers openAssetFile
 * with the asset's file descriptor and getType with the MIME type guessed from the extension. It
 * offers no rows and accepts no changes, so other apps can only read asset bytes through a
 * ContentResolver stream.
 */
package com.mivorio.dev733677.app870294.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets, read-only, to other apps: the URI's path is the asset's path, as in
 * content://com.mivorio.dev733677.app870294.provider.FileAssetProvider/folder/photo.jpg.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// substring(1) drops the path's leading slash: "/folder/photo.jpg" becomes the asset
			// path "folder/photo.jpg". mode is not read, so every open is read-only. openFd can
			// only open assets stored uncompressed; others fail with FileNotFoundException.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		} catch (FileNotFoundException e) {
			// Rethrown as is so a missing asset keeps its own message; the next catch would
			// otherwise wrap it again.
			throw e;
		} catch (IOException e) {
			// openAssetFile may only throw FileNotFoundException, so other I/O failures are
			// converted, with the URI kept in the message.
			throw new FileNotFoundException(uri + ": " + e.getMessage());
		}
	}

	@Override
	public String getType(Uri uri) {
		// For ".../photo.jpg" the extension "jpg" maps to "image/jpeg"; a path with no known
		// extension gives null.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No table is offered: queries get no cursor, inserts no URI, and deletes and updates
		// touch 0 rows.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
