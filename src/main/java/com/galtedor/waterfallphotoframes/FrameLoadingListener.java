/*
 * Callbacks for a frame chosen later in the frame selector. The frame item is kept so the stage
 * view can swap to it once its bitmap arrives. Like the first-frame listener, it shows a progress
 * dialog that can't be cancelled and dismisses it in every outcome. A failure or cancel only shows
 * a toast, leaving the current frame and the screen in place.
 */
package com.galtedor.waterfallphotoframes;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtedor.waterfallphotoframes.framework.FrameItem;

class FrameLoadingListener implements ImageLoadingListener {
    final StageScreen screen;
    final FrameItem frameItem;

    FrameLoadingListener(StageScreen screen, FrameItem frameItem) {
        this.screen = screen;
        this.frameItem = frameItem;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        screen.loadingDialog = new ProgressDialog(screen);
        screen.loadingDialog.setCancelable(false);
        screen.loadingDialog.setMessage("Loading...");
        screen.loadingDialog.show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // changeFrame receives both the downloaded bitmap and the item it belongs to, not an
        // index.
        screen.stageView.changeFrame(loadedImage, this.frameItem);
        screen.loadingDialog.dismiss();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        screen.loadingDialog.dismiss();

        Toast.makeText(screen, "Loading failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        screen.loadingDialog.dismiss();
        Toast.makeText(screen, "Loading cancelled", Toast.LENGTH_SHORT).show();
    }
}
