/*
 * Starts the multi-image picker library's activity for a result, passing the selection limit and a
 * flag that is true only when the limit is above one; the caller's request code comes back with
 * the result.
 */
package com.galtedor.waterfallphotoframes;

import android.app.Activity;
import android.content.Intent;

import nl.changer.polypicker.ImagePickerActivity;

public class ImagePickerLauncher
{
	public static void launchImagePicker(Activity activity, int limit, int requestCode)
	{
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("nl.changer.polypicker.extra.selection_limit", limit);
        
        // A limit of 1, or 0 or less, sets the "ismultipleselectio" extra to false.
        if ( limit > 1 )
        {
        	intent.putExtra("ismultipleselectio", true);
        }
        else
        {
        	intent.putExtra("ismultipleselectio", false);
        }
        
        
        
        activity.startActivityForResult(intent, requestCode);
	}
}
