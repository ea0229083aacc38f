/*
 * Shows a square copy of an incoming bitmap in two stacked views so the user can blend them: the
 * top copy can be slid sideways and faded, and each copy sits over a gradient background picked by
 * one of four mode buttons. onCreate reads the static imageBit, builds the working bitmap bmp and
 * sets up the first mode with the same steps BlendLeftClick runs. Each mode button does four
 * things: it resets the drawer state, restores default opacity, applies its gradients and offset,
 * and installs its own shift listener. Saving captures the frame as a bitmap and publishes it as
 * the static resultBit. It then writes a JPEG into an app-named external folder and opens the
 * final image screen.
 */
package neev.infotech.photoblenderphotomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint({ "DrawAllocation", "NewApi", "SdCardPath", "Override" })
public class Neev_AdjustBlender extends Activity {

	ImageView main, apply, back, blended, vignette;
	SeekBar opacity, shift;
	LinearLayout settings, blendLeft, blendRight, blendLeft2, blendRight2;
	// imageBit is the input and is read once in onCreate, so it must be set before this screen
	// starts; resultBit is the output, set on save and cleared on back.
	public static Bitmap imageBit, resultBit;
	RelativeLayout seekbars, frame, layout;
	// Both drawables wrap the same working bitmap bmp; onCreate gives bd (shown in blended) alpha
	// 150 and bd2 (shown in main) alpha 125, so both copies let their gradient backgrounds show
	// through.
	BitmapDrawable bd,bd2;

	private Bitmap selectedImg;
	// Assigned inside the try before the write starts, so it holds the new path even when the
	// write then fails.
	public static Uri mImageSavedUri;
	// Screen size in pixels; width is also the side of the square bitmaps bmp and resultBit.
	int width, height;
	Bitmap saveBitmap, bmp;
	// defAlpha is the opacity every mode starts from, out of the opacity bar's maximum of 200.
	int def = 150, defAlpha = 150;
	boolean blendActive=false;
	// The parity of check drives the settings drawer: odd means the next tap slides the seek bars
	// down, even slides them back; each mode button resets it to 1.
	int check=1,count=1;
	
