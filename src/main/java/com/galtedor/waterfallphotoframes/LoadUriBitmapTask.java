/*
 * Background task that turns a content uri into a bitmap bounded by the screen size and shows it
 * on the stage. Loading runs off the UI thread, the display step on it.
 */
package com.galtedor.waterfallphotoframes;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.galtedor.waterfallphotoframes.util.ImageUriDecoder;

class LoadUriBitmapTask extends AsyncTask<Uri, Void, Bitmap> {
    final StageScreen screen;

    LoadUriBitmapTask(StageScreen screen) {
        this.screen = screen;
    }


    @Override
    protected Bitmap doInBackground(Uri... params) {
        // The uri is first read with readFromUri; decodeToSize then gets that result and the
        // screen width and height. Only the first uri is used.
        return ImageUriDecoder.decodeToSize(ImageUriDecoder.readFromUri(screen, params[0]), screen.screenWidth, screen.screenHeight);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showDecodedBitmap(result);
    }

    protected void showDecodedBitmap(Bitmap result) {
        // A null result, from a failed read or decode, is dropped and the stage is left unchanged.
        if (result != null) {
            screen.showBitmapOnStage(result);
        }
    }
}
