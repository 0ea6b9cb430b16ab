/*
 * Runs the JPEG write in doInBackground and hands back the file, or null on any failure.
 * onPostExecute turns that into a toast on the UI thread, showing the full path or a failure
 * message; the folder comes from SaveFolderHelper.
 */
package com.galtedor.waterfallphotoframes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap as name.jpg into the save folder off the UI thread, then tells the user whether
 * it was saved.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final Bitmap bitmap;
    private final String name;

    public SaveBitmapTask(Context context, Bitmap bitmap, String name) {
        this.context = context;
        this.bitmap = bitmap;
        this.name = name;
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = new File(SaveFolderHelper.getSaveFolderPath(context));
        // The result is ignored: an existing folder is fine, and one that cannot be made shows up
        // as the exception below.
        folder.mkdirs();
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false from compress also counts as failure; an existing file of the same name is
            // overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        String message = file != null ? "Saved to " + file.getAbsolutePath() : "Unable to save!";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
