/*
 * Checks the chooser's Gallery and Camera buttons: the requests they start, and how each answer
 * ends the chooser with a path, keeps it open with a toast, or cancels it. A small content
 * provider registered before each chooser answers the gallery's lookups, and camera() makes a
 * capture app resolvable.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The chooser's Gallery and Camera buttons. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {

    /** The gallery's provider: each picked Uri names its file in the "file" parameter, or none; "null" and "nodata" give no cursor and no data column. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().equals("/null")) return null;
            // For /nodata the only column is _id, so no data column exists; otherwise the columns
            // are whatever the chooser asked for.
            MatrixCursor cursor = new MatrixCursor(uri.getPath().equals("/nodata") ? new String[] {"_id"} : projection);
            // addRow needs one value per column, so this row fits only a single-column query; with
            // no file parameter the value is null.
            cursor.addRow(new Object[] {uri.getQueryParameter("file")});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityController<ImageChooserActivity> controller;
    private ImageChooserActivity chooser;

    @Before
    public void openChooser() {
        // Registered under the authority used in the test Uris before the chooser is built.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // setup takes the chooser through create, start and resume; the controller is kept so a
        // test can recreate it.
        controller = Robolectric.buildActivity(ImageChooserActivity.class).setup();
        chooser = controller.get();
    }

    @Test
    public void galleryReturnsThePickedImagesPath() throws Exception {
        File image = Stage.photo(chooser, "picked.jpg", 40, 30, Color.BLUE);
        ShadowActivity.IntentForResult pick = press("Gallery");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Gallery answers are expected under request code 1 and camera answers under 2.
        assertEquals(1, pick.requestCode);

        // The picked Uri carries the file's path in its file parameter, which the provider returns
        // as the data column.
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1?file=" + image.getPath())));

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(image.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aPickWithoutPathKeepsTheChooserAndACancelClosesIt() {
        // images/2 has no file parameter, null gives no cursor and nodata gives no data column;
        // each must leave the chooser open with the same toast.
        for (String picked : new String[] {"images/2", "null", "nodata"}) {
            ShadowToast.reset();
            answer(press("Gallery"), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/" + picked)));
            assertEquals("Unable to load!!!!!!", ShadowToast.getTextOfLatestToast());
            assertFalse(chooser.isFinishing());
        }

        answer(press("Gallery"), Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void cameraWritesANewDcimPhotoAndReturnsItsPathEvenIfTheChooserWasRecreated() throws Exception {
        File dcim = camera();
        ShadowActivity.IntentForResult capture = press("Camera");
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals(dcim, photo.getParentFile());
        // Photo_, eight digits, an underscore, six digits, anything, then .jpg.
        assertTrue(photo.getName().matches("Photo_\\d{8}_\\d{6}_.*\\.jpg"));

        // The test writes the capture itself, as a camera app would into EXTRA_OUTPUT.
        Stage.write(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, photo);
        // Recreating before the answer means the chooser must still know the output file after
        // losing its instance; the chooser field now names the new activity, which answer uses.
        chooser = controller.recreate().get();
        // The camera answers with no data intent, so the path can only come from what the chooser
        // kept.
        answer(capture, Activity.RESULT_OK, null);

        // The chooser asks the media scanner to add the photo, by the same Uri it gave the camera.
        Intent scan = shadowOf(chooser.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(output, scan.getData());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(photo.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aCancelledCaptureClosesTheChooser() {
        camera();
        answer(press("Camera"), Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertTrue(shadowOf(chooser.getApplication()).getBroadcastIntents().isEmpty());
    }

    /** A camera app is installed, and the device has its DCIM folder. */
    private File camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        // Makes an activity for ACTION_IMAGE_CAPTURE resolvable, so the Camera button finds a
        // camera app.
        shadowOf(chooser.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        return dcim;
    }

    /** Presses the chooser's button with that text and gives the request it started. */
    private ShadowActivity.IntentForResult press(String button) {
        Stage.press(chooser.getWindow(), button);
        // Takes the oldest started-for-result request not yet taken, so each call consumes one.
        return shadowOf(chooser).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // Delivers the result to whichever activity the chooser field holds at that moment.
        shadowOf(chooser).receiveResult(request.intent, resultCode, data);
    }
}
