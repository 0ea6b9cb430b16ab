/*
 * Keeps one process-wide registry, created on first request, whose register call stores an
 * activity; each call replaces the one stored before.
 */
package com.galtedor.waterfallphotoframes.registry;

import android.app.Activity;
import android.content.Context;

/**
 * The one registry of the app, which keeps the stage screen that registered last.
 */
public class StageRegistry {
    private static StageRegistry instance;
    private Activity screen;

    /**
     * Synchronized so that two first calls cannot each create an instance.
     */
    public static synchronized StageRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new StageRegistry();
        }
        return instance;
    }

    public void register(Activity screen) {
        this.screen = screen;
    }
}
