/*
 * Scroll listener that looks up the bv_Banner view again on each scroll event and calls refresh on
 * it, so the banner is refreshed after every scroll.
 */
package com.solrodex.smap;

import com.solrodex.smap.ui.BannerView;
import com.solrodex.smap.ui.ObservableScrollView;

class ScrollBannerCallback implements ObservableScrollView.ScrollListener {
    final MyPageActivity activity;
    
    ScrollBannerCallback(MyPageActivity mypageActivity) {
        activity = mypageActivity;
    }
    
    @Override
    public void onScrolled() {
        ((BannerView) activity.findViewById(activity.getResourceIdTypeId("bv_Banner"))).refresh();
    }
}
