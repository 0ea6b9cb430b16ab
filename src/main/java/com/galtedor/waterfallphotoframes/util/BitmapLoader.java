/*
 * Decodes an image file sized to the display by passing the path and the screen's pixel width and
 * height to StageScreen's shared decoder, with null as its screen argument.
 */
package com.galtedor.waterfallphotoframes.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.galtedor.waterfallphotoframes.StageScreen;

public class BitmapLoader {

    /**
     * Loads the image file sized to the display; null when it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, DisplayMetrics metrics) {
        return StageScreen.decodeSampledBitmap(null, metrics.widthPixels, metrics.heightPixels, path);
    }
}
