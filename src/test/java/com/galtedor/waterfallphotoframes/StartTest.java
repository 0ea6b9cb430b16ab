/*
 * Runs StageScreen under Robolectric and checks what it draws and how it closes. Each test starts
 * the screen through Stage, either plainly or with an ACTION_VIEW intent carrying a JPEG file Uri.
 * It then renders the stage view to a bitmap and samples pixels at the frame's corner or at a
 * slot's centre. The expected frame is the fourth entry of FrameData, and the slot count is found
 * by probing getLayer. The failure cases either remove the network through the ConnectivityManager
 * shadow or point the selected frame at a missing asset, then read the latest toast.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.galtedor.waterfallphotoframes.framework.FrameData;
import com.galtedor.waterfallphotoframes.framework.FrameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start and an image handed over by another app: the first test prints what the stage shows and writes target/stage.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Colour expected two pixels inside the top-left of the frame's destination rect when the
     * starting frame is shown.
     */
    static final int FRAME_4_COLOUR = Color.rgb(30, 160, 60);
    /**
     * Colour expected at the centre of every slot that still holds the add-photo placeholder.
     */
    static final int ADD_PHOTO_COLOUR = Color.rgb(128, 128, 128);

    @Test
    public void startShowsFirstFrameWithAnAddPhotoSlotInEachOfItsSlots() throws Exception {
        StageScreen screen = Stage.start();
        int slots = 0;
        try {
            // Counts layers by asking for indices 0, 1, 2 and so on until getLayer throws; with
            // two slots, 0 and 1 succeed, 2 throws, and slots ends at 2.
            for (; ; slots++) {
                screen.stageView.getLayer(slots);
            }
        } catch (IndexOutOfBoundsException e) {
            // one past the last slot
        }
        Stage.write(Stage.render(screen.getWindow().getDecorView()), Bitmap.CompressFormat.PNG, new File("target/stage.png"));
        System.out.println("StageScreen shows " + screen.frameUrls[screen.selectedFrameIndex] + " with " + slots + " slot(s); screen in target/stage.png");

        assertFalse(screen.isFinishing());
        // Index 3 is the frame expected at start; both its URL and its number of rects must match
        // what the screen shows.
        FrameItem frame = (FrameItem) FrameData.getFrames(screen).get(3);
        assertEquals(frame.getFrameUrl(), screen.frameUrls[screen.selectedFrameIndex]);
        assertEquals(frame.getRects().size(), slots);
        Bitmap stage = Stage.render(screen.stageView);
        Rect frameRect = screen.stageView.getFrameDestRect();
        // The offset of 2 keeps the sample inside the frame rather than on its edge.
        assertEquals(FRAME_4_COLOUR, stage.getPixel(frameRect.left + 2, frameRect.top + 2));
        for (int i = 0; i < slots; i++) {
            Rect slot = screen.stageView.getLayer(i).getBounds();
            assertEquals(ADD_PHOTO_COLOUR, stage.getPixel(slot.centerX(), slot.centerY()));
        }
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is set before the screen starts, so its first connectivity check
        // sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertTrue(Stage.start().isFinishing());
        assertEquals("Please check network status!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFrameThatCannotLoadClosesTheScreen() throws Exception {
        // Only create has run, so the selected frame's URL can be swapped before start and resume
        // begin loading it.
        ActivityController<StageScreen> controller = Robolectric.buildActivity(StageScreen.class).create();
        StageScreen screen = controller.get();
        screen.frameUrls[screen.selectedFrameIndex] = "assets://frames/missing.png";

        controller.start().resume().visible();
        // Loading completes later, so the test waits for the screen to finish; by then the loading
        // dialog must be dismissed.
        Stage.idleUntil(screen::isFinishing);

        assertFalse(screen.loadingDialog.isShowing());
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageHandedToTheStageShowsInTheFirstSlot() throws Exception {
        StageScreen screen = view(Stage.photo(RuntimeEnvironment.getApplication(), "shared.jpg", 300, 300, Color.BLUE));
        Rect slot = screen.stageView.getLayer(0).getBounds();
        // The colour is compared with near rather than exact equality, and rendering is polled
        // until the photo appears in the slot.
        Stage.idleUntil(() -> Stage.near(Color.BLUE, Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY())));
    }

    @Test
    public void bytesThatAreNoImageLeaveTheAddPhotoSlot() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text under a .jpg name gives a file that exists but cannot be decoded.
            out.write("no image".getBytes());
        }

        StageScreen screen = view(file);
        // Pending work must run first, or the placeholder check would pass before any decode was
        // attempted.
        Stage.finishTasks();

        Rect slot = screen.stageView.getLayer(0).getBounds();
        assertEquals(ADD_PHOTO_COLOUR, Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY()));
    }

    private static StageScreen view(File file) throws Exception {
        // Builds the same intent shape as a share from another app: ACTION_VIEW with a file Uri
        // and the image/jpeg type.
        return Stage.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg"));
    }
}
