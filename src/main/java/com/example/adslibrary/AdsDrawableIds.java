package com.example.adslibrary;

/**
 * Holds only static int constants; an instance created through the public constructor carries no
 * state.
 */
public final class AdsDrawableIds {
    public static final int ad_close_button=2130837504;
    public static final int ad_loading =2130837505;

    public static final int ic_launcher =2130837565;
    public AdsDrawableIds() {
        super();
    }
}
