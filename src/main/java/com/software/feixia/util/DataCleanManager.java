/*
 * Reports and clears the app's cache. The internal cache directory is always included; the
 * external one is included only while external storage is mounted. Sizes are summed recursively
 * over files and formatted in 1024-based units.
 */
package com.software.feixia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清理
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * A null directory counts as 0. A plain file, for which listFiles returns null, counts its own
	 * length, and a directory sums its children.
	 */
	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] list = file.listFiles();
		if (list == null) {
			return file.length();
		}
		long size = 0;
		for (File f : list) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static void deleteContents(File dir) {
		// Deletes children depth first so each directory is empty before its delete call. The
		// cache directories themselves are kept.
		File[] list = dir == null ? null : dir.listFiles();
		if (list != null) {
			for (File f : list) {
				deleteContents(f);
				f.delete();
			}
		}
	}

	/** 0.0Byte / 12.3KB / 1.2M / 1.1G */
	private static String getFormatSize(double size) {
		// Example: 1536 bytes gives kb = 1.5 and the result "1.5KB". Below 1024 bytes the raw
		// double is printed, such as "512.0Byte".
		double kb = size / 1024;
		if (kb < 1) {
			return size + "Byte";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double gb = mb / 1024;
		if (gb < 1) {
			// Larger units are written as M and G, without a B.
			return String.format(Locale.US, "%.1fM", mb);
		}
		return String.format(Locale.US, "%.1fG", gb);
	}
}
