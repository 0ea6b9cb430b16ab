/*
 * Positive-button handler for the save dialog. It reads the typed file name and, if the name is
 * non-empty, starts a SaveBitmapTask for the stage bitmap.
 */
package com.galtedor.waterfallphotoframes;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.galtedor.waterfallphotoframes.util.SaveBitmapTask;

class SaveClickListener implements DialogInterface.OnClickListener {
    final StageScreen screen;
    final EditText editText;
    final Bitmap bitmap;

    SaveClickListener(StageScreen screen, EditText editText, Bitmap bitmap) {
        this.screen = screen;
        this.editText = editText;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.editText.getText().toString();

        // An empty name skips saving but still closes the dialog, so nothing is written and no
        // message is shown.
        if ( name != null && name.length() > 0 && bitmap!= null )
        {
            new SaveBitmapTask(this.screen, bitmap, name).execute();
        }

        dialog.dismiss();
    }
}
