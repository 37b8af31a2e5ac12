/*
 * For each costume element, passes its image name to content, and its id to page with the
 * html_file_path_faq_format key.
 */
package com.solrodex.smap.api;

import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.model.Costume;

/**
 * Load stage: the FAQ entries' images and pages.
 */
public class CostumeDownloadTask extends CatalogueTask {
	public CostumeDownloadTask(BaseActivity activity, boolean progress, Listener listener) {
		super(activity, progress, listener);
	}

	@Override
	void collect(Object element) {
		Costume costume = (Costume) element;
		content(costume.getImageName());
		page("html_file_path_faq_format", costume.getId());
	}
}
