/*
 * Editing activity where a StageView shows a downloaded frame with picture layers. onCreate sets
 * up the image loader, registers with the stage registry, and reads the frame URL array and the
 * display size. It hands the first frame download to a one-shot layout listener. Pressing or
 * double-tapping a layer remembers that layer and opens the image chooser under request 11. The
 * returned path is decoded off the UI thread and put into the remembered layer, or layer 0 if none
 * was pressed. Frame picks and the save dialog run through the network-checked loader and the
 * dialog listeners.
 */
package com.galtedor.waterfallphotoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galtedor.waterfallphotoframes.registry.StageRegistry;
import com.galtedor.waterfallphotoframes.util.NetworkUtils;
import com.galtedor.waterfallphotoframes.util.SaveFolderHelper;
import com.galtedor.waterfallphotoframes.framework.FrameItem;
import com.galtedor.waterfallphotoframes.framework.FrameSelectionListener;
import com.galtedor.waterfallphotoframes.framework.FrameSelectorDialog;
import com.galtedor.waterfallphotoframes.framework.StageLayer;
import com.galtedor.waterfallphotoframes.framework.StageLayerListener;
import com.galtedor.waterfallphotoframes.framework.StageView;

import java.io.IOException;
import java.util.Calendar;

public class StageScreen extends Activity implements StageLayerListener,FrameSelectionListener {

	/**
	 * Target of the next decoded bitmap. Layer presses set it, and it stays null until
	 * showBitmapOnStage falls back to layer 0.
	 */
	private StageLayer stageLayer;
	StageView stageView;

	/**
	 * Each frame load listener replaces this dialog when loading starts and dismisses it in its
	 * callbacks.
	 */
	ProgressDialog loadingDialog;
	
	String[] frameUrls;
	/**
	 * Index into frameUrls of the current frame. It starts at 3, so the URL array must hold at
	 * least four entries for the first download.
	 */
	int selectedFrameIndex = 3;
	

