package com.solrodex.smap;

import android.os.Bundle;

/**
 * Step between the scenario screen and the home: it opens MyPageActivity the way every other
 * screen does (startMypage) and closes at once.
 */
public class GoMyPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMypage(null);
        finish();
    }
}
