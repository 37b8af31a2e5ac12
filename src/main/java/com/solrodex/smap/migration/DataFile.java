package com.solrodex.smap.migration;

/**
 * A data file of a scenario (the type of StartActivity.dataFiles).
 */
public class DataFile {
}
