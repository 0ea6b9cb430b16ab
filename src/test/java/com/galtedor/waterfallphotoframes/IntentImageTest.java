package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Job 2: another app hands the stage an image to view. */
@RunWith(RobolectricTestRunner.class)
public class IntentImageTest {

    @Test
    public void anImageHandedToTheStageShowsInTheFirstSlot() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = Stage.write(photo, Bitmap.CompressFormat.JPEG, new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg"));

        StageScreen screen = view(file);
        Rect slot = screen.stageView.getLayer(0).getBounds();
        Stage.idleUntil(() -> Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY()) != StartTest.ADD_PHOTO_COLOUR);

        int shown = Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY());
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50);
    }

    @Test
    public void bytesThatAreNoImageLeaveTheAddPhotoSlot() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no image".getBytes());
        }

        StageScreen screen = view(file);
        Thread.sleep(200);
        Stage.idleUntil(() -> true);

        Rect slot = screen.stageView.getLayer(0).getBounds();
        assertEquals(StartTest.ADD_PHOTO_COLOUR, Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY()));
    }

    private static StageScreen view(File file) throws Exception {
        return Stage.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg"));
    }
}