	String applicationName;
	private File GalleryFolder,mGalleryFolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.neev__adjust_blender);
		// Must run before createFolder, which names the folder after applicationName.
		applicationName=getResources().getString(R.string.app_name);
		GalleryFolder=createFolder();

		findViewsById();

		DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Caps the top image's alpha at 200 of 255, so it stays partly transparent at the bar's
		// far end.
		opacity.setMax(200);

		// Stretches the input to a width x width square whatever its aspect ratio, e.g. 1080 x
		// 1080 on a 1080-pixel-wide screen; frame and both image views are then sized to match.
		bmp = Bitmap.createScaledBitmap(imageBit, width, width, false);

		frame.setLayoutParams(new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
		
		main.setLayoutParams(new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
		blended.setLayoutParams(new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
		
		main.setScaleType(ImageView.ScaleType.FIT_XY);
		blended.setScaleType(ImageView.ScaleType.FIT_XY);
		// Replaces the params just given to main with ones that also center it vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		main.setLayoutParams(params);
		main.setImageBitmap(bmp);
		bd = new BitmapDrawable(bmp);
		bd.setAlpha(150);
		bd2 = new BitmapDrawable(bmp);
		bd2.setAlpha(125);

		// code to set max seek bar value
		if (bmp.getWidth() > width)
			shift.setMax(width / 2);
		else
			shift.setMax(bmp.getWidth() / 2);

		onClickListeners();
		
		// Default slide of 150 px; SeekBar clamps it to its max, so on a screen under 300 px wide
		// it ends at width / 2. No shift listener is attached yet, so this only moves the bar.
		shift.setProgress(150);
		count++;
		check = 1;

		if (seekbars.getVisibility() == View.GONE) {
			seekbars.setVisibility(View.VISIBLE);
		}
		// From here on, the steps match BlendLeftClick.onClick, so the screen opens already in the
		// first left-shift mode.
		blendActive = true;
		// code to blend images based on opacity

		blended.setAlpha(defAlpha);
		opacity.setProgress(defAlpha);

		// code to draw gradient over images
		{

			main.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient2));
			main.setImageDrawable(bd2);
			blended.setImageDrawable(bd);
			blended.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient1));
		}

		RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
				bmp.getWidth(), bmp.getHeight());

		{
			// A negative left margin with an equal positive right margin keeps the view's width
			// and moves it left by the progress: with 150, blended sits 150 px left of main.
			parameters.setMargins(-shift.getProgress(), 0, shift.getProgress(), 0);
			parameters.addRule(RelativeLayout.CENTER_VERTICAL);
			parameters.height = bmp.getHeight();
			parameters.width = bmp.getWidth();
			blended.setLayoutParams(parameters);

			shift.setProgress(shift.getProgress());
		}
		settings.setClickable(true);

		// This default listener only lasts until a blend button is tapped. Each button then
		// installs its own ShiftChange, so the slider direction follows the chosen mode.
		shift.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
						bmp.getWidth(), bmp.getHeight());

				{
					// Fresh params on each change, so no earlier margin or rule lingers; the shift
					// is recomputed from the new progress alone.
					parameters.setMargins(-progress, 0, progress, 0);
					parameters.addRule(RelativeLayout.CENTER_VERTICAL);
					parameters.height = bmp.getHeight();
					parameters.width = bmp.getWidth();
					blended.setLayoutParams(parameters);
				}
			}
		});
	}

	private void findViewsById() {
		main = (ImageView) findViewById(R.id.blenderMainImage);
		blended = (ImageView) findViewById(R.id.blenderBlendedImage);
		vignette = (ImageView) findViewById(R.id.vignette);
		opacity = (SeekBar) findViewById(R.id.seekBar);
		shift = (SeekBar) findViewById(R.id.seekBar2);
		settings = (LinearLayout) findViewById(R.id.blenderSettingsButton);
		blendLeft = (LinearLayout) findViewById(R.id.blenderLeftButton);
		blendRight = (LinearLayout) findViewById(R.id.blenderRightButton);
		seekbars = (RelativeLayout) findViewById(R.id.blenderSeekBarLayout);
		back = (ImageView) findViewById(R.id.blenderBack);
		apply = (ImageView) findViewById(R.id.blenderApply);
		frame = (RelativeLayout) findViewById(R.id.blenderframe);
		blendLeft2 = (LinearLayout) findViewById(R.id.blenderLeft2Button);
		blendRight2 = (LinearLayout) findViewById(R.id.blenderRight2Button);
		layout = (RelativeLayout) findViewById(R.id.blenderLayout);
	}

	// Darkens bmp toward its edges in place: the radial gradient runs from transparent at the
	// center to opaque black at a radius equal to the bitmap's width. For a 1080 square the
	// corners lie about 764 px from the center, so they get roughly 71% of the way to full black.
	// Because bd and bd2 wrap bmp, views showing them draw the changed pixels the next time they
	// redraw.
	public void vignette() {
		float radius = bmp.getWidth();
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();

		RadialGradient radialGradient = new RadialGradient(bmpWidth / 2, bmpHeight / 2, radius, 0,
				0xff000000, Shader.TileMode.CLAMP);

		Canvas canvas = new Canvas(bmp);
		// Lays a black wash of alpha 1 of 255 over the whole bitmap, a barely visible tint.
		canvas.drawARGB(1, 0, 0, 0);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(0xff000000);
		paint.setShader(radialGradient);

		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);

		canvas.drawRect(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bmp, rect, rect, paint);
	}

	// Writes saveBitmap, which SaveClick sets first, as a quality-80 JPEG at a new timestamped
	// path, then asks the media scanner and the gallery to index it; any exception gives false. It
	// leaves the chosen path in the fields path and file, which SaveClick reads afterwards to open
	// the final image.
	private boolean saveImage() {
		path = getOutPutPath();
		file = new File(path);
		
		// A file of the same name exists only if two saves land in the same millisecond; it is
		// replaced.
		if (file.exists()) {
			file.delete();
		}
		try {
			mImageSavedUri = Uri.parse("file://" + file.getPath());
			FileOutputStream out = new FileOutputStream(file);
			saveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			// Scan the saved file with MediaScannerConnection
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/jpg" }, null);
			// Notify the gallery about the new image
			refreshGallery(file);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			return false;
		} 
	}

	// Names each file by the current time in milliseconds under the gallery folder, so successive
	// saves do not overwrite one another.
	public String getOutPutPath() {
		return GalleryFolder.getAbsolutePath() + "/blurSnap_" + System.currentTimeMillis() + ".jpg";
	}
	
	
	// Returns a folder named applicationName on external storage, creating it if needed; if it is
	// missing and mkdirs fails, the storage root itself is returned instead. Both SDK branches
	// pick the same directory.
	private File createFolder() {

		File folderLocation = null;

		if (Build.VERSION.SDK_INT < 8){
			folderLocation = Environment.getExternalStorageDirectory();
		}else
			folderLocation = Environment.getExternalStorageDirectory();

		if (folderLocation == null)
			return Environment.getExternalStorageDirectory();

		File appFolder = new File(folderLocation, applicationName);

		if (appFolder.exists())
			return appFolder;

		if (appFolder.mkdirs()) {
			return appFolder;
		}
		return Environment.getExternalStorageDirectory();
	}
	
	// Set by saveImage; SaveClick reads path once the save succeeds.
	String path;
	File file;

	// Broadcasts a scan request for the single saved file, in addition to the
	// MediaScannerConnection scan in saveImage.
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}
	
	// The shift bar is not wired here; onCreate and each mode button install their own shift
	// listener.
	private void onClickListeners() {
		blendLeft.setOnClickListener(new BlendLeftClick());
		blendRight.setOnClickListener(new BlendRightClick());
		blendLeft2.setOnClickListener(new BlendLeftClick2());
		blendRight2.setOnClickListener(new BlendRightClick2());
		opacity.setOnSeekBarChangeListener(new OpacityChange());
		settings.setOnClickListener(new SettingDrawer());
		apply.setOnClickListener(new SaveClick());
		back.setOnClickListener(new BackClick());
	}

	// Clearing resultBit means the caller gets RESULT_OK with no result bitmap waiting.
	class BackClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			resultBit = null;
			// setResult comes before finish so the caller receives it.
			setResult(RESULT_OK, new Intent());
			finish();

		}

	}

	class SaveClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			
			// The drawing cache renders frame, with both views at their current offset, opacity
			// and gradients, into one bitmap; createBitmap copies it so saveBitmap stays
			// independent of the cache once caching is turned off.
			frame.setDrawingCacheEnabled(true);
			saveBitmap = Bitmap.createBitmap(frame.getDrawingCache());
			
			frame.setDrawingCacheEnabled(false);

			// resultBit is resized to the same width x width square as the working bitmap, for other
			// screens to read.
			resultBit=Bitmap.createScaledBitmap(saveBitmap, width, width, false);
			// Once the user leaves, a caller waiting for a result (the mix screen) reads resultBit.
			setResult(RESULT_OK);
			
			// On success the final image screen opens with the saved path, while this screen stays
			// open beneath it.
			if(saveImage()){
				 Toast.makeText(getApplicationContext(), "Image Saved in "+applicationName, Toast.LENGTH_SHORT).show();
				 	Intent intent = new Intent(Neev_AdjustBlender.this,Neev_DisplayFinalImageActivity.class);
				    intent.putExtra("ImagePath", ""+path);
					startActivity(intent);
					
			} else   
				Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
			
		}

	}
	
	class SettingDrawer implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (blendActive == false) {

				Toast.makeText(Neev_AdjustBlender.this, "Please Select A Blend Mode First", Toast.LENGTH_LONG).show();
			} else {
				// Odd check slides the seek bar panel down by its own height, out of view; even
				// slides it back to rest. Example: after a mode button sets check to 1, the first
				// tap hides the panel (check becomes 2) and the second shows it again (check
				// becomes 3).
				if(check%2!=0){
				 if (seekbars.getVisibility() == View.GONE) {
					seekbars.setVisibility(View.VISIBLE);
				}
				
					seekbars.animate().translationY(seekbars.getHeight());
					
					check++;
				}
				else{
					seekbars.animate().translationY(0);
					check++;
				}
			}

		}
	}
	
	class OpacityChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// ImageView.setAlpha(int) takes 0 to 255, but progress only runs 0 to 200; the default
			// 150 makes the image about 59% opaque.
			blended.setAlpha(progress);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	// Left mode: gradient2 behind main, gradient1 behind blended, and the top image shifted left
	// by the current shift progress. It keeps the slider position from the previous mode, resets
	// opacity to defAlpha and the drawer to its shown state, then swaps in this mode's ShiftChange
	// so later slider moves keep the left direction.
	class BlendLeftClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			count++;
			check = 1;
			if (seekbars.getVisibility() == View.GONE) {
				seekbars.setVisibility(View.VISIBLE);
			}
			blendActive = true;
			// code to blend images based on opacity

			blended.setAlpha(defAlpha);
			// Keeps the bar showing the alpha just applied, so the next drag starts from 150.
			opacity.setProgress(defAlpha);

			// code to draw gradient over images
			{

				main.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient2));
				 
				main.setImageDrawable(bd2);
				blended.setImageDrawable(bd);
				blended.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient1));
			}

			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());

			{
				parameters.setMargins(-shift.getProgress(), 0, shift.getProgress(),
						0);
				parameters.addRule(RelativeLayout.CENTER_VERTICAL);
				parameters.height = bmp.getHeight();
				parameters.width = bmp.getWidth();
				blended.setLayoutParams(parameters);

				shift.setProgress(shift.getProgress());
			}
			settings.setClickable(true);

			// A SeekBar holds one change listener, so this replaces whichever mode's listener was
			// set before.
			shift.setOnSeekBarChangeListener(new ShiftChange());

		}

		/**
		 * Moves blended left by progress pixels, matching the margins set in onClick.
		 */
		class ShiftChange implements SeekBar.OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
						bmp.getWidth(), bmp.getHeight());

				{
					parameters.setMargins(-progress, 0, progress, 0);
					parameters.addRule(RelativeLayout.CENTER_VERTICAL);
					parameters.height = bmp.getHeight();
					parameters.width = bmp.getWidth();
					blended.setLayoutParams(parameters);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		}

	}
	
	// Mirror of BlendRightClick's siblings on the left: gradient4 behind main, gradient3 behind
	// blended, and flipped margins that move the top image right, e.g. progress 150 gives a left
	// margin of 150 and a right margin of -150.
	class BlendRightClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			count++;
			check = 1;
			if (seekbars.getVisibility() == View.GONE) {
				seekbars.setVisibility(View.VISIBLE);
			}
			blendActive = true;
			// code to blend images based on opacity

			blended.setAlpha(defAlpha);
			opacity.setProgress(defAlpha);

			// code to draw gradient over images
			{

				main.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient4));
				main.setImageDrawable(bd2);
				blended.setImageDrawable(bd);
				blended.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient3));
			}

			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());

			{
				parameters.setMargins(shift.getProgress(), 0, -shift.getProgress(),
						0);
				parameters.addRule(RelativeLayout.CENTER_VERTICAL);
				parameters.height = bmp.getHeight();
				parameters.width = bmp.getWidth();
				blended.setLayoutParams(parameters);

				shift.setProgress(shift.getProgress());
			}
			settings.setClickable(true);

			shift.setOnSeekBarChangeListener(new ShiftChange());

		}

		/**
		 * Keeps the right shift while the slider moves: the left margin is +progress and the right
		 * margin is -progress.
		 */
		class ShiftChange implements SeekBar.OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
						bmp.getWidth(), bmp.getHeight());

				{
					parameters.setMargins(progress, 0, -progress, 0);
					parameters.addRule(RelativeLayout.CENTER_VERTICAL);
					parameters.height = bmp.getHeight();
					parameters.width = bmp.getWidth();
					blended.setLayoutParams(parameters);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		}

	}
	
	// Left-shift mode set up like BlendLeftClick, differing only in the gradients: gradient6
	// behind main and gradient5 behind blended.
	class BlendLeftClick2 implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			count++;
			check = 1;
			if (seekbars.getVisibility() == View.GONE) {
				seekbars.setVisibility(View.VISIBLE);
			}
			blendActive = true;
			// code to blend images based on opacity

			blended.setAlpha(defAlpha);
			opacity.setProgress(defAlpha);

			// code to draw gradient over images
			{

				main.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient6));
				main.setImageDrawable(bd2);
				blended.setImageDrawable(bd);
				blended.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient5));
			}

			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());

			{
				parameters.setMargins(-shift.getProgress(), 0, shift.getProgress(),
						0);
				parameters.addRule(RelativeLayout.CENTER_VERTICAL);
				parameters.height = bmp.getHeight();
				parameters.width = bmp.getWidth();
				blended.setLayoutParams(parameters);

				shift.setProgress(shift.getProgress());
			}
			settings.setClickable(true);

			shift.setOnSeekBarChangeListener(new ShiftChange());

		}

		/**
		 * Moves blended left by progress pixels, matching this mode's onClick.
		 */
		class ShiftChange implements SeekBar.OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
						bmp.getWidth(), bmp.getHeight());

				{
					parameters.setMargins(-progress, 0, progress, 0);
					parameters.addRule(RelativeLayout.CENTER_VERTICAL);
					parameters.height = bmp.getHeight();
					parameters.width = bmp.getWidth();
					blended.setLayoutParams(parameters);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		}

	}

	// Right-shift mode set up like BlendRightClick, with gradient7 behind main and gradient5
	// behind blended, the same top background that BlendLeftClick2 uses.
	class BlendRightClick2 implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			count++;
			check = 1;
			if (seekbars.getVisibility() == View.GONE) {
				seekbars.setVisibility(View.VISIBLE);
			}
			blendActive = true;
			// code to blend images based on opacity

			blended.setAlpha(defAlpha);
			opacity.setProgress(defAlpha);

			// code to draw gradient over images
			{

				main.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient7));
				main.setImageDrawable(bd2);
				blended.setImageDrawable(bd);
				blended.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient5));
			}

			RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());

			{
				parameters.setMargins(shift.getProgress(), 0, -shift.getProgress(),
						0);
				parameters.addRule(RelativeLayout.CENTER_VERTICAL);
				parameters.height = bmp.getHeight();
				parameters.width = bmp.getWidth();
				blended.setLayoutParams(parameters);

				shift.setProgress(shift.getProgress());
			}
			settings.setClickable(true);

			shift.setOnSeekBarChangeListener(new ShiftChange());

		}

		/**
		 * Moves blended right by progress pixels, matching this mode's onClick.
		 */
		class ShiftChange implements SeekBar.OnSeekBarChangeListener{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(
						bmp.getWidth(), bmp.getHeight());

				{
					parameters.setMargins(progress, 0, -progress, 0);
					parameters.addRule(RelativeLayout.CENTER_VERTICAL);
					parameters.height = bmp.getHeight();
					parameters.width = bmp.getWidth();
					blended.setLayoutParams(parameters);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		}

	}
	
}
