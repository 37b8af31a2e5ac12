package com.solrodex.smap.api;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts files by last-modified time, ascending.
 */
class FileTimestampComparator
        implements Comparator<File> {
    // Oldest file first
    @Override
    public int compare(File f1, File f2) {
        // After sorting, index 0 is the oldest file.
        return Long.compare(f1.lastModified(), f2.lastModified());
    }
}
