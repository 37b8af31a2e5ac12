package com.solrodex.smap.api;

import com.solrodex.smap.model.Chapter;

import java.util.List;

/**
 * The chapters as one task parameter.
 */
public class ChapterList {
	final List<Chapter> chapters;

	public ChapterList(List<Chapter> chapters) {
		this.chapters = chapters;
	}
}
