/*
 * Drives the frame dialog on a started StageScreen. A chosen page is loaded behind the loading
 * dialog, and the filled slot moves into the new frame. Choosing the frame already shown, a frame
 * that fails to load, or pressing Frames offline all leave the old frame in place. The last test
 * checks slot rects and the fitting and offset rules behind placement, without a screen.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galtedor.waterfallphotoframes.framework.FrameData;
import com.galtedor.waterfallphotoframes.framework.FrameGeometry;
import com.galtedor.waterfallphotoframes.framework.FrameItem;
import com.galtedor.waterfallphotoframes.framework.StageLayer;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Frames button's dialog changes the frame; then its branches and the geometry it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FrameChoiceTest {

    @Test
    public void doneLoadsThePreviewShownInTheDialogAndKeepsThePhoto() throws Exception {
        StageScreen screen = Stage.start();
        Stage.fillSlot(screen, Stage.photo(screen, "kept.jpg", 300, 300, Color.RED));

        Dialog dialog = openFrames(screen);
        ViewPager pager = dialog.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        // The pager opens on the frame now on screen, index 3 of the 8.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(dialog.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        // Waits until the first page's preview image has arrived before changing pages.
        Stage.idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        pager.setCurrentItem(5);
        Stage.press(dialog.getWindow(), "Done");
        // Done starts a load at once, shown by the loading dialog; the wait below lasts until that
        // dialog is dismissed.
        assertTrue(screen.loadingDialog.isShowing());
        Stage.idleUntil(() -> !screen.loadingDialog.isShowing());

        assertEquals(5, screen.selectedFrameIndex);
        Rect frame = screen.stageView.getFrameDestRect();
        Rect slot = (Rect) ((FrameItem) FrameData.getFrames(screen).get(5)).getRects().get(0);
        // Slots are given in an 800 by 480 frame space and scaled by how far the frame is
        // stretched on screen; for a frame drawn 400 by 240, sx and sy are both 0.5.
        float sx = frame.width() / 800f, sy = frame.height() / 480f;
        Rect moved = screen.stageView.getLayer(0).getBounds();
        assertEquals(new Rect((int) (slot.left * sx), (int) (slot.top * sy), (int) (slot.right * sx), (int) (slot.bottom * sy)), moved);
        Bitmap stage = Stage.render(screen.stageView);
        // Compared exactly, as frame pixels are, while the photo's colour has passed through JPEG
        // and needs near.
        assertEquals(Color.rgb(30, 70, 200), stage.getPixel(frame.left + 2, frame.top + 2));
        // The red photo is still drawn, now at the centre of the moved slot.
        assertTrue(Stage.near(Color.RED, stage.getPixel(moved.centerX(), moved.centerY())));
    }

    @Test
    public void theSameFrameAFailedLoadAndNoNetworkKeepTheShownFrame() throws Exception {
        StageScreen screen = Stage.start();
        ProgressDialog firstLoad = screen.loadingDialog;
        // Done with no other page chosen; the same dialog object afterwards shows that no new load
        // began.
        Stage.press(openFrames(screen).getWindow(), "Done");
        assertSame(firstLoad, screen.loadingDialog);

        FrameItem missing = (FrameItem) FrameData.getFrames(screen).get(5);
        missing.setFrameUrl("assets://frames/missing.png");
        screen.onFrameSelected(missing, 5);
        // A failed load still dismisses the loading dialog.
        Stage.idleUntil(() -> !screen.loadingDialog.isShowing());
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
        Rect frame = screen.stageView.getFrameDestRect();
        assertEquals(StartTest.FRAME_4_COLOUR, Stage.render(screen.stageView).getPixel(frame.left + 2, frame.top + 2));

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dialog frames = ShadowDialog.getLatestDialog();
        Stage.press(screen.getWindow(), "Frames");
        // The latest dialog is still the earlier one, so no frame dialog opened; only the toast
        // below appears.
        assertSame(frames, ShadowDialog.getLatestDialog());
        assertEquals("Please check network status!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slotsAreTheirShapesBoundsAndPicturesAreFittedAndCentredInTheirSpace() {
        FrameItem first = (FrameItem) FrameData.getFrames(RuntimeEnvironment.getApplication()).get(0);
        // The first frame's first slot, in the 800 by 480 frame space.
        assertEquals(new Rect(78, 28, 376, 295), first.getRects().get(0));
        // With both flags, an 800 by 400 picture halves to fit the 400 by 400 space, giving 400 by
        // 200 centred 100 down.
        assertEquals(new Rect(0, 100, 400, 300), FrameGeometry.computeRect(new Rect(0, 0, 800, 400), 400, 400, true, true));
        // With only the first flag, the same picture fills the whole space, so its sides are not
        // kept in proportion.
        assertEquals(new Rect(0, 0, 400, 400), FrameGeometry.computeRect(new Rect(0, 0, 800, 400), 400, 400, true, false));
        // With only the second flag, a 100 by 50 picture keeps its size and is centred:
        // (400-100)/2 is 150 and (400-50)/2 is 175.
        assertEquals(new Rect(150, 175, 250, 225), FrameGeometry.computeRect(new Rect(0, 0, 100, 50), 400, 400, false, true));
        assertEquals(new Rect(0, 150, 400, 250), FrameGeometry.computeRect(new Rect(0, 0, 400, 100), 400, 400, false, true));

        // A frame drawn away from the view's corner moves its slots by its offset once, when made and when laid out again.
        StageLayer slot = new StageLayer(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1, 1, 0,
                new Rect(80, 48, 400, 240), new Rect(0, 0, 800, 480), new Rect(100, 50, 500, 290), new Path(), null);
        // The 800 by 480 frame drawn 400 by 240 halves the slot (80,48,400,240) to
        // (40,24,200,120), and the frame's offset (100,50) moves it to (140,74,300,170).
        assertEquals(new Rect(140, 74, 300, 170), slot.getBounds());
        slot.updateLayout(new Rect(80, 48, 400, 240), new Rect(0, 0, 800, 480), new Rect(100, 50, 500, 290), new Path(), 0);
        assertEquals(new Rect(140, 74, 300, 170), slot.getBounds());
    }

    private static Dialog openFrames(StageScreen screen) {
        Stage.press(screen.getWindow(), "Frames");
        return ShadowDialog.getLatestDialog();
    }
}