	/**
	 * Display size in pixels from initScreenSize, used as the decode target by both loader tasks.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Returns a subsample factor from the bounds in options. It takes the smaller of the rounded
	 * height and width ratios and then lowers it to a power of two capped at 16. Example: a
	 * 3000-high, 4000-wide image with reqWidth 1080 and reqHeight 1920 at normal orientation gives
	 * round(1.56)=2 and round(3.70)=4, so min is 2 and the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For 90 or 270 degree EXIF orientation, height is compared with reqWidth and width with
		// reqHeight, because the image will be turned after decoding. If that test fails, the
		// unswapped else-if can still apply.
		if ((height > reqWidth || width > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {

			final int heightRatio = Math.round((float) height / reqWidth);
			final int widthRatio = Math.round((float) width / reqHeight);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		else if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// Lowers the ratio to a power of two: 3 becomes 2, 5 to 8 become 4, 9 to 16 become 8, and
		// above 16 stays 16. A ratio of 0, possible when one side is far under its target, passes
		// through, and BitmapFactory treats 1 or less as no subsampling.
		if ( inSampleSize > 16 )
		{
			inSampleSize = 16;
		}
		else if ( inSampleSize > 8 )
		{
			inSampleSize = 8;
		}
		else if ( inSampleSize > 4 )
		{
			inSampleSize = 4;
		}
		else if ( inSampleSize > 2 )
		{
			inSampleSize = 2;
		}

		return inSampleSize;
	}

	/**
	 * Two-pass decode: first only the bounds are read, then the sample size is computed from them
	 * and the EXIF orientation, and finally the full decode is turned upright. It returns null
	 * when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmap(Context context, int reqWidth, int reqHeight, String file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeFile(file, options);

		int orientation = 0;

		// If the EXIF can't be read, orientation stays 0, which matches neither rotate constant,
		// so the unswapped size test is used.
		try
		{
			ExifInterface exif = new ExifInterface(file);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e)
		{
		}

		// Calculate inSampleSize bitmap
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, orientation);
		options.inJustDecodeBounds = false;

		Bitmap decoded = BitmapFactory.decodeFile(file, options);

		if (decoded != null)
		{
			// rotateBitmapByExif reads the EXIF again on its own and may recycle decoded, so only
			// its return value is kept.
			decoded = rotateBitmapByExif(decoded, file);
		}

		return decoded;
	}

	/**
	 * Turns bmp by the EXIF rotation of filepath; flips and other values leave it as is. Any
	 * exception, such as an unreadable EXIF, also returns bmp unchanged.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap bmp, String filepath)
	{
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();

			float rotationAngle = 0;

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: 
				rotationAngle = 90f;
				break; 
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationAngle = 180f;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationAngle = 270f;
				break;
			}
			
			if (rotationAngle != 0)
			{
				matrix.postRotate(rotationAngle); 
				// The filtered copy is made before the source is recycled. Callers must use the
				// returned bitmap, because the one passed in is no longer usable after a rotation.
				Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				bmp.recycle();
				bmp = rotatedBitmap;
			}
		}
		catch (Exception e)
		{
		}

		return bmp;
	} 

	/**
	 * These are full display metrics, not the stage view's size.
	 */
	private void initScreenSize()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight =  metrics.heightPixels;
	}
	
	void showBitmapOnStage(Bitmap bitmap)
	{
		// Without a pressed layer, for example when the intent image loads at startup, layer 0 is
		// used and kept for later calls.
		if ( stageLayer == null )
		{
			stageLayer = stageView.getLayer(0);
		}

		if (bitmap != null && stageLayer != null) 
		{
			stageLayer.setBitmap(bitmap);
			stageView.invalidate();
		}
	}

	/**
	 * Request code 11 is the only case onActivityResult handles.
	 */
	private void openImageChooser()
	{
		Intent intent = new Intent(this, ImageChooserActivity.class);
		startActivityForResult(intent, 11);
	}

	/**
	 * Reads only the data uri of the launching intent; without one, no photo is preloaded.
	 */
	final void loadIntentImage()
	{
		Uri imageUri = getIntent().getData();
		if ( imageUri != null )
		{
			new LoadUriBitmapTask(this).execute(imageUri);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 11:

			// The chooser returns its file in the "path" extra; a cancel or a missing extra leaves
			// the stage as it is.
			if (resultCode == RESULT_OK && data != null)
			{
				String path = data.getStringExtra("path");

				if (path != null) 
				{
					new LoadPathBitmapTask(this).execute(path);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The image loader singleton must be initialized before the frame listeners call
		// loadImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actvity_stage);
		
		StageRegistry.getInstance(this).register(this);

		
		
		frameUrls = getResources().getStringArray(R.array.frame_urls);
		
		initScreenSize();

		stageView = (StageView)findViewById(R.id.mycustomview);
		
		// The frame download waits for this listener, which runs after the stage view's first
		// layout.
		stageView.getViewTreeObserver().addOnGlobalLayoutListener(new StageLayoutListener(this));	
	}

	public void onSelectFrames(View view)
	{
		if ( NetworkUtils.isNetworkAvailable(this) )
		{
			// Passes this activity, whose onFrameSelected handles the pick, together with the
			// current index.
			new FrameSelectorDialog(this, this,selectedFrameIndex);
		}
		else
		{
			Toast.makeText(this, "Please check network status!", Toast.LENGTH_SHORT).show();
		}
	}

	public void onSave(View view)
	{
		// If the stage view has no bitmap, the save dialog is not shown.
		Bitmap bitmap = stageView.getBitmap();
		if ( bitmap != null )
		{
			showSaveDialog(this, bitmap);
		}
	}
	
	
	public void showSaveDialog(Context context, final Bitmap bitmap)
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1. Fields are not zero-padded, so day 3 at
		// 09:05:07 ends the name in -3-9-5-7.
		String defaultName = calendar.get(Calendar.YEAR) +"-" +(calendar.get(Calendar.MONTH) + 1) + "-" + 
				calendar.get(Calendar.DAY_OF_MONTH) + "-" +
				calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND);


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("File Save");
		builder.setMessage("You can rename file. Image will save at below given path ");

		LayoutInflater inflater = this.getLayoutInflater();

		// Back and outside taps won't close the dialog, so SAVE or DISCARD must be pressed.
		builder.setCancelable(false);

		View layout = inflater.inflate(R.layout.save_textview, null);
		final EditText editText = (EditText) layout.findViewById(R.id.save_edittext);
		editText.setText(defaultName);

		TextView folderTextView = (TextView) layout.findViewById(R.id.textview_folder);
		folderTextView.setText(SaveFolderHelper.getSaveFolderPath(getApplicationContext()));

		builder.setView(layout);
		// The bitmap taken here is the one saved, even if the stage changes while the dialog is
		// open.
		builder.setPositiveButton("SAVE",  new SaveClickListener(this, editText, bitmap));

		builder.setNegativeButton("DISCARD", new CancelClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onLayerPressed(StageLayer layer) 
	{
		// Remembering the layer before opening the chooser lets the result be routed back to it in
		// showBitmapOnStage.
		this.stageLayer = layer;

		openImageChooser();
	}

	@Override
	public void onLayerDoubleTapped(StageLayer layer) 
	{
		// A double tap behaves exactly like a press.
		this.stageLayer = layer;

		openImageChooser();
	}

	@Override
	public void onFrameSelected(FrameItem item,int position) 
	{		
		// Picking the frame already shown does nothing. The index changes only after the network
		// check passes, before the download finishes.
		if ( selectedFrameIndex != position )
		{
			if ( NetworkUtils.isNetworkAvailable(this) )
			{
				selectedFrameIndex = position;

				ImageLoader.getInstance().loadImage(item.getFrameUrl(), new FrameLoadingListener(this, item));
			}
			else
			{
				Toast.makeText(this, "Please check network status!", Toast.LENGTH_SHORT).show();
			}
		}
	}						
}
