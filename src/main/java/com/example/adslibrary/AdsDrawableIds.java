package com.example.adslibrary;

/**
 * Holds only static drawable id constants.
 */
public final class AdsDrawableIds {
    public static final int ad_close_button=2130837504;
    public static final int ad_loading =2130837505;

    public static final int ic_launcher =2130837565;
}
