/*
 * Stand-in for the polypicker library's multi-image picker, which no registry here serves. It asks
 * the system for images and hands back at most the selection limit of the chosen Uris.
 */
package nl.changer.polypicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_SELECTION_LIMIT = "nl.changer.polypicker.extra.selection_limit";
    public static final String EXTRA_MULTIPLE = "ismultipleselectio";
    public static final String EXTRA_IMAGE_URIS = "nl.changer.polypicker.extra.selected_image_uris";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike polypicker, which shows its own image grid, this stub hands the choice to the
        // system's ACTION_GET_CONTENT picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int limit = getIntent().getIntExtra(EXTRA_SELECTION_LIMIT, 1);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount() && uris.size() < limit; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_IMAGE_URIS, uris);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
