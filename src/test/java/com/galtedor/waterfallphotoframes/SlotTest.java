/*
 * Works a slot on a started screen by taps, drags and two-finger gestures. It then tests the rules
 * under them directly: the layer's double-tap window, the running totals of ScaleHelper and
 * RotateHelper, and StageScreen's sample-size and EXIF-turn helpers. Gestures are built by hand
 * from MotionEvents with explicit pointer ids, and pixels are read back by rendering the view.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.MotionEvent;

import com.galtedor.waterfallphotoframes.framework.RotateHelper;
import com.galtedor.waterfallphotoframes.framework.ScaleHelper;
import com.galtedor.waterfallphotoframes.framework.StageLayer;
import com.galtedor.waterfallphotoframes.framework.StageLayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.Predicate;

/** Fill, replace, move, zoom and turn a slot's photo; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SlotTest {

    @Test
    public void aTapFillsAnEmptySlotAndADoubleTapReplacesItsPhoto() throws Exception {
        StageScreen screen = Stage.start();
        Rect slot = Stage.fillSlot(screen, Stage.photo(screen, "blue.jpg", 300, 300, Color.BLUE));
        Bitmap stage = Stage.render(screen.stageView);
        assertTrue(Stage.near(Color.BLUE, stage.getPixel(slot.centerX(), slot.centerY())));
        // Three pixels outside the slot is exact frame colour, so the photo is clipped to its
        // slot.
        assertEquals(StartTest.FRAME_4_COLOUR, stage.getPixel(slot.left - 3, slot.centerY()));

        // More than half a second after the tap that filled the slot, so the next tap cannot pair
        // with it as a double tap.
        Thread.sleep(600);
        Stage.tap(screen, slot.centerX(), slot.centerY());
        // A single tap on a filled slot starts no chooser.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // This second tap, within half a second, is a double tap and opens the chooser for a
        // replacement.
        Stage.tap(screen, slot.centerX(), slot.centerY());
        Stage.answerChooser(screen, Stage.photo(screen, "red.jpg", 300, 300, Color.RED));
        assertTrue(Stage.near(Color.RED, Stage.render(screen.stageView).getPixel(slot.centerX(), slot.centerY())));
    }

    @Test
    public void aDragMovesAPinchZoomsAndATurnRotatesThePhoto() throws Exception {
        StageScreen screen = Stage.start();
        // A 60 by 20 bar, so its turn can be read from which side of the centre is blue.
        Rect slot = Stage.fillSlot(screen, Stage.photo(screen, "bar.jpg", 60, 20, Color.BLUE));
        int x = slot.centerX(), y = slot.centerY();

        screen.stageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        screen.stageView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y + 30));
        screen.stageView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y + 30));
        y += 30;
        assertTrue(blueAt(screen, x, y));
        // 25 above the new centre lies outside the moved bar.
        assertFalse(blueAt(screen, x, y - 25));

        // The second finger swings from 100 right of the first to 100 below it; the gap stays 100
        // while its direction turns 90°, standing the bar upright.
        twoFingers(screen.stageView::dispatchTouchEvent, x, y, x + 100, y, x, y, x, y + 100);
        assertTrue(blueAt(screen, x, y + 25));
        assertFalse(blueAt(screen, x + 15, y));

        // Both fingers stay vertical while the gap doubles from 50 to 100, so the bar grows with
        // no turn and reaches 15 to the side.
        twoFingers(screen.stageView::dispatchTouchEvent, x, y, x, y + 50, x, y, x, y + 100);
        assertTrue(blueAt(screen, x + 15, y));
    }

    @Test
    public void touchRulesDoubleTapWithinHalfASecondPinchNeverBelowOneTurnsAddUpAndWrap() throws Exception {
        int[] doubleTaps = {0};
        StageLayer layer = new StageLayer(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1, 1, 0, new Rect(0, 0, 100, 100),
                new Rect(0, 0, 800, 480), new Rect(0, 0, 800, 480), new Path(), new StageLayerListener() {
                    public void onLayerPressed(StageLayer l) { }
                    public void onLayerDoubleTapped(StageLayer l) { doubleTaps[0]++; }
                });
        // Taps 0, 600 and 100 ms apart: the second is too late to pair with the first, and the
        // third pairs with the second, so exactly one double tap.
        for (int wait : new int[] {0, 600, 100}) {
            Thread.sleep(wait);
            layer.onTouch(event(MotionEvent.ACTION_DOWN, 5, 5));
            layer.onTouch(event(MotionEvent.ACTION_UP, 5, 5));
        }
        assertEquals(1, doubleTaps[0]);

        ScaleHelper scale = new ScaleHelper(null);
        // Each pinch adds its distance ratio minus one: 120/100 gives 1 + 0.2.
        twoFingers(scale::onTouch, 0, 0, 100, 0, 0, 0, 120, 0);
        assertEquals(1.2f, scale.getScale(), 0.001f);
        // 50/100 would take 1.2 down to 0.7, which is held at 1.
        twoFingers(scale::onTouch, 0, 0, 100, 0, 0, 0, 50, 0);
        assertEquals(1f, scale.getScale(), 0.001f);
        // From 1, adding 0.5 and then 0.2 gives 1.7, where multiplying would give 1.8.
        twoFingers(scale::onTouch, 0, 0, 100, 0, 0, 0, 150, 0);
        twoFingers(scale::onTouch, 0, 0, 100, 0, 0, 0, 120, 0);
        assertEquals(1.7f, scale.getScale(), 0.001f);

        RotateHelper rotate = new RotateHelper(null);
        // The line between the fingers turns from pointing right to pointing down: +90°.
        twoFingers(rotate::onTouch, 0, 0, 100, 0, 0, 0, 0, 100);
        assertEquals(90f, rotate.getRotation(), 0.01f);
        // From about 174.29° to about -174.29°: the raw difference of -348.58° is taken as
        // +11.42°, for a total of 101.42°.
        twoFingers(rotate::onTouch, 0, 0, -100, 10, 0, 0, -100, -10);
        assertEquals(101.42f, rotate.getRotation(), 0.01f);

        // A second finger put back turns on from the first twist; when the first finger lifts, the one left leads.
        RotateHelper turn = new RotateHelper(null);
        ScaleHelper pinch = new ScaleHelper(null);
        // & rather than && so the pinch helper sees every event even when the turn helper returns
        // false.
        Predicate<MotionEvent> both = e -> turn.onTouch(e) & pinch.onTouch(e);
        // Pointer index 1 in the action's index bits, for a second finger going down or up.
        int down = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int up = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        both.test(event(MotionEvent.ACTION_DOWN, 0, 0));
        for (int i = 0; i < 2; i++) {
            both.test(event(down, 0, 0, 100, 0));
            both.test(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100 + 20 * i));
            // The first round lifts the second finger; the second round lifts index 0, the first
            // finger, leaving id 1 at (0,120).
            both.test(event(i == 0 ? up : MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 100 + 20 * i));
        }
        // Two quarter turns, one per round: the put-back finger starts again from (100,0), not
        // from where it lifted.
        assertEquals(180f, turn.getRotation(), 0.01f);
        // Ids 1 and 2: the finger left is now the first pointer, and a new one lands at (0,0).
        both.test(eventOfIds(1, down, 0, 120, 0, 0));
        both.test(eventOfIds(1, MotionEvent.ACTION_MOVE, 0, 120, 144, 120));
        // The line from id 1 to id 2 turns from straight up to pointing right, another +90°; its
        // length goes from 120 to 144, adding 0.2 to the 1.2 from the second round.
        assertEquals(270f, turn.getRotation(), 0.01f);
        assertEquals(1.4f, pinch.getScale(), 0.001f);
    }

    @Test
    public void decodeRulesSampleByTurnedSidesAndPowersOfTwoAndTurnByExifButNotMirror() throws Exception {
        // 1, since halving the height of 600 would fall below the requested 600.
        assertEquals(1, StageScreen.calculateInSampleSize(bounds(3000, 600), 300, 600, ExifInterface.ORIENTATION_NORMAL));
        // Turned 90°, the sides compare as 600 by 3000: one halving gives 300 by 1500, still
        // covering 300 by 600, and a second would not.
        assertEquals(2, StageScreen.calculateInSampleSize(bounds(3000, 600), 300, 600, ExifInterface.ORIENTATION_ROTATE_90));
        // 1200/8 is 150, still at least 100; 1200/16 would be 75.
        assertEquals(8, StageScreen.calculateInSampleSize(bounds(1200, 1200), 100, 100, ExifInterface.ORIENTATION_NORMAL));
        // 9000 by 9000 stops at 16 although 9000/16 is still well above 100.
        assertEquals(16, StageScreen.calculateInSampleSize(bounds(9000, 9000), 100, 100, ExifInterface.ORIENTATION_NORMAL));
        // A picture smaller than the request stays at 1 even when turned.
        assertEquals(1, StageScreen.calculateInSampleSize(bounds(50, 50), 100, 100, ExifInterface.ORIENTATION_ROTATE_270));

        StageScreen screen = Stage.start();
        File file = Stage.photo(screen, "exif.jpg", 60, 20, Color.BLUE);
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        // A file with no orientation tag and a missing file both return the same bitmap untouched.
        assertSame(bmp, StageScreen.rotateBitmapByExif(bmp, file.getPath()));
        assertSame(bmp, StageScreen.rotateBitmapByExif(bmp, file.getPath() + ".missing"));
        orient(file, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        assertSame(bmp, StageScreen.rotateBitmapByExif(bmp, file.getPath()));
        orient(file, ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap turned = StageScreen.rotateBitmapByExif(bmp, file.getPath());
        assertEquals(20, turned.getWidth());
        assertEquals(60, turned.getHeight());
        // A real turn returns a new 20 by 60 bitmap and recycles the one passed in, so only the
        // returned one may be used.
        assertTrue(bmp.isRecycled());
        // A full decode includes the EXIF turn, so the 60 by 20 file comes back 60 high.
        assertEquals(60, StageScreen.decodeSampledBitmap(screen, 320, 470, file.getPath()).getHeight());
    }

    private static boolean blueAt(StageScreen screen, int x, int y) {
        return Stage.near(Color.BLUE, Stage.render(screen.stageView).getPixel(x, y));
    }

    private static void orient(File file, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** Two fingers land at the first two points and move to the last two, then lift. */
    private static void twoFingers(Predicate<MotionEvent> target, float... xy) {
        target.test(event(MotionEvent.ACTION_DOWN, xy[0], xy[1]));
        target.test(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, xy[0], xy[1], xy[2], xy[3]));
        // One move carries both fingers to their end points, so each helper sees the change as a
        // single step.
        target.test(event(MotionEvent.ACTION_MOVE, xy[4], xy[5], xy[6], xy[7]));
        target.test(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, xy[4], xy[5], xy[6], xy[7]));
        target.test(event(MotionEvent.ACTION_UP, xy[4], xy[5]));
    }

    private static MotionEvent event(int action, float... xy) {
        return eventOfIds(0, action, xy);
    }

    /** Pointer i has id firstId + i. */
    private static MotionEvent eventOfIds(int firstId, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event has down and event time 0, so tap timing in these tests comes only from the
        // sleeps.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        // Only the sizes are set, as a bounds-only decode would leave them.
        options.outHeight = height;
        return options;
    }
}
