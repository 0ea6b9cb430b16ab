/*
 * Button handler that only dismisses its dialog; the stage screen uses it as the save dialog's
 * discard button.
 */
package com.galtedor.waterfallphotoframes;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final StageScreen screen;

    CancelClickListener(StageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
