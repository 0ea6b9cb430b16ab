/*
 * Works the Save dialog on a started screen. A named save writes the frame area, photo included,
 * as a JPEG in the app's Pictures folder and toasts. An empty name or the negative button closes
 * the dialog and writes nothing.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Save button's "File Save" dialog. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    private static File folder() {
        // The app label's folder under Pictures, where SaveFolderHelper points.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Waterfall Photo Frames");
    }

    @Test
    public void saveWritesTheFramedPictureUnderTheGivenNameInThePicturesFolder() throws Exception {
        StageScreen screen = Stage.start();
        Rect slot = Stage.fillSlot(screen, Stage.photo(screen, "saved.jpg", 300, 300, Color.RED));

        AlertDialog dialog = openSave(screen);
        assertEquals("File Save", shadowOf(dialog).getTitle().toString());
        EditText name = dialog.findViewById(R.id.save_edittext);
        // The name field starts filled: four digits, then five dash-separated groups of one or two
        // digits.
        assertTrue(name.getText().toString().matches("\\d{4}(-\\d{1,2}){5}"));
        assertEquals(folder().getPath(), ((TextView) dialog.findViewById(R.id.textview_folder)).getText().toString());

        name.setText("my frame");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs as an AsyncTask; this waits for it and for its toast.
        Stage.finishTasks();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved"));

        Bitmap picture = BitmapFactory.decodeFile(new File(folder(), "my frame.jpg").getPath());
        Rect frame = screen.stageView.getFrameDestRect();
        // The saved picture is the frame's rectangle only, not the whole view.
        assertEquals(frame.width(), picture.getWidth());
        assertEquals(frame.height(), picture.getHeight());
        // Near even for the frame colour, since the saved file is itself a JPEG.
        assertTrue(Stage.near(StartTest.FRAME_4_COLOUR, picture.getPixel(2, 2)));
        // The slot centre in view coordinates, shifted by the frame's left and top into the saved
        // picture's coordinates.
        assertTrue(Stage.near(Color.RED, picture.getPixel(slot.centerX() - frame.left, slot.centerY() - frame.top)));
    }

    @Test
    public void anEmptyNameOrDiscardWritesNothing() throws Exception {
        StageScreen screen = Stage.start();
        AlertDialog dialog = openSave(screen);
        ((EditText) dialog.findViewById(R.id.save_edittext)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.finishTasks();
        // An empty name still closes the dialog.
        assertFalse(dialog.isShowing());

        dialog = openSave(screen);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stage.finishTasks();
        assertFalse(dialog.isShowing());
        // SaveBitmapTask makes the folder before writing, so a missing folder shows that no save
        // ran.
        assertFalse(folder().exists());
    }

    private static AlertDialog openSave(StageScreen screen) {
        Stage.press(screen.getWindow(), "Save");
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
