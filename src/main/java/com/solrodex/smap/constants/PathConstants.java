package com.solrodex.smap.constants;

/**
 * Folders of downloaded scenario files, appended to the package name on the external storage.
 */
public class PathConstants {
	public static final String TEMP_PATH_SUFFIX = "/temp/";
	public static final String SAVE_PATH_SUFFIX = "/scenario/";
}
