/*
 * Asks Android's Environment whether external storage is mounted for writing.
 */
package com.mivorio.dev733677.app870294;

import android.os.Environment;

/** Whether the app may save into shared storage, as Android reports it. */
public final class StorageAccess {
	/** True while shared storage is not mounted for writing (absent, or read-only). */
	public static boolean isRestricted() {
		// Anything other than MEDIA_MOUNTED counts as restricted, for example
		// MEDIA_MOUNTED_READ_ONLY or MEDIA_REMOVED.
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
