/*
 * An activity that shows the picture stored in Neev_Utils.resulting inside a Neev_ScaleImageView
 * for erasing, with toolbar icons for undo, redo, eraser mode and brush size. Tool handlers reset
 * all icons and then highlight the chosen one. Saving gets a bitmap from the image view, or falls
 * back to the view's drawing cache, and writes it as a PNG under external storage. It then adds a
 * MediaStore entry and returns the file URI to the caller as result code 2. A local broadcast
 * receiver for ad notifications is registered in onCreate and unregistered in onDestroy.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;

public class Neev_Imageselection extends Activity implements View.OnClickListener {

    /**
     * Static flag that onClick clears when the eraser icon is tapped; this class doesn't set it
     * back to true.
     */
    public static boolean eraserOff = true;
    private ImageView brush;
    private Neev_ScaleImageView imageview;
    LinearLayout seeklayout;
    SeekBar seekBar;
    private ImageView eraser, back, redo, undo;
    int slidervalue;
    Bitmap erasedBitmap;
    private int mImageWidth, mImageHeight;
    ProgressDialog progressDialog;
    Bitmap originalImage;
    boolean isAdShown = false;
    /**
     * Set to the display width in onCreate.
     */
    static int MAX_IMAGE_DIMENSION;
    Uri savedImageUri;
    private BroadcastReceiver shareAdReceiver = new ShareAdReceiver();
    boolean isAdLoaded;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.neev_activity_erase);

        // Must stay paired with the unregister call in onDestroy, or the receiver outlives the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareAdReceiver,
                new IntentFilter("AdLoadedNotification_share"));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        MAX_IMAGE_DIMENSION = displayWidth;


        seekBar = (SeekBar) findViewById(R.id.seek);
        seeklayout = (LinearLayout) findViewById(R.id.seeklayout);
        seeklayout.setVisibility(View.GONE);

        eraser = (ImageView) findViewById(R.id.eraser);
        undo = (ImageView) findViewById(R.id.undo);
        back = (ImageView) findViewById(R.id.back);
        redo = (ImageView) findViewById(R.id.redo);
        brush = (ImageView) findViewById(R.id.brush);

        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolIcons();
                undo.setImageResource(R.drawable.undonew_presed);
                imageview.reDrawUndo();
            }
        });
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolIcons();
                redo.setImageResource(R.drawable.redonew_presed);
                imageview.reDrawRedo();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        eraser.setOnClickListener(this);
        // Neev_Utils.resulting must be set before this activity starts; a null image makes
        // getWidth throw.
        originalImage = Neev_Utils.resulting;

        mImageWidth = originalImage.getWidth();
        mImageHeight = originalImage.getHeight();
        RelativeLayout paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);

        metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        System.out.println("WIDTH -------" + width);

        DisplayMetrics metrics1 = getResources().getDisplayMetrics();
        int layout_width = metrics1.widthPixels;
        // Screen height minus 120 dp for the toolbars, e.g. 1920 px at density 3 gives 1920 - 360
        // = 1560.
        int layout_height = metrics1.heightPixels - (int) (metrics1.density * 120);

        int i_width = originalImage.getWidth();
        int i_height = originalImage.getHeight();
        System.out.print("I_width" + i_width + "I_height" + i_height);
        scaleToFit(originalImage, layout_width, layout_height);
        ViewTreeObserver observer = paintLayout.getViewTreeObserver();
        // Resizes the paint layout to the computed size just before its first draw.
        observer.addOnPreDrawListener(new PreDrawResizer(paintLayout, layout_width, layout_height));
        imageview = new Neev_ScaleImageView(Neev_Imageselection.this, originalImage);
        // Index 0 puts the image beneath the layout's other children, and saveImage's fallback
        // reads child 0.
        paintLayout.addView(imageview, 0);
        imageview.setBackgroundColor(0);
    }

    public void resetToolIcons() {
        eraser.setImageResource(R.drawable.eraser2_unpresed);
        undo.setImageResource(R.drawable.undonew_unpresed);
        redo.setImageResource(R.drawable.redonew_unpresed);
        brush.setImageResource(R.drawable.size_unpresed);
    }

    public void onClick(View v) {
        if (eraser.equals(v)) {
            eraserOff = false;
            resetToolIcons();
            eraser.setImageResource(R.drawable.eraser2_presed);
        }
    }

    /**
     * A portrait bitmap is fitted to the height, otherwise to the width, keeping the aspect ratio.
     * For example, 1000x2000 into height 1560 gives factor 0.78 and 780x1560, while 2000x1000 into
     * width 1080 gives 1080x540.
     */
    public static Bitmap scaleToFit(Bitmap b, int width, int height) {
        if (b.getHeight() > b.getWidth()) {
            float factor = height / (float) b.getHeight();
            return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
        } else {
            float factor = width / (float) b.getWidth();
            return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
        }
    }

    public void saveImage(View view) {
        // makeErasedBitmap runs only when strokes exist. The delayed task then asks for the
        // result, and a null result triggers the drawing-cache fallback.
        if (imageview.hasStrokes()) {
            imageview.makeErasedBitmap();
        }
        // The Handler is created on the UI thread here, so run() executes on that thread after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                erasedBitmap = imageview.getErasedBitmap();
                if (erasedBitmap == null) {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.paintlayout);
                    View v = layout.getChildAt(0);
                    v.setDrawingCacheEnabled(true);
                    //Get the bitmap from drawing cache
                    erasedBitmap = v.getDrawingCache();
                }
                saveBitmap(erasedBitmap);
                Intent i = new Intent();
                // savedImageUri is assigned only in saveBitmap, and only when it wrote a non-null,
                // unrecycled bitmap. Otherwise the editor gets no result and keeps its picture.
                if (savedImageUri != null) {
                    i.putExtra("erase_image", savedImageUri.toString());
                    setResult(2, i);
                }
                finish();
            }
        }, 1000);
    }

    //Saving bitmap on SD card
    public void saveBitmap(Bitmap bitmap) {
        // A null or recycled bitmap writes nothing and leaves savedImageUri unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File sdCard = Environment.getExternalStorageDirectory();
        //We create the file object
        File dir = new File(sdCard.getAbsolutePath() + "/Temp1");
        if (!dir.exists()) {dir.mkdirs(); }
        //Creates the directory if it doesn't already exist.
        final File file = new File(dir, String.format("%s_%d.png", "Temp1", System.currentTimeMillis()));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (Throwable e) {
            // a failed write records no entry and no URI
            return;
        }
        // Runs only after the write succeeded, so the media entry and the URI name a whole file.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        savedImageUri = Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Toggles the brush-size bar. Each opening resets it to max 100 and progress 30 and attaches a
     * new listener. On the first opening no listener exists yet, so setProgress(30) leaves the
     * brush unchanged. On later openings the earlier listener is still attached and sets the brush
     * to 30 if the bar had been moved.
     */
    public void showSlider(View view) {
        if (seeklayout.getVisibility() == View.VISIBLE) {
            seeklayout.setVisibility(View.GONE);
            resetToolIcons();
            brush.setImageResource(R.drawable.size_unpresed);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            resetToolIcons();
            brush.setImageResource(R.drawable.size_presed);
            seekBar.setMax(100);
            seekBar.setProgress(30);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    slidervalue = progress;
                    imageview.setBrushSize(slidervalue);
                }
            });
        }
    }

    /**
     * A one-shot listener: it removes itself at the first pre-draw and then applies the given
     * size. finalWidth and finalHeight record the measured size before that change.
     */
    class PreDrawResizer implements ViewTreeObserver.OnPreDrawListener {
        final RelativeLayout paintLayout;
        final int layoutWidth;
        final int layoutHeight;
        int finalWidth;
        int finalHeight;

        PreDrawResizer(RelativeLayout layout, int width, int height) {
            paintLayout = layout;
            layoutWidth = width;
            layoutHeight = height;
        }

        public boolean onPreDraw() {
            paintLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            finalHeight = paintLayout.getMeasuredHeight();
            finalWidth = paintLayout.getMeasuredWidth();

            ViewGroup.LayoutParams lp = paintLayout.getLayoutParams();
            lp.width = layoutWidth;
            lp.height = layoutHeight;
            paintLayout.requestLayout();
            // Returning true lets the current frame draw; the new size takes effect on the next
            // layout pass.
            return true;
        }
    }


    class ShareAdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras returns null when the broadcast carries no extras, so this expects senders
            // to include the adLoaded flag.
            Bundle extra = intent.getExtras();
            boolean adloaded = extra.getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (adloaded) {
                if (!isAdShown) {
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareAdReceiver);
        super.onDestroy();
    }

}
