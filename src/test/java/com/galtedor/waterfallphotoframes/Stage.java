/*
 * Runs the app the way the tests need it. start resolves and launches the launcher activity from
 * the manifest; press and tap act on views; fillSlot and answerChooser play the chooser's part.
 * idleUntil and finishTasks give background work time to post its results, while photo, write,
 * render and near make pictures and compare pixels, allowing for JPEG's colour loss.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the app as Android would, works its screen as a user would and waits on its background work. */
final class Stage {

    /** Starts the launcher activity that the manifest names and idles until it has shown its first frame or closed. */
    static StageScreen start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the activity that the manifest names for the intent, and idles as above. */
    static StageScreen start(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so its own manifest's entry is found; with no
        // matching entry target is null.
        ResolveInfo target = context.getPackageManager().resolveActivity(intent.setPackage(context.getPackageName()), 0);
        intent.setClassName(context, target.activityInfo.name);
        // setup takes the activity through create, start and resume; the resolved class must be a
        // StageScreen.
        StageScreen screen = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(StageScreen.class), intent).setup().get();
        // && binds tighter than ||, so this ends when the activity is finishing, or when the frame
        // has a destination rect and the loading dialog is hidden.
        idleUntil(() -> screen.isFinishing() || screen.stageView.getFrameDestRect() != null && !screen.loadingDialog.isShowing());
        return screen;
    }

    /** Runs the main looper until done holds, while the image loader's and AsyncTask's threads work. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline, sleeping 10 ms between rounds so other threads can run and post
        // back.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Waits until the AsyncTasks started so far have run, then runs what they posted. */
    static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this countdown runs only after
        // every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // onPostExecute is posted to the main thread, so it runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the window (an activity's or a dialog's) that shows that text. */
    static void press(Window window, String text) {
        ArrayList<View> found = new ArrayList<>();
        window.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws when no view shows the text; performClick is true only when a click
        // listener ran, so pressing a view with none fails.
        assertTrue(found.get(0).performClick());
    }

    static void tap(StageScreen screen, int x, int y) {
        screen.stageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.stageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the first slot and picks the photo in the chooser that opens; gives the slot's bounds. */
    static Rect fillSlot(StageScreen screen, File photo) throws Exception {
        Rect slot = screen.stageView.getLayer(0).getBounds();
        tap(screen, slot.centerX(), slot.centerY());
        answerChooser(screen, photo);
        return slot;
    }

    /** The chooser that the stage opened answers with the photo's path, and the stage shows it. */
    static void answerChooser(StageScreen screen, File photo) throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(11, chooser.requestCode);
        // Rendered before the answer so the wait ends once the new photo shows; a photo that
        // renders the same as before waits until the timeout.
        Bitmap before = render(screen.stageView);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        idleUntil(() -> !render(screen.stageView).sameAs(before));
    }

    /** A JPEG of one colour, as a camera or gallery leaves it. */
    static File photo(Context context, String name, int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One flat colour, so near can check any pixel of it.
        bitmap.eraseColor(colour);
        return write(bitmap, Bitmap.CompressFormat.JPEG, new File(context.getCacheDir(), name));
    }

    static File write(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95, so colours come back close rather than exact.
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    static Bitmap render(View view) {
        // Sized to the view, which must already be laid out; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour, give or take what JPEG makes of it. */
    static boolean near(int expected, int actual) {
        // Each channel may differ by at most 39.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }
}
