package com.solrodex.smap.loader;

import com.solrodex.smap.migration.ImageLoader;

/**
 * After the content archive: the version check, then the user profile.
 */
class ImageLoadListener implements ImageLoader.DeploymentListener {
	final LoadDataManager manager;

	ImageLoadListener(LoadDataManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDeploymentResult(boolean result) {
		if (manager.isVersionUp(manager.metaVersion, manager.activity.getConfig().getVersionCode())) {
			manager.showUpdateDialog(manager.activity);
		} else {
			manager.loadUserProfile();
		}
	}
}
