/*
 * Turns a content Uri into a Bitmap in two steps. readFromUri copies the whole stream into memory.
 * decodeToSize then decodes those bytes once for bounds and again with a sample size from
 * StageScreen, so a null from the first step passes straight through the second.
 */
package com.galtedor.waterfallphotoframes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.galtedor.waterfallphotoframes.StageScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUriDecoder {

    /**
     * The bytes behind the Uri, read through the content resolver; null when they cannot be read.
     */
    public static byte[] readFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the image sampled to about the given size; null when it cannot be decoded.
     */
    public static Bitmap decodeToSize(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Orientation is given as normal, so the sample size comes from the stored width and
        // height without swapping them.
        options.inSampleSize = StageScreen.calculateInSampleSize(options, width, height, ExifInterface.ORIENTATION_NORMAL);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
