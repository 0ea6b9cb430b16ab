/*
 * Background task that decodes an image file path to the screen size and places it on the stage.
 * Decoding runs off the UI thread, while the stage update runs in onPostExecute on the UI thread.
 */
package com.galtedor.waterfallphotoframes;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class LoadPathBitmapTask extends AsyncTask<String, Void, Bitmap> {
    final StageScreen screen;

    LoadPathBitmapTask(StageScreen screen) {
        this.screen = screen;
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first path is used, and screen.screenWidth and screenHeight must already be
        // set, as onCreate does.
        return StageScreen.decodeSampledBitmap(screen, screen.screenWidth, screen.screenHeight, params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showDecodedBitmap(result);
    }

    protected void showDecodedBitmap(Bitmap result) {
        if (result != null)
        {
            screen.showBitmapOnStage(result);
        }
    }
}
