/*
 * Checks that the multi-image picker launcher starts ImagePickerActivity for a result with the
 * caller's request code and selection limit, and sets the ismultipleselectio flag only when the
 * limit is above one.
 */
package com.galtedor.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import nl.changer.polypicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The multi-image picker is started for a result with its limit and multiple-selection flag. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerLauncherTest {

    @Test
    public void thePickerGetsTheLimitAndIsMultipleOnlyAboveOne() {
        // A bare activity is enough, since the launcher only needs something to start the picker
        // from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImagePickerLauncher.launchImagePicker(activity, 3, 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("nl.changer.polypicker.extra.selection_limit", 0));
        // A limit of 3 turns the flag on.
        assertTrue(started.intent.getBooleanExtra("ismultipleselectio", false));

        ImagePickerLauncher.launchImagePicker(activity, 1, 7);
        // With a limit of 1 the flag reads false; the default of true in the read means the extra
        // must be present and set to false.
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("ismultipleselectio", true));
    }
}
