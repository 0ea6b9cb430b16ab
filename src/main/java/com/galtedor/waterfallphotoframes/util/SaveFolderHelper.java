/*
 * Builds the save path from the app's visible label under the public Pictures directory; only the
 * path is computed here, and SaveBitmapTask creates the folder when it writes.
 */
package com.galtedor.waterfallphotoframes.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SaveFolderHelper {

    /**
     * A folder named after the app under the device's public Pictures folder.
     */
    public static String getSaveFolderPath(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName).getAbsolutePath();
    }
}
