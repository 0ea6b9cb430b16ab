/*
 * Activity that gets one image file path, either from the gallery picker (request 1) or from the
 * camera app writing into a new DCIM file (request 2). It hands the path back to its caller as a
 * "path" extra with RESULT_OK and finishes. Request 10 hands back a fixed temp_img.jpg path under
 * external storage. The camera result is read from the cameraPhotoPath field, not from the
 * returned intent, so that field is saved and restored across recreation.
 */
package com.galtedor.waterfallphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galtedor.waterfallphotoframes.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageChooserActivity extends Activity {

	/**
	 * Absolute path of the file the camera was told to write, set by createImageFile and read back
	 * in case 2.
	 */
	private String cameraPhotoPath;
	private Bitmap selectedBitmap;
	/**
	 * While true, back presses are swallowed and the chooser stays open.
	 */
	protected boolean backDisabled;

	ProgressDialog progressDialog;

	 
	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 1 routes the pick to the gallery case of onActivityResult.
		startActivityForResult(intent, 1);
	}

	private File createImageFile() throws IOException {
		// Timestamp such as yyyyMMdd_HHmmss with US digits, so file names sort by capture time
		// whatever the device locale.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "Photo_" + timeStamp + "_";

		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		// createTempFile adds generated characters between prefix and ".jpg", so two shots in the
		// same second still get distinct files; it throws IOException if the DCIM folder can't be
		// written.
		File image = File.createTempFile(
				imageFileName, // prefix 
				".jpg", // suffix 
				storageDir // directory 
				);

		cameraPhotoPath = image.getAbsolutePath();
		return image;
	}

	private void captureFromCamera() {
		Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// When no app can handle image capture, nothing happens and no file is created.
		if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
			//Create a file to store the image
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toast.makeText(getApplicationContext(), "Unable to create the photo file!", Toast.LENGTH_LONG).show();
			}

			// Continue only if the File was successfully created 
			if (photoFile != null) { 
				// EXTRA_OUTPUT makes the camera app write the full-size photo into this file
				// rather than return a thumbnail.
				captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(captureImageIntent, 2);
			}
		}
	}

	/**
	 * Broadcasts the new photo's file uri so the media scanner indexes it and it appears in the
	 * gallery.
	 */
	private void scanMediaFile() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(cameraPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Reads the DATA column of the first row, or gives null when there is no cursor, column or row;
	 * the cursor is closed in finally even when the query or read throws.
	 */
	public String getPathFromUri(Context context, Uri uri)
	{
		Cursor cursor = null;
		try
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor == null)
				return null;
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex < 0 || !cursor.moveToFirst())
				return null;
			
			Log.e("P", "" +cursor.getString(columnIndex));
			
			return cursor.getString(columnIndex);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:

			// Any result other than OK finishes without setResult, so the caller sees
			// RESULT_CANCELED and ignores it.
			if (resultCode == Activity.RESULT_OK && data.getData() != null) {
				// Get the url from data
				Uri selectedImageUri = data.getData();
				if (null != selectedImageUri) {
					// Get the path from the Uri
					String path = getPathFromUri(this, selectedImageUri);

					// A null path means the provider gave no DATA column or row; the chooser stays
					// open with a toast so another image can be picked.
					if (path != null) 
					{

						// The decoded bitmap is only held in selectedBitmap until onDestroy
						// recycles it; the caller gets the path, not this bitmap.
						selectedBitmap = BitmapLoader.loadBitmap(path, getResources().getDisplayMetrics());

						Intent returnIntent = new Intent();
						returnIntent.putExtra("path", path);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Unable to load!!!!!!", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				finish();
			}
			break;
	
		case 2:

			// isEmpty is true for null too, so a path lost before the result arrives is handled
			// like a cancel.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(cameraPhotoPath)) 
			{
				// Scanning runs before the result is returned, so the photo is indexed even though
				// the caller only uses its path.
				scanMediaFile();
				if (cameraPhotoPath != null)
				{
					selectedBitmap = BitmapLoader.loadBitmap(cameraPhotoPath, getResources().getDisplayMetrics());

					Intent returnIntent = new Intent();
					returnIntent.putExtra("path", cameraPhotoPath);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
			else
			{
				finish();
			}
			break;

		case 10:

			if (resultCode == RESULT_OK) 
			{
				// The returned path is built from the storage root and a fixed name; nothing from
				// data is read here.
				String path = Environment.getExternalStorageDirectory() + "";
				String saved = path + File.separator + "temp_img.jpg";

				Intent returnIntent = new Intent();
				returnIntent.putExtra("path", saved);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			else
			{
				finish();
			}

			break;
		}
		// Still runs after finish(), because finish only schedules the close.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only while backDisabled is false.
		if (!backDisabled) {
			super.onBackPressed();
		}
	}


	public void onCamera(View view)
	{
		captureFromCamera();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_chooser);
		// A chooser recreated while the camera app was open still knows where the photo goes.
		if (savedInstanceState != null)
			cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
		
		progressDialog = new ProgressDialog(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the pixel memory, and nulling the field prevents a second recycle.
		if ( selectedBitmap != null ) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}

		super.onDestroy();
	}

	public void onGallery(View view) {
		pickFromGallery();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume(); 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so a recreated chooser can still find the camera
		// file.
		outState.putString("cameraPhotoPath", cameraPhotoPath);
	}

}
