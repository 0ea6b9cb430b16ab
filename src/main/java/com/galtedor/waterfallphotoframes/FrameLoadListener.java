/*
 * Callbacks for the first frame download, which the layout listener starts; they reach the stage
 * screen through that listener's screen field. Loading puts up a progress dialog that can't be
 * cancelled and stores it on the screen. Each later outcome dismisses that dialog. On failure the
 * whole screen finishes; on success the frame goes to the stage view.
 */
package com.galtedor.waterfallphotoframes;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FrameLoadListener implements ImageLoadingListener {
    final StageLayoutListener layoutListener;

    FrameLoadListener(StageLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        layoutListener.screen.loadingDialog = new ProgressDialog(layoutListener.screen);
        layoutListener.screen.loadingDialog.setCancelable(false);
        layoutListener.screen.loadingDialog.setMessage("Loading...");
        layoutListener.screen.loadingDialog.show();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        layoutListener.screen.loadingDialog.dismiss();
        layoutListener.screen.finish();
        Toast.makeText(layoutListener.screen, "Loading failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        layoutListener.screen.stageView.loadFrame(loadedImage, layoutListener.screen.selectedFrameIndex, layoutListener.screen);
        // Runs only after loadFrame, so the launch intent's photo is decoded onto a stage that
        // already holds its frame.
        layoutListener.screen.loadIntentImage();
        layoutListener.screen.loadingDialog.dismiss();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        layoutListener.screen.loadingDialog.dismiss();
        Toast.makeText(layoutListener.screen, "Loading calcelled.", Toast.LENGTH_SHORT).show();
    }
}
