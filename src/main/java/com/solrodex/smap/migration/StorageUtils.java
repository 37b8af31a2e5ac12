package com.solrodex.smap.migration;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Free space on the storage that holds the downloaded scenario files.
 */
public class StorageUtils {

	/** Free bytes on the external storage. */
	public static long getFreeSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean hasEnoughSpace(long bytes, String path) {
		return new File(path).getUsableSpace() >= bytes;
	}

	/** Free space at path in megabytes, e.g. "12.5MB". */
	public static String getAvailableSpace(String path) {
		return String.format(Locale.US, "%.1fMB", new File(path).getUsableSpace() / 1048576.0);
	}
}
