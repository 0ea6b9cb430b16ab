package com.galtedor.waterfallphotoframes;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Handles the first frame download. Every callback after onLoadingStarted dismisses the dialog
 * created there.
 */
class FrameLoadListener implements ImageLoadingListener {
    final StageLayoutListener outer;

    FrameLoadListener(StageLayoutListener outer) {
        this.outer = outer;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        outer.screen.loadingDialog = new ProgressDialog(outer.screen);
        outer.screen.loadingDialog.setCancelable(false);
        outer.screen.loadingDialog.setMessage("Loading...");
        outer.screen.loadingDialog.show();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // With no initial frame there is nothing to edit, so the screen closes.
        outer.screen.loadingDialog.dismiss();
        outer.screen.finish();
        Toast.makeText(outer.screen, "Loading failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The frame goes onto the stage before any image from the launching intent is loaded.
        outer.screen.stageView.loadFrame(loadedImage, outer.screen.selectedFrameIndex, outer.screen);
        outer.screen.loadIntentImage();
        outer.screen.loadingDialog.dismiss();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        outer.screen.loadingDialog.dismiss();
        // A cancelled load leaves the screen open, unlike a failure.
        Toast.makeText(outer.screen, "Loading calcelled.", Toast.LENGTH_SHORT).show();
    }
}
