package com.example.adslibrary;

/**
 * Holds only static view id constants.
 */
public final class AdsViewIds {

    //view ids
    public static final int gridview_ads=2131427341;
    public static final int imageview_icon=2131427369;
    public static final int textview_app_name=2131427370;
}
