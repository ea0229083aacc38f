/*
 * Runs the blend editor. onCreate takes the background from Neev_Utils.bits, lists the thumb and
 * square_img assets and starts two AsyncTasks: one builds the thumbnail strip, and loadimage sizes
 * the frame to a screenWidth square and shows the background and a default foreground. The
 * background, foreground and sticker pickers each go through the camera or gallery and then a crop
 * screen. onActivityResult routes each return by request code and reads the result from static
 * fields. The brightness slider works on the foreground, starting from brightnessSource, or on the
 * current sticker while selectedStickerImg is set, until hideView clears it.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import neev.infotech.photoblenderphotomixer.stickers.Neev_SingleFingerView;
import neev.infotech.photoblenderphotomixer.stickers.Neev_Sticker_Photo;

/**
 * Main editing screen. A background image (imglow), a chosen foreground image (myImage) and sticker
 * views all sit inside flEditor. Tapping save captures that frame as one JPEG. Images pass to and
 * from the other screens through static fields such as Neev_Utils.bits and foregroundImg, not
 * through intent extras.
 */
public class Neev_EditEffectActivity extends Activity implements
        View.OnClickListener {
    /**
     * Foreground layer. showForegroundImage and the brightness slider replace its bitmap; the
     * background layer is imglow.
     */
    ImageView myImage;
    int hMinus;
    /**
     * Wrapper layouts of the thumbnail strip. onPreExecute clears this list, and each thumbnail
     * Runnable adds its wrapper after the icon loads.
     */
    ArrayList<LinearLayout> ll_backgrond = new ArrayList<>();
    /**
     * Counter shared by the thumbnail Runnables. Each Runnable reads it as both the asset index
     * and the click tag, then increments it. doInBackground resets it to 0 before posting any of
     * them.
     */
    int pos = 0;
    /**
     * Shared click handler for every thumbnail. The tag set when the strip was built is the index
     * into backgroundlist, which holds names listed from thumb. The same name is then opened under
     * square_img, so each thumbnail needs a full image of the same file name there. Otherwise
     * getBitmapFromAsset throws and the pick is only logged.
     */
    View.OnClickListener ThumbBackgroundClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            try {
                // The overlay is made visible on a pick only if it is GONE; later picks leave it
                // as it is.
                if (overlay.getVisibility() == View.GONE) {
                    overlay.setVisibility(View.VISIBLE);
                }

                Bitmap bit = getBitmapFromAsset("square_img", backgroundlist.get(index));
                // showForegroundImage scales the picked image to a screenWidth square and shows it
                // in myImage.
                foregroundImg = bit;
                showForegroundImage();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * FindViewByID sets its maximum to 95 and its start to 50, so getProgress() - 50 gives a
     * brightness offset from -50 to 45.
     */
    private SeekBar brightnessSeekBar;
    String image;
    public static ArrayList<Neev_SingleFingerView> viewsList = new ArrayList<Neev_SingleFingerView>();
    public static int selectedPos;
    static Bitmap scaledBitmap;
    int linwidth, linheight, neww, newh;
    int getheightofview;
    Bitmap bit;
    boolean success;
    Bitmap bmp;
    File file;
    String send1;
    TextView text;
    /**
     * Static, so its value outlives this activity instance until onBackPressed clears it on exit
     * or loadimage resets it when Neev_Utils.setTransperent is null.
     */
    public static Bitmap foregroundImg;
    /**
     * Background source. It is read from Neev_Utils.bits in onCreate and replaced by the blend,
     * camera and gallery results. Each bgImage tap rescales it into imglow, and it is handed to
     * the blend screen.
     */
    public static Bitmap mybits;
    Bitmap savedbits;
    /**
     * Unmodified foreground used as the input of every foreground brightness change. Because each
     * change starts from it, repeated slider moves don't compound on an already adjusted image.
     */
    public static Bitmap brightnessSource;
    int linbottomwidth, linbottomheight, linslidermwidth, linsliderheight;

    ImageView gallery, background, img_gallery, sticker_btn, adj_blend;
    private Bitmap selectedImg;
    LinearLayout Include_sliderview;
    public static final int RESULT_FROM_GALLERY_STICKER = 24;
    LinearLayout SliderView;
    private LinearLayout Include_Effect_Filter;
    Neev_MyDrawView myDrawView;
    public static Uri mImageSavedUri;
    /**
     * Stickers in the order they were added. onTop moves one to the end and onDeleteClick removes
     * it.
     */
    private ArrayList<View> mViews;
    /**
     * Sticker currently in edit mode; null until the first addSticker. While selectedStickerImg is
     * non-null, the slider adjusts this sticker.
     */
    private Neev_Sticker_Photo mCurrent;
    RelativeLayout overlay;
    /**
     * Request codes that onActivityResult routes on. Background picks use the RESULT_FROM_PIP_*
     * codes and foreground picks the RESULT_FOR_PIP_* codes. Stickers go from the *_STICKER codes
     * to RESULT_CROP and then RESULT_STICKER.
     */
    public static final int RESULT_STICKER = 20;
    public static final int RESULT_CROP = 21;
    public static final int RESULT_FROM_CAMERA_GALLERY_RETURN = 115;
    public static final int RESULT_FOR_PIP_CAMERA = 15;
    public static final int RESULT_FROM_PIP_CAMERA = 5;
    public static final int RESULT_FOR_PIP_GALLERY = 16;
    public static final int RESULT_FROM_PIP_GALLERY = 6;
    public static final int RESULT_FROM_CAMERA_STICKER = 34;
    public static final int RESULT_FROM_ADJ_BLEND = 36;
    public static final int RESULT_FROM_BACK_RETURN = 125;
    /**
     * Set in onCreate from the display metrics before FindViewByID runs. Thumbnails, the frame,
     * the layers and the saved image are all sized from screenWidth.
     */
    int screenWidth, screenHeight;
    FrameLayout flEditor;
    public boolean isPhotosave;
    public static Bitmap transperntbmp;
    ImageView back, brightness, imglow;
    int prog = 0;
    /**
     * Last value from getAlpha; the slider passes it to the current sticker.
     */
    int alpha = 0;
    /**
     * True for two seconds after a back press that did not exit; a second press inside that window
     * closes the screen.
     */
    private boolean doubleBackToExitPressedOnce;
    ImageView save;
    public List<Path> moldPathList = new ArrayList<Path>();
    Bitmap imgoverbitmap;
    boolean isImageEffectable = false;
    List<String> backgroundlist;
    List<String> backlist;
    /**
     * File the camera app writes to through a FileProvider Uri. The camera sticker result decodes
     * it from here.
     */
    private File mFileTemp;
    LinearLayout linearLayout;
    /**
     * Id that showDialog and dismissDialog use and that onCreateDialog switches on.
     */
    public static final int progress_bar_type = 0;
    static Bitmap outputBitmap;
    /**
     * Non-null only between addSticker and the next hideView. When it is null, the slider's
     * foreground branch is chosen.
     */
    public static Bitmap selectedStickerImg;
    Uri mImageUri;
    static Bitmap b, bmOut;
    InterstitialAd interstitialAd;
    ProgressDialog pd;
    /**
     * Path of the file from the last saveImage call; it is passed on as the ImagePath extra.
     */
    String applicationName, path;
    private ProgressDialog pDialog;

    /**
     * Output folder returned by createFolder. It is set once in onCreate, and getOutPutPath builds
     * every file name from it.
     */
    private File GalleryFolder;
    private File mGalleryFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_edit_effect);
        // The ad starts loading as soon as the screen opens, so it may already be loaded by the
        // time the user saves.
        loadInterstitial();
        mybits = Neev_Utils.bits;
        // applicationName has to be set before createFolder runs, because the folder is named
        // after it.
        applicationName = getResources().getString(R.string.app_name);
        GalleryFolder = createFolder();

        DisplayMetrics mMetrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = mMetrics.widthPixels;
        screenHeight = mMetrics.heightPixels;

        mViews = new ArrayList<>();

        String[] thumblist = null;
        String[] squarelist = null;
        try {
            // Asset listings. Names from the thumb folder drive the strip, and each one also names
            // its full-size image under square_img.
            thumblist = getAssets().list("thumb");
            squarelist = getAssets().list("square_img");
        } catch (IOException e) {
            e.printStackTrace();
        }
        backgroundlist = Arrays.asList(thumblist);
        backlist = Arrays.asList(squarelist);
        // The camera writes to the external storage root when that storage is mounted, and to the
        // app's own files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }
        // Views are looked up before the thumbnail task starts, because that task's onPreExecute
        // clears linearLayout.
        FindViewByID();
        // loadimage was already started inside FindViewByID on the default serial executor.
        // Running this task on the thread pool keeps it from queuing behind loadimage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new addBackgroundThumbToHs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new addBackgroundThumbToHs().execute();
        }

    }

    private void FindViewByID() {
        linearLayout = (LinearLayout) findViewById(R.id.myLinear);
        myImage = (ImageView) findViewById(R.id.imgup);
        img_gallery = (ImageView) findViewById(R.id.img_gallery);
        sticker_btn = (ImageView) findViewById(R.id.sticker);
        adj_blend = (ImageView) findViewById(R.id.adj_blend);
        overlay = (RelativeLayout) findViewById(R.id.overlay);

        // Thumbnails are 200 px on screens wider than 720 px and 100 px otherwise; a 1080 px wide
        // screen gets 200 px squares.
        int mLayoutSize = screenWidth > 720 ? 200 : 100;
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mLayoutSize, mLayoutSize);
        mLayoutParams.setMargins(2, 2, 2, 2);
        img_gallery.setLayoutParams(mLayoutParams);
        img_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectForegroundPhoto();

            }

        });
        flEditor = (FrameLayout) findViewById(R.id.frame);

        save = (ImageView) findViewById(R.id.okbtn);
        save.setOnClickListener(this);
        background = (ImageView) findViewById(R.id.bgImage);
        background.setOnClickListener(this);
        gallery = (ImageView) findViewById(R.id.gallery);
        gallery.setOnClickListener(this);
        brightness = (ImageView) findViewById(R.id.brightness);
        brightness.setOnClickListener(this);
        imglow = (ImageView) findViewById(R.id.imglow);
        // Tapping the frame itself ends sticker editing, and the slider goes back to the
        // foreground.
        flEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideView();
            }
        });
        Include_sliderview = (LinearLayout) findViewById(R.id.sliderview);
        SliderView = (LinearLayout) findViewById(R.id.ll_slider_view);

        brightnessSeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
        // 50 lies within both the default maximum of 100 and the 95 set next, so the slider starts
        // at a brightness offset of 0.
        brightnessSeekBar.setProgress(50);
        brightnessSeekBar.setMax(95);

        Include_Effect_Filter = (LinearLayout) findViewById(R.id.include_filter_sliderview);

        back = (ImageView) findViewById(R.id.btn_back_back);
        back.setOnClickListener(this);

        // Closes whichever panel is open and resets its tab icon before offering the sticker
        // source choices.
        sticker_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Include_sliderview.getVisibility() == View.VISIBLE) {
                    Include_sliderview.setVisibility(View.GONE);
                    brightness.setImageResource(R.drawable.ic_tab_brightness_unpress);
                }
                if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
                    Include_Effect_Filter.setVisibility(View.GONE);
                    background.setImageResource(R.drawable.ic_tab_background_unpress);
                }
                selectPipPhotoSticker();
            }
        });

        // The task's doInBackground does nothing. All of its sizing and image display happens in
        // onPostExecute on the UI thread, after the progress dialog is shown.
        new loadimage().execute(mybits);

        adj_blend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The current background goes to the blend screen through a static field. Its
                // result returns in Neev_AdjustBlender.resultBit under RESULT_FROM_ADJ_BLEND.
                Neev_AdjustBlender.imageBit = mybits;
                Intent intent = new Intent(Neev_EditEffectActivity.this, Neev_AdjustBlender.class);
                startActivityForResult(intent, RESULT_FROM_ADJ_BLEND);
            }
        });

    }

    /**
     * Sticker source picker. A camera pick returns RESULT_FROM_CAMERA_STICKER with the photo in
     * mFileTemp; a gallery pick returns RESULT_FROM_GALLERY_STICKER with the image Uri in the
     * intent data.
     */
    private void selectPipPhotoSticker() {

        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image From...!");
        builder.setIcon(R.drawable.ic_launcher);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so each label in options must match the
                // strings compared here.
                if (options[item].equals("Take Photo")) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority is the package name plus ".provider", which has to match the
                    // FileProvider the app declares.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp));
                    // On Lollipop and below, the grant flags reach the camera app only through
                    // ClipData, so the same Uri is attached there as well.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        i.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                    }
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, RESULT_FROM_CAMERA_STICKER);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent sticker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    sticker.setType("image/*");
                    startActivityForResult(sticker, RESULT_FROM_GALLERY_STICKER);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }

        });
        builder.show();


    }

    /**
     * Adds a sticker that fills the editor frame, makes it the current one and points
     * selectedStickerImg at it. From then on the brightness slider edits this sticker until
     * hideView clears selectedStickerImg.
     */
    private void addSticker(final Bitmap fbitmap) {
        final Neev_Sticker_Photo stickerView = new Neev_Sticker_Photo(this);

        stickerView.setBitmap(fbitmap);

        // Callbacks from the sticker view for delete, tap-to-edit and bring-to-top.
        stickerView.setOperationListener(new Neev_Sticker_Photo.OperationListener() {
            @Override
            public void onDeleteClick() {

                // Delete removes the sticker from both mViews and the frame. mCurrent still points
                // at it if it was the current sticker.
                mViews.remove(stickerView);
                flEditor.removeView(stickerView);
            }


            @Override
            public void onEdit(Neev_Sticker_Photo stickerView) {
                // mCurrent is non-null here, because addSticker sets it before the new sticker can
                // be tapped.
                mCurrent.setInEdit(false);
                mCurrent = stickerView;
                mCurrent.setInEdit(true);
            }

            @Override
            public void onTop(Neev_Sticker_Photo stickerView) {
                // Reorders only the mViews list. A sticker that is already last returns early; any
                // other is removed and appended. The view order inside flEditor is not touched
                // here.
                int position = mViews.indexOf(stickerView);
                Log.d("", "");
                if (position == mViews.size() - 1) {
                    return;
                }
                Neev_Sticker_Photo item = (Neev_Sticker_Photo) mViews.remove(position);
                mViews.add(mViews.size(), item);
            }
        });

        // Every sticker view spans the full screen size inside the frame and is appended to it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        flEditor.addView(stickerView, params);

        mViews.add(stickerView);
        // Only one sticker is in edit mode at a time; setCurrentEdit turns the previous one off.
        setCurrentEdit(stickerView);
        // The original bitmap is also kept on the sticker as fbitmap.
        mCurrent.fbitmap = fbitmap;

        selectedStickerImg = mCurrent.getBitmap();
    }

    /**
     * Only switches the old current sticker out of edit mode and records the new one; the new
     * sticker's edit flag is left as it is.
     */
    private void setCurrentEdit(Neev_Sticker_Photo stickerView) {
        if (mCurrent != null) {
            mCurrent.setInEdit(false);
        }
        mCurrent = stickerView;
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, using integer
     * math that truncates. For example, 4000x3000 into 1000x1000 gives scaledHeight 3000*1000/4000
     * = 750, which fits, so the result is 1000x750. For 3000x2000 into 1000x500, scaledHeight is
     * 666, which is over 500, so the width becomes 1000*500/666 = 750 and the result is 750x500.
     */
    public Bitmap bitmapResize(Bitmap bmpSrc, int maxWidth, int maxHeight) {

        int originalWidth = bmpSrc.getWidth();
        int originalHeight = bmpSrc.getHeight();
        int resizedWidth = maxWidth;
        int resizedHeight = maxHeight;

        if (originalWidth >= originalHeight) {
            int scaledHeight = originalHeight * resizedWidth / originalWidth;
            if (scaledHeight > resizedHeight) {
                resizedWidth = resizedWidth * resizedHeight / scaledHeight;
            } else {
                resizedHeight = scaledHeight;
            }
        } else {
            int scaledWidth = originalWidth * resizedHeight / originalHeight;
            if (scaledWidth > resizedWidth) {
                resizedHeight = resizedHeight * resizedWidth / scaledWidth;
            } else {
                resizedWidth = scaledWidth;
            }
        }

        return Bitmap.createScaledBitmap(bmpSrc, resizedWidth, resizedHeight,
                true);

    }

    // use this bitmap if u don't want to sample the image
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap getBitmap = null;
        try {
            InputStream image_stream;
            try {
                image_stream = mContext.getContentResolver().openInputStream(sendUri);
                getBitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBitmap;
    }

    @Override
    public void onBackPressed() {
        // Closing an open panel also clears the flag, so the same press falls through and arms the
        // exit. The first back press closes the panel and shows the toast; a second press within
        // two seconds finishes the screen.
        if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
            Include_Effect_Filter.setVisibility(View.GONE);
            background.setImageResource(R.drawable.ic_tab_background_unpress);
            doubleBackToExitPressedOnce = false;
        }
        if (Include_sliderview.getVisibility() == View.VISIBLE) {
            Include_sliderview.setVisibility(View.GONE);
            brightness.setImageResource(R.drawable.ic_tab_brightness_unpress);
            doubleBackToExitPressedOnce = false;
        }

        if (doubleBackToExitPressedOnce) {
            // The foreground is let go only when the screen closes; until then the brightness
            // slider starts from it.
            foregroundImg = null;
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit",
                80).show();

        // Disarms the exit two seconds (2000 ms) after the first press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Stretches the bitmap to exactly wantedWidth by wantedHeight, each axis on its own, so the
     * aspect ratio is not kept. For example, 1000x500 to 1080x1080 scales x by 1.08 and y by 2.16.
     * The result is a new ARGB_8888 bitmap, and the static scaledBitmap field is overwritten on
     * every call.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        scaledBitmap = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight(), 0.0F, 0.0F);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG smooths the image while it is scaled.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    //region Background
    @Override
    protected Dialog onCreateDialog(int id) {
        // A managed dialog: the Activity calls this for showDialog(progress_bar_type) the first
        // time only and reuses the dialog after that. pDialog keeps the reference that loadimage
        // dismisses. In STYLE_SPINNER the progress and max values are not drawn.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Loading");
                pDialog.setProgress(2);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.getVolumeControlStream();
                pDialog.show();
                return pDialog;
        }

        // Any other id gives no dialog.
        return null;


    }

    /**
     * Fills the horizontal thumbnail strip. The constructor runs on the thread that creates the
     * task, here the UI thread in onCreate, and shows pd; onPostExecute dismisses it.
     */
    private class addBackgroundThumbToHs extends
            AsyncTask<Void, Void, Bitmap> {

        public addBackgroundThumbToHs() {
            pd = new ProgressDialog(Neev_EditEffectActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPreExecute() {
            // The strip and its wrapper list are emptied first, so running the task again doesn't
            // duplicate thumbnails.
            linearLayout.removeAllViewsInLayout();
            linearLayout.refreshDrawableState();
            ll_backgrond.clear();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The Runnables run later on the UI thread in the order they were posted, so the
            // thumbnails get tags 0 to n-1 in backgroundlist order.
            pos = 0;

            for (int i = 0; i < backgroundlist.size(); i++) {

                // Views may only be touched on the UI thread, so the background loop just posts
                // one Runnable per asset. The icon is decoded inside the Runnable on the UI
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        LinearLayout mainLayout = new LinearLayout(
                                getApplicationContext());
                        int mLayoutSize = screenWidth > 720 ? 200 : 100;
                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mLayoutSize + 3, mLayoutSize + 3);
                        mLayoutParams.setMargins(2, 2, 2, 2);
                        mainLayout.setLayoutParams(mLayoutParams);


                        mainLayout.setGravity(Gravity.CENTER);
                        mainLayout.setPadding(1, 1, 1, 1);
                        ImageView icon = new ImageView(getApplicationContext());
                        icon.setLayoutParams(new ViewGroup.LayoutParams(mLayoutSize, mLayoutSize));
                        icon.setScaleType(ImageView.ScaleType.FIT_XY);
                        try {

                            // The anonymous Runnable can't capture the changing loop variable i,
                            // so it takes the shared pos counter as its index and tag instead.
                            icon.setImageBitmap(getBitmapFromAsset("thumb", backgroundlist.get(pos)));
                            icon.setTag(pos);
                            pos++;
                            mainLayout.addView(icon);
                            icon.setOnClickListener(ThumbBackgroundClick);
                            linearLayout.addView(mainLayout);
                            ll_backgrond.add(mainLayout);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            pd.dismiss();
        }
    }

    /**
     * Despite being an AsyncTask, all of its work happens on the UI thread in onPostExecute while
     * the managed progress dialog is up.
     */
    public class loadimage extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        int progress = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // showDialog with id 0 goes through onCreateDialog, which creates and shows pDialog.
            showDialog(progress_bar_type); // we use that id 0 as we have
            // defined it like this
        }

        protected void onProgressUpdate(String... values) {
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The managed dialog is dismissed by id, and then through the pDialog reference as
            // well.
            dismissDialog(progress_bar_type); // you can dismiss dialog by id
            // you sent as parameter
            pDialog.dismiss();
            try {
                // mybits is downscaled to fit the screen only when the crop screen's Opt equals
                // "crop", ignoring case; otherwise only the frame layout is set. A null Opt throws
                // here, and the outer catch logs it, so everything below is skipped.
                if (Neev_CropImageActivity.Opt.equalsIgnoreCase("crop")) {

                    Log.d("tag", "height" + mybits.getHeight());
                    Log.d("tag", "width" + mybits.getWidth());
                    Log.d("tag", "screen height" + screenHeight);
                    Log.d("tag", "screen width" + screenWidth);

                    // Image larger than the screen in both directions: it is fitted to
                    // screenWidth. For example, 2000x3000 on a 1080x1920 screen gives a ratio of
                    // about 1.85 and a new size of about 1080x1620.
                    if (mybits.getHeight() > screenHeight && mybits.getWidth() > screenWidth) {
                        if (mybits.getWidth() > mybits.getHeight()) {
                            float ratio = (float) mybits.getWidth() / screenWidth;
                            int newWidth = screenWidth;

                            int newHeight = (int) (mybits.getHeight() / ratio);

                            mybits = scaleBitmap(mybits, newWidth, newHeight);
                            Log.d("tag", "width ratio");
                        } else if (mybits.getWidth() < mybits.getHeight()) {
                            float ratio = (float) mybits.getWidth() / screenWidth;
                            int newWidth = screenWidth;

                            int newHeight = (int) (mybits.getHeight() / ratio);

                            mybits = scaleBitmap(mybits, newWidth, newHeight);
                            Log.d("tag", "width ratio");
                            Log.d("tag", "height ratio ");
                        } else {
                            // A square image larger than the screen becomes a screenWidth square.
                            mybits = scaleBitmap(mybits, screenWidth, screenWidth);
                            Log.d("tag", "both ratio ");
                        }
                        Log.d("tag", "height & width ");

                    } else if (mybits.getHeight() > screenHeight) {
                        float ratio = (float) mybits.getHeight() / screenHeight;
                        int newHeight = screenHeight;
                        int newWidth = (int) (mybits.getWidth() / ratio);
                        mybits = scaleBitmap(mybits, newWidth, newHeight);
                        Log.d("tag", "screen Height");
                    } else if (mybits.getWidth() > screenWidth) {
                        mybits = scaleBitmap(mybits, screenWidth, screenWidth);
                        Log.d("tag", "screen width");
                    }


                    // The frame, background and overlay all become screenWidth squares, and the
                    // frame is centred horizontally. This square is the area that save captures.
                    RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);


                    layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    flEditor.setLayoutParams(layoutParams6);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    imglow.setLayoutParams(layoutParams2);
                    FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    overlay.setLayoutParams(layoutParams4);

                } else {
                    RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

                    layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    flEditor.setLayoutParams(layoutParams6);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    imglow.setLayoutParams(layoutParams2);
                    FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    overlay.setLayoutParams(layoutParams4);
                }

                // imglow shows an unfiltered screenWidth-square copy, while mybits keeps its own
                // size.
                imglow.setImageBitmap(Bitmap.createScaledBitmap(mybits, screenWidth, screenWidth, false));

                // A foreground from an earlier session is kept only while
                // Neev_Utils.setTransperent is non-null; otherwise it is dropped here.
                if (Neev_Utils.setTransperent == null) {
                    foregroundImg = null;
                }

                Bitmap dummyBit;
                try {
                    // The default foreground is the square_img asset named after the first
                    // thumbnail. It is used only when no foreground remains.
                    dummyBit = getBitmapFromAsset("square_img", backgroundlist.get(0));
                    if (foregroundImg == null) {
                        foregroundImg = dummyBit;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showForegroundImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return null;
        }
    }

    //endregion

    public void hideView() {
        // Removes the sticker edit handles. selectedStickerImg ends as null, so the brightness
        // slider goes back to editing the foreground image (brightnessSource) and not a sticker.
        if (mCurrent != null) {
            mCurrent.setInEdit(false);
        }
        selectedStickerImg = foregroundImg;

        selectedStickerImg = null;

    }

    /**
     * Maps slider progress to an alpha value in steps of 10: 10 or less gives 60, 11 to 20 gives
     * 70, and so on up to 81 to 90, which gives 220; anything higher gives 255. For example, 55
     * gives 150 and 95 gives 255. The value is also stored in the alpha field.
     */
    protected int getAlpha(int proginc) {
        if (proginc <= 10) {
            alpha = 60;
        } else if (proginc <= 20) {
            alpha = 70;
        } else if (proginc <= 30) {
            alpha = 90;
        } else if (proginc <= 40) {
            alpha = 110;
        } else if (proginc <= 50) {
            alpha = 130;
        } else if (proginc <= 60) {
            alpha = 150;
        } else if (proginc <= 70) {
            alpha = 170;
        } else if (proginc <= 80) {
            alpha = 190;
        } else if (proginc <= 90) {
            alpha = 220;
        } else {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * Draws the bitmap through a colour matrix into a new bitmap of the same size and config; the
     * input is not changed. Each RGB channel is multiplied by contrast and then shifted by
     * brightness, and alpha is kept. For example, contrast 1 and brightness -20 turn a red value
     * of 100 into 80, and channel results are clamped to 0 to 255.
     */
    public static Bitmap setBrightness(Bitmap bitmap, float contrast,
                                       float brightness) {

        // A contrast of 0 is treated as 1 so that the picture is not turned black. With integer
        // progress arithmetic, the slider's contrast argument of progress - 1 comes out as 0.
        if (contrast == 0)
            contrast = 1;

        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast,
                0,
                0,
                0,
                brightness,

                0,
                contrast,
                0,
                0,
                brightness,

                0,
                0,
                contrast,
                0,
                brightness,

                0,
                0,
                0,
                1,
                0});

        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored; only RESULT_OK is routed.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case RESULT_FROM_ADJ_BLEND:

                    // resultBit is shown at its own width in both directions, and it becomes the
                    // new background source.
                    if (Neev_AdjustBlender.resultBit != null) {
                        Bitmap nextBit = Neev_AdjustBlender.resultBit;
                        // resultBit is shown in imglow through a width-by-width square layout.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nextBit.getWidth(), nextBit.getWidth());
                        imglow.setLayoutParams(layoutParams);
                        imglow.setImageBitmap(Bitmap.createScaledBitmap(nextBit, nextBit.getWidth(), nextBit.getWidth(), false));
                        mybits = nextBit;
                    }
                    break;

                // Foreground flow: camera or gallery, then Neev_CropImageActivity, then
                // RESULT_FROM_BACK_RETURN, where the cropped Neev_Utils.bits becomes foregroundImg.
                case RESULT_FOR_PIP_CAMERA:
                    // Clears the shared Uri and marks the crop request as a camera image. The
                    // cropped result comes back under RESULT_FROM_BACK_RETURN.
                    Neev_Utils.selectedImageUri = null;
                    final Intent i1 = new Intent(Neev_EditEffectActivity.this, Neev_CropImageActivity.class);
                    i1.putExtra("isFromMain", false);
                    i1.putExtra("camera", "cameraimage");
                    startActivityForResult(i1, RESULT_FROM_BACK_RETURN);
                    break;
                case RESULT_FROM_BACK_RETURN:
                    foregroundImg = Neev_Utils.bits;
                    showForegroundImage();

                    break;
                case RESULT_FOR_PIP_GALLERY:
                    // Reads the picked image's file path from the DATA column. Both the path and
                    // the Uri go to Neev_Utils for the crop screen to load.
                    Uri selectedImg = data.getData();
                    String path[] = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImg, path, null, null, null);
                    c.moveToFirst();
                    int colmIndex = c.getColumnIndex(path[0]);
                    String Pth = c.getString(colmIndex);
                    c.close();
                    Neev_Utils.pth = Pth;
                    Neev_Utils.selectedImageUri = selectedImg;
                    Intent intent = new Intent(Neev_EditEffectActivity.this, Neev_CropImageActivity.class);
                    intent.putExtra("isFromMain", false);
                    intent.putExtra("camera", "gallery");
                    startActivityForResult(intent, RESULT_FROM_BACK_RETURN);

                    break;
                case RESULT_STICKER:
                    // If the sticker editor left Neev_Utils.stickerb null, nothing is added.
                    if (Neev_Utils.stickerb != null) {
                        addSticker(Neev_Utils.stickerb);
                    }
                    break;

                case RESULT_CROP:
                    // After the sticker crop, the sticker editor opens; its result returns as
                    // RESULT_STICKER.
                    Intent sticker = new Intent(this, Neev_StickerEditActivity.class);
                    startActivityForResult(sticker, RESULT_STICKER);

                    break;
                case RESULT_FROM_CAMERA_STICKER:
                    Neev_Utils.ismixormirror = true;
                    // Decodes mFileTemp through Neev_AdjustBitmap with screenHeight and
                    // screenWidth as size arguments, then applies the file's orientation.
                    bmp = Neev_AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);
                    bmp = Neev_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
                    // A mutable ARGB_8888 copy goes to the sticker crop screen through
                    // Neev_Utils.stickerdummy.
                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Neev_Utils.stickerdummy = bmp;
                    Intent getImageIntent = new Intent(Neev_EditEffectActivity.this, Neev_StickerCropActivity.class);
                    startActivityForResult(getImageIntent, RESULT_CROP);
                    break;
                case RESULT_FROM_GALLERY_STICKER:
                    Neev_Utils.ismixormirror = true;
                    // A gallery sticker is decoded at full size and may be null if decoding fails.
                    Neev_Utils.stickerdummy = decodeUriToBitmap(Neev_EditEffectActivity.this,
                            data.getData());
                    Intent getImageIntent1 = new Intent(Neev_EditEffectActivity.this, Neev_StickerCropActivity.class);
                    startActivityForResult(getImageIntent1, RESULT_CROP);
                    break;
                case RESULT_FROM_CAMERA_GALLERY_RETURN:
                    // The new background is shown in imglow as it is. The next bgImage tap
                    // rescales it to the frame square.
                    mybits = Neev_Utils.bits;
                    imglow.setImageBitmap(mybits);
                    break;
                case RESULT_FROM_PIP_CAMERA:
                    // Background camera flow: the crop screen follows, and it returns under
                    // RESULT_FROM_CAMERA_GALLERY_RETURN.
                    Neev_Utils.selectedImageUri = null;
                    final Intent i3 = new Intent(Neev_EditEffectActivity.this, Neev_CropImageActivity.class);
                    i3.putExtra("isFromMain", false);
                    i3.putExtra("camera", "cameraimage");
                    startActivityForResult(i3, RESULT_FROM_CAMERA_GALLERY_RETURN);

                    break;
                case RESULT_FROM_PIP_GALLERY:
                    Uri selectedImgg = data.getData();
                    String pathh[] = {MediaStore.Images.Media.DATA};
                    Cursor cc = getContentResolver().query(selectedImgg, pathh, null, null, null);
                    cc.moveToFirst();
                    int CIndexx = cc.getColumnIndex(pathh[0]);
                    String Pthh = cc.getString(CIndexx);
                    cc.close();
                    Neev_Utils.pth = Pthh;
                    Neev_Utils.selectedImageUri = selectedImgg;
                    Intent intentt = new Intent(Neev_EditEffectActivity.this, Neev_CropImageActivity.class);
                    intentt.putExtra("isFromMain", false);
                    intentt.putExtra("camera", "gallery");
                    startActivityForResult(intentt, RESULT_FROM_CAMERA_GALLERY_RETURN);
                    break;
            }
        }
    }

    /**
     * Each call makes a new InterstitialAd and requests it with the ConsentSDK request. It runs
     * once in onCreate and again after each ad closes.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(Neev_EditEffectActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_edit_effect_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(Neev_EditEffectActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgImage:
                // Every bgImage tap first redraws imglow from mybits as a screenWidth square, then
                // toggles the panel.
                imglow.setImageBitmap(Bitmap.createScaledBitmap(mybits, screenWidth, screenWidth, false));
                // Opening the effect panel closes the brightness panel, so at most one panel is
                // open at a time.
                if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
                    Include_Effect_Filter.setVisibility(View.GONE);
                    background.setImageResource(R.drawable.ic_tab_background_unpress);
                } else {
                    if (Include_sliderview.getVisibility() == View.VISIBLE) {
                        Include_sliderview.setVisibility(View.GONE);
                        brightness.setImageResource(R.drawable.ic_tab_brightness_unpress);
                    }
                    Include_Effect_Filter.setVisibility(View.VISIBLE);
                    background.setImageResource(R.drawable.ic_tab_background_press);
                }
                break;
            case R.id.brightness:

                if (Include_sliderview.getVisibility() == View.GONE) {
                    if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
                        Include_Effect_Filter.setVisibility(View.GONE);
                        background.setImageResource(R.drawable.ic_tab_background_unpress);
                    }
                    Include_sliderview.setVisibility(View.VISIBLE);
                    brightness.setImageResource(R.drawable.ic_tab_brightness_press);
                } else {
                    Include_sliderview.setVisibility(View.GONE);
                    brightness.setImageResource(R.drawable.ic_tab_brightness_unpress);
                }
                // Snapshot of the bitmap imglow is showing; the cast assumes its drawable is a
                // BitmapDrawable.
                imgoverbitmap = ((BitmapDrawable) imglow.getDrawable()).getBitmap();
                // Each brightness tap installs a new listener that replaces the previous one.
                brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress,
                                                  boolean arg2) {

                        alpha = getAlpha(progress);

                        // With integer division, progress / 50 is 0 for 0 to 49 and progress / 100
                        // is 0 for 50 to 95, so progress becomes 1 in both branches.
                        if (progress < 50) {
                            progress = 1 - (progress / 50);
                        } else if (progress < 100) {
                            progress = 1 + ((progress / 100) * 9);
                        }


                        // With no sticker selected (selectedStickerImg null), the foreground image
                        // is adjusted. Otherwise the current sticker is adjusted with the alpha
                        // from getAlpha.
                        if (selectedStickerImg == null) {
                            // The brightness offset comes from the live slider value: 0 to 95
                            // minus 50 gives -50 to 45. At 70, for example, every channel is
                            // raised by 20.
                            myImage.setImageBitmap(setBrightness(brightnessSource,
                                    ((float) progress - 1),
                                    ((float) brightnessSeekBar.getProgress() - 50)));

                            // brightnessSource is reset to the unadjusted foreground, so the next
                            // change starts fresh.
                            brightnessSource = foregroundImg;
                        } else {

                            // In the sticker branch, brightnessSource is set to the sticker's
                            // bitmap before the sticker is adjusted.
                            brightnessSource = mCurrent.getBitmap();

                            mCurrent.setBrightness(selectedStickerImg,
                                    ((float) progress - 1),
                                    ((float) brightnessSeekBar.getProgress() - 50), alpha);


                        }

                    }
                });

                break;

            case R.id.okbtn:
                // hideView runs before the capture so that sticker edit handles are not drawn into
                // the saved image.
                hideView();
                // Turning the cache off and on again drops any earlier capture, so
                // buildDrawingCache renders the frame as it is now.
                flEditor.setDrawingCacheEnabled(false);
                flEditor.setDrawingCacheEnabled(true);
                flEditor.buildDrawingCache();
                imgoverbitmap = flEditor.getDrawingCache();

                // The capture is stretched to an exact screenWidth square before it is saved.
                imgoverbitmap = scaleBitmap(imgoverbitmap, screenWidth, screenWidth);
                bmp = imgoverbitmap;

                // After a successful save, the final-image screen opens; a failed save only shows
                // a toast.
                if (saveImage()) {
                    // When an ad is loaded, opening the final screen waits for onAdClosed, which
                    // also starts loading the next ad. Otherwise the screen opens straight away.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(
                                        Neev_EditEffectActivity.this,
                                        Neev_DisplayFinalImageActivity.class);

                                // The path is passed as a string, so a null path arrives as
                                // "null".
                                intent.putExtra("ImagePath",
                                        "" + path);
                                startActivity(intent);
                                loadInterstitial();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(
                                Neev_EditEffectActivity.this,
                                Neev_DisplayFinalImageActivity.class);

                        intent.putExtra("ImagePath",
                                "" + path);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.gallery:
                if (Include_sliderview.getVisibility() == View.VISIBLE) {
                    Include_sliderview.setVisibility(View.GONE);
                    brightness.setImageResource(R.drawable.ic_tab_brightness_unpress);
                }
                if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
                    Include_Effect_Filter.setVisibility(View.GONE);
                    background.setImageResource(R.drawable.ic_tab_background_unpress);
                }
                // Clears the shared tranpernt flag on Neev_MainActivity before the background
                // picker opens.
                Neev_MainActivity.tranpernt = false;

                selectBackgroundPhoto();


                break;

            case R.id.btn_back_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Every foreground source ends here: the thumbnail pick, loadimage's default and the crop
     * return.
     */
    public void showForegroundImage() {

        // foregroundImg must be non-null here. It is replaced by its screenWidth-square version,
        // which is also the starting point for brightness changes.
        foregroundImg = scaleBitmap(foregroundImg, screenWidth, screenWidth);

        myImage.setImageBitmap(null);
        myImage.setImageBitmap(foregroundImg);

        brightnessSource = foregroundImg;
        // hideView ends sticker editing, so the slider now targets the new foreground.
        hideView();
    }

    /**
     * Opens foldername/filename from the APK assets. It throws IOException when the file is
     * missing, and decodeStream returns null if the data is not an image.
     */
    private Bitmap getBitmapFromAsset(String foldername, String filename)
            throws IOException {
        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open(foldername + "/" + filename);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }

    /**
     * Background picker. Its RESULT_FROM_PIP_CAMERA and RESULT_FROM_PIP_GALLERY returns go through
     * the crop screen and end in mybits.
     */
    private void selectBackgroundPhoto() {

        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image From...!");
        builder.setIcon(R.drawable.ic_launcher);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp));
                    if (Build.VERSION.SDK_INT  <= Build.VERSION_CODES.LOLLIPOP) {
                        i.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                    }
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, RESULT_FROM_PIP_CAMERA);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent sFilter = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    sFilter.setType("image/*");
                    startActivityForResult(sFilter, RESULT_FROM_PIP_GALLERY);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }

        });
        builder.show();
    }

    /**
     * Picker for the foreground image, the same choices as selectBackgroundPhoto. Its results come
     * back as RESULT_FOR_PIP_CAMERA or RESULT_FOR_PIP_GALLERY, which lead to foregroundImg and not
     * mybits.
     */
    private void selectForegroundPhoto() {


        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image From...!");
        builder.setIcon(R.drawable.ic_launcher);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp));
                    if (Build.VERSION.SDK_INT  <= Build.VERSION_CODES.LOLLIPOP) {
                        i.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(Neev_EditEffectActivity.this, getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                    }
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, RESULT_FOR_PIP_CAMERA);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent sFilter = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    sFilter.setType("image/*");
                    startActivityForResult(sFilter, RESULT_FOR_PIP_GALLERY);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }

        });
        builder.show();
    }

    /**
     * Writes bmp, which the save button sets just before calling this, as a JPEG at quality 80. It
     * returns true only after the file is written, closed and registered; any exception is logged
     * and gives false.
     */
    private boolean saveImage() {

        // Each save gets a new time-stamped path, and that path is kept in the field for the
        // ImagePath extra.
        path = getOutPutPath();
        file = new File(path);

        // A file already at that path is deleted first.
        if (file.exists()) {
            file.delete();
        }

        try {
            mImageSavedUri = Uri.parse("file://" + file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }

            // The file is registered with the media scanner both through MediaScannerConnection
            // and through the scan broadcast in refreshGallery.
            MediaScannerConnection.scanFile(this, new String[]{file
                            .getAbsolutePath()}, new String[]{"image/jpg"},
                    null);
            refreshGallery(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void refreshGallery(File imageFile) {
        // Asks the media scanner, through a broadcast with a file Uri, to index the new image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public String getOutPutPath() {
        // Builds names such as <folder>/blurSnap_<millis>.jpg. Two saves in the same millisecond
        // would get the same name, and the second would delete the first in saveImage.
        return GalleryFolder.getAbsolutePath() + "/blurSnap_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Both version branches use the external storage root. It returns the folder named
     * applicationName under that root if the folder exists or can be created, and falls back to
     * the root itself otherwise.
     */
    private File createFolder() {
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File appFolder = new File(baseDir, applicationName);

        if (appFolder.exists())
            return appFolder;

        if (appFolder.mkdirs())
            return appFolder;

        return Environment.getExternalStorageDirectory();
    }

    /**
     * Renders the frame through its drawing cache and copies the result before destroying the
     * cache, so the returned bitmap stays valid. postInvalidate only schedules a redraw and does
     * not wait for it.
     */
    public Bitmap getFrameBitmap() {
        flEditor.postInvalidate();
        flEditor.setDrawingCacheEnabled(true);
        flEditor.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();
        return bitmap;
    }

}
