package com.solrodex.smap;

import com.solrodex.sgp.activity.SgpMovieActivity;

/**
 * The opening movie screen: plays the clip named by the setting OPENING_MOVIE. Started by the
 * splash, and by the menu with request_code 1 (then it just finishes at the end).
 */
public class OpeningMovieActivity extends SgpMovieActivity {
}
