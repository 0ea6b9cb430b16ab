/*
 * One-shot layout listener that starts the first frame download once the stage view has been laid
 * out, or closes the screen when the network check fails.
 */
package com.galtedor.waterfallphotoframes;

import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtedor.waterfallphotoframes.util.NetworkUtils;

class StageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StageScreen screen;

    StageLayoutListener(StageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass, so the listener removes itself first to
        // download the frame only once.
        screen.stageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // download initial frame
        if (NetworkUtils.isNetworkAvailable(screen)) {
            // frameUrls and selectedFrameIndex must already be set; onCreate fills both before
            // this listener is registered.
            ImageLoader.getInstance().loadImage(screen.frameUrls[screen.selectedFrameIndex], new FrameLoadListener(this));
        } else {
            Toast.makeText(screen, "Please check network status!", Toast.LENGTH_SHORT).show();
            screen.finish();
        }
    }
}
