package com.solrodex.smap.constants;

/**
 * File names of the game's storage.
 */
public class FileConstants {
	/** Appended to the package name: the old scenario database on the external storage. */
	public static final String DB_EXTENSION = ".db";
}
