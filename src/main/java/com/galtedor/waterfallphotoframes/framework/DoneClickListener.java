/*
 * Handles the dialog's Done button: reports the frame on the pager's current page and its index to
 * the selector's listener, then dismisses the dialog.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final FrameSelectorDialog selector;

    DoneClickListener(FrameSelectorDialog frameSelectorDialog) {
        selector = frameSelectorDialog;
    }

    @Override
    public void onClick(View view) {
        selector.listener.onFrameSelected((FrameItem) selector.frames.get(selector.pager.getCurrentItem()), selector.pager.getCurrentItem());
        selector.dialog.dismiss();
    }
}
