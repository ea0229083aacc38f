/*
 * Builds a mirror-style collage from the bitmap in Neev_Utils.stickerb. onCreate crops that bitmap
 * into finalImage, and SetImage puts finalImage into every ImageView slot of twelve frame layouts,
 * giving later slots in some frames lower alpha. Toolbar buttons toggle the frame and background
 * strips, flip finalImage, or hand the squared OriginalImage to Neev_Imageselection, whose result
 * comes back through onActivityResult and replaces finalImage. Backgrounds come from fifteen
 * drawables or a landscape gallery picture, and touch drags ZoomPan_Layout. Saving draws
 * rootRelative into a bitmap, writes it as a JPEG and opens Neev_DisplayFinalImageActivity, after
 * an interstitial ad when one is loaded.
 */
package neev.infotech.photoblenderphotomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Neev_EditorActivity extends Activity implements
        View.OnTouchListener {

    /**
     * Pixel size of the unscaled Neev_Utils.stickerb, read before OriginalImage is replaced.
     * cropBitmap sizes its canvas and drawing rectangle from these, and the square rescale in
     * onCreate uses width for both sides.
     */
    int width;
    int height;
    /**
     * Kept as the left-right mirror of finalImage. SetImage puts only finalImage on the slots, and
     * neither the eraser result nor the gallery path updates this field.
     */
    Bitmap flippedBitmap;
    /**
     * Starts at NONE; onTouch moves the layout on every MOVE event whatever this holds.
     */
    private Mode mode = Mode.NONE;
    /**
     * Request code for the eraser screen; onActivityResult acts on it only when the result code is
     * 2.
     */
    public static int ERASER_REQUEST = 200;
    /**
     * flip, mirror, background_button and eraser switch between pressed and unpressed drawables on
     * each toolbar click; mirror1 to mirror12 are the frame choices handled by OnClickFrames and
     * reset by resetMirrorIcons.
     */
    ImageView flip, mirror, backgroundImage, mirror1, mirror2, mirror3, mirror4,
            mirror5, mirror6, mirror7, mirror8, mirror9, mirror10, mirror11,
            mirror12, back, background_button, eraser;
    /**
     * The mirror button hides background_scroll before toggling Frames_Scroll, and the background
     * button does the reverse, so at most one strip shows at a time. Frames_Scroll starts visible.
     */
    HorizontalScrollView background_scroll, Frames_Scroll;

    /**
     * savedImageUri is the file Uri of the last JPEG from saveFinalBitmap; erasedImageUri is
     * parsed from the eraser screen's erase_image extra.
     */
    Uri savedImageUri, erasedImageUri;
    /**
     * Exactly one of these is visible at a time: initializeViews shows frame1, and each
     * OnClickFrames case shows its own frame and hides the other eleven.
     */
    RelativeLayout frame1, frame2, frame3, frame4, frame5, frame6, frame7,
            frame8, frame9, frame10, frame11, frame12;
    ImageView save;
    /**
     * Slots named imageF<frame>_<n>. SetImage gives each of them the same finalImage object, so a
     * new finalImage shows nowhere until SetImage runs again. Only the frame 10 slots and
     * imageF5_7 to imageF5_9 get click listeners, in initializeViews.
     */
    ImageView imageF1_1, imageF1_2, imageF1_3, imageF1_4, imageF1_5, imageF1_6,
            imageF2_1, imageF2_2, imageF2_3, imageF2_4, imageF2_5, imageF2_6,
            imageF3_1, imageF3_2, imageF3_3, imageF3_4, imageF3_5, imageF4_1,
            imageF4_2, imageF4_3, imageF4_4, imageF4_5, imageF5_1, imageF5_2,
            imageF5_3, imageF5_4, imageF5_5, imageF5_6, imageF6_1, imageF6_2,
            imageF6_3, imageF7_1, imageF7_2, imageF7_3, imageF8_1, imageF8_2,
            imageF8_3, imageF8_4, imageF8_5, imageF8_6, imageF8_7, imageF8_8,
            imageF8_9, imageF9_1, imageF9_2, imageF9_3, imageF9_4, imageF9_5,
            imageF9_6, imageF10_1, imageF10_2, imageF10_3, imageF10_4,
            imageF10_5, imageF10_6, imageF11_1, imageF11_2, imageF11_3,
            imageF11_4, imageF11_5, imageF11_6, imageF11_7, imageF11_8,

    imageF11_9, imageF12_1, imageF12_2, imageF12_3, imageF12_4, imageF12_5,
            imageF12_6, imageF12_7, imageF12_8, imageF12_9, imageF5_7,
            imageF5_8, imageF5_9;
    /**
     * Dragged by onTouch, which rewrites its RelativeLayout margins; onCreate sizes it to the
     * squared OriginalImage.
     */
    Neev_MyLayout ZoomPan_Layout;
    /**
     * Container that getScreenShot draws, so the saved picture holds whatever it shows at save
     * time: the visible frame, the background and the dragged layout.
     */
    RelativeLayout rootRelative;
    /**
     * The picture shown in every slot. It comes from cropBitmap, is mirrored by the flip button
     * and is replaced by the decoded eraser result.
     */
    Bitmap finalImage;
    /**
     * File Uri of the PNG that saveBitmap last wrote under /Temp.
     */
    Uri tempImageUri;
    ProgressDialog progressDialog;
    /**
     * First the sticker bitmap itself, then a width × width copy made in onCreate; that square
     * copy is what the eraser button hands over.
     */
    Bitmap OriginalImage;
    /**
     * Screen size in pixels; onActivityResult shrinks gallery backgrounds until they fit inside
     * it.
     */
    int D_width, D_height;
    /**
     * Request code for the pick intent sent by openGallery.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;

    boolean crop;
    private int mScreenWidth, mScreenHeight;
    private ScaleGestureDetector scaleGestureDetector;
    private PointF touchPoint, pan;
    /**
     * Set by ScaleListener: isScaling becomes true and endScalingNextUp false while a pinch runs,
     * and endScalingNextUp becomes true when the pinch ends.
     */
    private boolean isScaling, endScalingNextUp;
    /**
     * Zoom factor that ScaleListener moves in fixed 0.02 steps, starting from 1.
     */
    private float scale = 1.0f;

    /**
     * Created and loaded in onCreate; onBackPressed and saveFinalBitmap show it only if isLoaded()
     * is true by then, and otherwise move on at once.
     */
    InterstitialAd interstitialAd;

    /**
     * Order matters here: the ad starts loading, views are looked up, finalImage is cropped from
     * the unscaled sticker, and only then is OriginalImage squared and the layouts sized to it.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_editor);

        // Loading starts first so the ad request has the whole editing session to finish before
        // back or save checks isLoaded().
        loadInterstitial();

        ZoomPan_Layout = (Neev_MyLayout) findViewById(R.id.ZoomPan_Layout);
        // Every touch on the layout goes to onTouch below, which drags it.
        ZoomPan_Layout.setOnTouchListener(this);
        // Display size in pixels, read from the application context's metrics.
        mScreenWidth = getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;

        mScreenHeight = getApplicationContext().getResources()
                .getDisplayMetrics().heightPixels;

        Frames_Scroll = (HorizontalScrollView) findViewById(R.id.Frames_Scroll);
        Frames_Scroll.setVisibility(View.VISIBLE);
        // Must come before the backgroundImage sizing and SetImage below, which use the fields it
        // looks up.
        initializeViews();
        background_scroll = (HorizontalScrollView) findViewById(R.id.backgrounds);
        // The background strip starts hidden while the frame strip shows.
        background_scroll.setVisibility(View.INVISIBLE);
        // original image
        OriginalImage = Neev_Utils.stickerb;

        // Both sizes come from the unscaled sticker and are not changed by the square rescale, so
        // cropBitmap and the rescale work from the same numbers.
        width = OriginalImage.getWidth();

        height = OriginalImage.getHeight();

        DisplayMetrics metric = getResources().getDisplayMetrics();
        D_width = metric.widthPixels; // Screen Width
        D_height = metric.heightPixels;

        // cropBitmap reads the unscaled OriginalImage, so it must run before the square rescale
        // further down. Its canvas is 0.8 × width by 0.7 × height, but the source is drawn into a
        // 0.9 × width by 0.9 × height rectangle. For 1000×800 that is an 800×560 bitmap holding
        // the top-left part of a 900×720 drawing.
        finalImage = cropBitmap();

        // Writes the cropped image to /Temp as a PNG and sets tempImageUri, deleting whatever
        // /Temp held before.
        saveBitmap(finalImage);

        save = (ImageView) findViewById(R.id.save);
        eraser = (ImageView) findViewById(R.id.eraser);
        flip = (ImageView) findViewById(R.id.flip);
        mirror = (ImageView) findViewById(R.id.mirror);
        mirror1 = (ImageView) findViewById(R.id.mirror1);
        mirror2 = (ImageView) findViewById(R.id.mirror2);
        mirror3 = (ImageView) findViewById(R.id.mirror3);
        mirror4 = (ImageView) findViewById(R.id.mirror4);
        mirror5 = (ImageView) findViewById(R.id.mirror5);
        mirror6 = (ImageView) findViewById(R.id.mirror6);
        mirror7 = (ImageView) findViewById(R.id.mirror7);
        mirror8 = (ImageView) findViewById(R.id.mirror8);
        mirror9 = (ImageView) findViewById(R.id.mirror9);
        mirror10 = (ImageView) findViewById(R.id.mirror10);
        mirror11 = (ImageView) findViewById(R.id.mirror11);
        mirror12 = (ImageView) findViewById(R.id.mirror12);

        rootRelative = (RelativeLayout) findViewById(R.id.rootRelative);

        back = (ImageView) findViewById(R.id.back);
        // Stretches the sticker to width × width without filtering, so 1000×800 becomes 1000×1000.
        // This runs after cropBitmap, so finalImage keeps the unstretched shape.
        OriginalImage = Bitmap.createScaledBitmap(OriginalImage, width, width,
                false);

        // The layout, the background and the container all request the square's size.
        ZoomPan_Layout.setLayoutParams(new RelativeLayout.LayoutParams(
                OriginalImage.getWidth(), OriginalImage.getHeight()));

        backgroundImage
                .setLayoutParams(new RelativeLayout.LayoutParams(OriginalImage
                        .getWidth(), OriginalImage.getHeight()));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                OriginalImage.getWidth(), OriginalImage.getHeight());
        // Places the container under the toolbar with a 6-pixel margin on each side.
        params.addRule(RelativeLayout.BELOW, R.id.layoutToolbar);
        params.setMargins(6, 6, 6, 6);
        rootRelative.setLayoutParams(params);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the back arrow also shows a loaded ad before
                // leaving.
                onBackPressed();
            }
        });

        background_button = (ImageView) findViewById(R.id.backgrond_button);
        // flippedBitmap starts as the mirror image of finalImage. The flip button flips both, so
        // they always stay opposite each other.
        flippedBitmap = flipHorizontal(finalImage);
        SetImage();

        save.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toolbar handler sets every button icon explicitly; save and eraser leave
                // all four unpressed, while mirror, background and flip mark only themselves.
                flip.setImageResource(R.drawable.flip_unpresed);
                mirror.setImageResource(R.drawable.mirror_effect_unpresed);
                eraser.setImageResource(R.drawable.eraser2_unpresed);
                background_button
                        .setImageResource(R.drawable.ic_tab_background_unpress);

                mirror.setImageResource(R.drawable.mirror_effect_unpresed);
                // Shows a progress dialog and saves about a second later, as saveImage describes.
                saveImage();

            }
        });

        eraser.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip.setImageResource(R.drawable.flip_unpresed);
                mirror.setImageResource(R.drawable.mirror_effect_unpresed);
                background_button
                        .setImageResource(R.drawable.ic_tab_background_unpress);
                eraser.setImageResource(R.drawable.eraser2_unpresed);

                // The eraser screen receives the squared OriginalImage through the static
                // Neev_Utils.resulting. Its answer comes back in onActivityResult under
                // ERASER_REQUEST.
                Neev_Utils.resulting = OriginalImage;
                Intent i = new Intent(Neev_EditorActivity.this,
                        Neev_Imageselection.class);
                startActivityForResult(i, ERASER_REQUEST);

            }
        });

        mirror.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                background_scroll.setVisibility(View.INVISIBLE);
                flip.setImageResource(R.drawable.flip_unpresed);
                mirror.setImageResource(R.drawable.mirror_effect_presed);
                background_button
                        .setImageResource(R.drawable.ic_tab_background_unpress);

                eraser.setImageResource(R.drawable.eraser2_unpresed);
                // Toggles the frame strip; the background strip was hidden just above.
                if (Frames_Scroll.getVisibility() == View.INVISIBLE) {
                    Frames_Scroll.setVisibility(View.VISIBLE);
                } else
                    Frames_Scroll.setVisibility(View.INVISIBLE);

            }
        });

        background_button.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip.setImageResource(R.drawable.flip_unpresed);
                mirror.setImageResource(R.drawable.mirror_effect_unpresed);
                background_button
                        .setImageResource(R.drawable.ic_tab_background_press);
                eraser.setImageResource(R.drawable.eraser2_unpresed);
                // Hides the frame strip before toggling the background strip, keeping at most one
                // strip open.
                Frames_Scroll.setVisibility(View.INVISIBLE);
                if (background_scroll.getVisibility() == View.INVISIBLE) {
                    background_scroll.setVisibility(View.VISIBLE);
                } else
                    background_scroll.setVisibility(View.INVISIBLE);

            }
        });

        flip.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip.setImageResource(R.drawable.flip_presed);
                mirror.setImageResource(R.drawable.mirror_effect_unpresed);
                background_button
                        .setImageResource(R.drawable.ic_tab_background_unpress);
                eraser.setImageResource(R.drawable.eraser2_unpresed);
                // Both bitmaps are replaced by new mirrored copies, then SetImage pushes the new
                // finalImage to every slot. Pressing twice gives back the first orientation.
                finalImage = flipHorizontal(finalImage);
                flippedBitmap = flipHorizontal(flippedBitmap);
                SetImage();

            }
        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Raw screen coordinates, so the numbers do not shift as the view itself moves under the
        // finger.
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        // Masking removes the pointer index bits, so second-finger events land on the POINTER
        // cases, which do nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                // Stores the finger's distance from the view's current left and top margins.
                // Example: leftMargin 10 and rawX 110 give _xDelta 100.
                _xDelta = rawX - downParams.leftMargin;
                _yDelta = rawY - downParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();

                // Keeps that distance fixed while the finger moves: with _xDelta 100, rawX 150
                // sets leftMargin 50.
                layoutParams.leftMargin = rawX - _xDelta;
                layoutParams.topMargin = rawY - _yDelta;
                // Negative right and bottom margins let the view reach past the parent's right and
                // bottom edges instead of being narrowed as its left and top margins grow.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
        ZoomPan_Layout.invalidate();
        return true;
    }

    /**
     * Shows a progress dialog, then runs SaveImageRunnable through a Handler on this thread after
     * 1000 ms. The delay lets the dialog draw before the screenshot and JPEG write, which run on
     * the main thread and hold it until they finish.
     */
    public void saveImage() {
        progressDialog = ProgressDialog.show(Neev_EditorActivity.this,
                "Please Wait", "Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(new SaveImageRunnable(), 1000);
    }

    public void openGallery(View view) {
        Intent gallery = new Intent(Intent.ACTION_PICK);

        Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath());
        gallery.setDataAndType(uri, "image/*");
        startActivityForResult(gallery, IMAGE_GALLERY_REQUEST);
    }

    /**
     * Puts finalImage into every slot of all twelve frames, hidden ones included, so switching
     * frames needs no reload. Must run after initializeViews, or the slot fields are still null.
     */
    public void SetImage() {
        imageF1_1.setImageBitmap(finalImage);
        imageF1_2.setImageBitmap(finalImage);
        imageF1_3.setImageBitmap(finalImage);
        imageF1_4.setImageBitmap(finalImage);
        imageF1_5.setImageBitmap(finalImage);
        imageF1_6.setImageBitmap(finalImage);

        imageF2_1.setImageBitmap(finalImage);
        imageF2_2.setImageBitmap(finalImage);
        imageF2_3.setImageBitmap(finalImage);
        imageF2_4.setImageBitmap(finalImage);
        imageF2_5.setImageBitmap(finalImage);
        imageF2_6.setImageBitmap(finalImage);

        imageF3_1.setImageBitmap(finalImage);
        imageF3_2.setImageBitmap(finalImage);
        imageF3_3.setImageBitmap(finalImage);
        imageF3_4.setImageBitmap(finalImage);
        imageF3_5.setImageBitmap(finalImage);

        imageF4_1.setImageBitmap(finalImage);
        imageF4_2.setImageBitmap(finalImage);
        imageF4_3.setImageBitmap(finalImage);
        imageF4_4.setImageBitmap(finalImage);
        imageF4_5.setImageBitmap(finalImage);

        imageF5_1.setImageBitmap(finalImage);
        imageF5_2.setImageBitmap(finalImage);
        imageF5_3.setImageBitmap(finalImage);
        imageF5_4.setImageBitmap(finalImage);
        imageF5_5.setImageBitmap(finalImage);
        imageF5_6.setImageBitmap(finalImage);
        imageF5_7.setImageBitmap(finalImage);
        imageF5_8.setImageBitmap(finalImage);
        imageF5_9.setImageBitmap(finalImage);

        imageF6_1.setImageBitmap(finalImage);
        imageF6_2.setImageBitmap(finalImage);
        imageF6_3.setImageBitmap(finalImage);

        imageF7_1.setImageBitmap(finalImage);
        imageF7_2.setImageBitmap(finalImage);
        imageF7_3.setImageBitmap(finalImage);

        imageF8_1.setImageBitmap(finalImage);
        imageF8_2.setImageBitmap(finalImage);
        imageF8_3.setImageBitmap(finalImage);
        imageF8_4.setImageBitmap(finalImage);
        imageF8_5.setImageBitmap(finalImage);
        imageF8_6.setImageBitmap(finalImage);
        imageF8_7.setImageBitmap(finalImage);
        imageF8_8.setImageBitmap(finalImage);
        imageF8_9.setImageBitmap(finalImage);

        imageF9_1.setImageBitmap(finalImage);
        imageF9_2.setImageBitmap(finalImage);
        imageF9_3.setImageBitmap(finalImage);
        imageF9_4.setImageBitmap(finalImage);
        imageF9_5.setImageBitmap(finalImage);
        imageF9_6.setImageBitmap(finalImage);

        imageF10_1.setImageBitmap(finalImage);
        imageF10_2.setImageBitmap(finalImage);
        imageF10_3.setImageBitmap(finalImage);
        imageF10_4.setImageBitmap(finalImage);
        imageF10_5.setImageBitmap(finalImage);
        imageF10_6.setImageBitmap(finalImage);

        imageF11_1.setImageBitmap(finalImage);
        imageF11_2.setImageBitmap(finalImage);
        imageF11_3.setImageBitmap(finalImage);
        imageF11_4.setImageBitmap(finalImage);
        imageF11_5.setImageBitmap(finalImage);
        imageF11_6.setImageBitmap(finalImage);
        imageF11_7.setImageBitmap(finalImage);
        imageF11_8.setImageBitmap(finalImage);
        imageF11_9.setImageBitmap(finalImage);

        imageF12_1.setImageBitmap(finalImage);
        imageF12_2.setImageBitmap(finalImage);
        imageF12_3.setImageBitmap(finalImage);
        imageF12_4.setImageBitmap(finalImage);
        imageF12_5.setImageBitmap(finalImage);
        imageF12_6.setImageBitmap(finalImage);
        imageF12_7.setImageBitmap(finalImage);
        imageF12_8.setImageBitmap(finalImage);
        imageF12_9.setImageBitmap(finalImage);

        // Alpha on the 0–255 scale: in frames 1 to 4 slot 1 keeps its layout alpha and later slots
        // fade from 240 down to 100 or 127. Frames 6, 7 and 9 to 12, and imageF5_7 to imageF5_9,
        // get no alpha here, so their layout values apply. Repeated calls set the same values.
        imageF1_2.setAlpha(240);
        imageF1_3.setAlpha(210);
        imageF1_4.setAlpha(167);
        imageF1_5.setAlpha(127);
        imageF1_6.setAlpha(100);

        imageF2_2.setAlpha(240);
        imageF2_3.setAlpha(210);
        imageF2_4.setAlpha(167);
        imageF2_5.setAlpha(127);
        imageF2_6.setAlpha(127);

        imageF3_2.setAlpha(240);
        imageF3_3.setAlpha(210);
        imageF3_4.setAlpha(127);
        imageF3_5.setAlpha(100);

        imageF4_2.setAlpha(240);
        imageF4_3.setAlpha(210);
        imageF4_4.setAlpha(127);
        imageF4_5.setAlpha(100);

        // Frame 5 runs the other way: slot 1 is the faintest at 127 and slot 6 the strongest at
        // 240.
        imageF5_1.setAlpha(127);

        imageF5_2.setAlpha(180);
        imageF5_3.setAlpha(180);
        imageF5_4.setAlpha(210);
        imageF5_5.setAlpha(210);
        imageF5_6.setAlpha(240);
        imageF5_6.setAlpha(240);

        // In frame 8 slots 1 to 3 keep their layout alpha and the rest fall in pairs: 220, 180,
        // 127.
        imageF8_4.setAlpha(220);
        imageF8_5.setAlpha(220);

        imageF8_6.setAlpha(180);
        imageF8_7.setAlpha(180);

        imageF8_8.setAlpha(127);
        imageF8_9.setAlpha(127);
    }

    /**
     * Must run before anything touches backgroundImage or the imageF fields; onCreate calls it
     * before sizing backgroundImage and before SetImage. Frame 1 starts as the only visible frame.
     */
    public void initializeViews() {
        frame1 = (RelativeLayout) findViewById(R.id.First_Frame);
        frame2 = (RelativeLayout) findViewById(R.id.Second_Frame);
        frame3 = (RelativeLayout) findViewById(R.id.Third_Frame);
        frame4 = (RelativeLayout) findViewById(R.id.Fourth_Frame);
        frame5 = (RelativeLayout) findViewById(R.id.Five_Frame);
        frame6 = (RelativeLayout) findViewById(R.id.Sixth_Frame);
        frame7 = (RelativeLayout) findViewById(R.id.Seven_Frame);
        frame8 = (RelativeLayout) findViewById(R.id.Eight_Frame);
        frame9 = (RelativeLayout) findViewById(R.id.Nine_Frame);
        frame10 = (RelativeLayout) findViewById(R.id.Ten_Frame);
        frame11 = (RelativeLayout) findViewById(R.id.Leven_Frame);
        frame12 = (RelativeLayout) findViewById(R.id.Twelve_Frame);

        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);
        frame3.setVisibility(View.INVISIBLE);
        frame4.setVisibility(View.INVISIBLE);
        frame5.setVisibility(View.INVISIBLE);
        frame6.setVisibility(View.INVISIBLE);
        frame7.setVisibility(View.INVISIBLE);
        frame8.setVisibility(View.INVISIBLE);
        frame9.setVisibility(View.INVISIBLE);
        frame10.setVisibility(View.INVISIBLE);
        frame11.setVisibility(View.INVISIBLE);
        frame12.setVisibility(View.INVISIBLE);

        backgroundImage = (ImageView) findViewById(R.id.background);
        // Starts on background_1, the same drawable SetBackground assigns for backgrond1.
        backgroundImage.setImageResource(R.drawable.background_1);
        imageF1_1 = (ImageView) findViewById(R.id.imagef1_1);
        imageF1_2 = (ImageView) findViewById(R.id.imagef1_2);
        imageF1_3 = (ImageView) findViewById(R.id.imagef1_3);
        imageF1_4 = (ImageView) findViewById(R.id.imagef1_4);
        imageF1_5 = (ImageView) findViewById(R.id.imagef1_5);
        imageF1_6 = (ImageView) findViewById(R.id.imagef1_6);

        imageF2_1 = (ImageView) findViewById(R.id.imagef2_1);
        imageF2_2 = (ImageView) findViewById(R.id.imagef2_2);
        imageF2_3 = (ImageView) findViewById(R.id.imagef2_3);
        imageF2_4 = (ImageView) findViewById(R.id.imagef2_4);
        imageF2_5 = (ImageView) findViewById(R.id.imagef2_5);
        imageF2_6 = (ImageView) findViewById(R.id.imagef2_6);

        imageF3_1 = (ImageView) findViewById(R.id.imagef3_1);
        imageF3_2 = (ImageView) findViewById(R.id.imagef3_2);
        imageF3_3 = (ImageView) findViewById(R.id.imagef3_3);
        imageF3_4 = (ImageView) findViewById(R.id.imagef3_4);
        imageF3_5 = (ImageView) findViewById(R.id.imagef3_5);

        imageF4_1 = (ImageView) findViewById(R.id.imagef4_1);
        imageF4_2 = (ImageView) findViewById(R.id.imagef4_2);
        imageF4_3 = (ImageView) findViewById(R.id.imagef4_3);
        imageF4_4 = (ImageView) findViewById(R.id.imagef4_4);
        imageF4_5 = (ImageView) findViewById(R.id.imagef4_5);

        imageF5_1 = (ImageView) findViewById(R.id.imagef5_1);
        imageF5_2 = (ImageView) findViewById(R.id.imagef5_2);
        imageF5_3 = (ImageView) findViewById(R.id.imagef5_3);
        imageF5_4 = (ImageView) findViewById(R.id.imagef5_4);
        imageF5_5 = (ImageView) findViewById(R.id.imagef5_5);
        imageF5_6 = (ImageView) findViewById(R.id.imagef5_6);
        imageF5_7 = (ImageView) findViewById(R.id.imagef5_7);
        imageF5_8 = (ImageView) findViewById(R.id.imagef5_8);
        imageF5_9 = (ImageView) findViewById(R.id.imagef5_9);

        imageF6_1 = (ImageView) findViewById(R.id.imagef6_1);
        imageF6_2 = (ImageView) findViewById(R.id.imagef6_2);
        imageF6_3 = (ImageView) findViewById(R.id.imagef6_3);

        imageF7_1 = (ImageView) findViewById(R.id.imagef7_1);
        imageF7_2 = (ImageView) findViewById(R.id.imagef7_2);
        imageF7_3 = (ImageView) findViewById(R.id.imagef7_3);

        imageF8_1 = (ImageView) findViewById(R.id.imagef8_1);
        imageF8_2 = (ImageView) findViewById(R.id.imagef8_2);
        imageF8_3 = (ImageView) findViewById(R.id.imagef8_3);
        imageF8_4 = (ImageView) findViewById(R.id.imagef8_4);
        imageF8_5 = (ImageView) findViewById(R.id.imagef8_5);
        imageF8_6 = (ImageView) findViewById(R.id.imagef8_6);
        imageF8_7 = (ImageView) findViewById(R.id.imagef8_7);
        imageF8_8 = (ImageView) findViewById(R.id.imagef8_8);
        imageF8_9 = (ImageView) findViewById(R.id.imagef8_9);

        imageF9_1 = (ImageView) findViewById(R.id.imagef9_1);
        imageF9_2 = (ImageView) findViewById(R.id.imagef9_2);
        imageF9_3 = (ImageView) findViewById(R.id.imagef9_3);
        imageF9_4 = (ImageView) findViewById(R.id.imagef9_4);
        imageF9_5 = (ImageView) findViewById(R.id.imagef9_5);
        imageF9_6 = (ImageView) findViewById(R.id.imagef9_6);

        imageF10_1 = (ImageView) findViewById(R.id.imagef10_1);
        imageF10_2 = (ImageView) findViewById(R.id.imagef10_2);
        imageF10_3 = (ImageView) findViewById(R.id.imagef10_3);
        imageF10_4 = (ImageView) findViewById(R.id.imagef10_4);
        imageF10_5 = (ImageView) findViewById(R.id.imagef10_5);
        imageF10_6 = (ImageView) findViewById(R.id.imagef10_6);

        imageF11_1 = (ImageView) findViewById(R.id.imagef11_1);
        imageF11_2 = (ImageView) findViewById(R.id.imagef11_2);
        imageF11_3 = (ImageView) findViewById(R.id.imagef11_3);
        imageF11_4 = (ImageView) findViewById(R.id.imagef11_4);
        imageF11_5 = (ImageView) findViewById(R.id.imagef11_5);
        imageF11_6 = (ImageView) findViewById(R.id.imagef11_6);
        imageF11_7 = (ImageView) findViewById(R.id.imagef11_7);
        imageF11_8 = (ImageView) findViewById(R.id.imagef11_8);
        imageF11_9 = (ImageView) findViewById(R.id.imagef11_9);

        imageF12_1 = (ImageView) findViewById(R.id.imagef12_1);
        imageF12_2 = (ImageView) findViewById(R.id.imagef12_2);
        imageF12_3 = (ImageView) findViewById(R.id.imagef12_3);
        imageF12_4 = (ImageView) findViewById(R.id.imagef12_4);
        imageF12_5 = (ImageView) findViewById(R.id.imagef12_5);
        imageF12_6 = (ImageView) findViewById(R.id.imagef12_6);
        imageF12_7 = (ImageView) findViewById(R.id.imagef12_7);
        imageF12_8 = (ImageView) findViewById(R.id.imagef12_8);
        imageF12_9 = (ImageView) findViewById(R.id.imagef12_9);

        // Each of these nine slots shows a toast naming it when tapped; no other slot has click
        // handling here.
        imageF10_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image51",
                        2000).show();

            }
        });

        imageF10_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image52",
                        2000).show();

            }
        });

        imageF10_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image53",
                        2000).show();

            }
        });

        imageF10_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image54",
                        2000).show();

            }
        });

        imageF10_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image55",
                        2000).show();

            }
        });

        imageF10_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image56",
                        2000).show();

            }
        });

        imageF5_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image57",
                        2000).show();

            }
        });

        imageF5_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image58",
                        2000).show();

            }
        });

        imageF5_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "image59",
                        2000).show();

            }
        });
    }

    /**
     * Draws rootRelative into a new ARGB_8888 bitmap. The drawing cache is copied only to learn
     * the view's width and height; the returned pixels come from draw(canvas).
     */
    public Bitmap getScreenShot() {
        rootRelative.setDrawingCacheEnabled(true);
        // The copy is made while caching is still switched on.
        Bitmap cacheCopy = Bitmap.createBitmap(rootRelative.getDrawingCache());
        rootRelative.setDrawingCacheEnabled(false);

        Bitmap screenshot = Bitmap.createBitmap(cacheCopy.getWidth(), cacheCopy.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        // Renders the container and its children as they stand, including the visible frame, the
        // background and the dragged layout.
        rootRelative.draw(canvas);
        return screenshot;

    }

    /**
     * Writes the bitmap as Temp_<n>.png under /Temp on external storage, with n in 0–999, and
     * records its file Uri in tempImageUri. Every file already in /Temp is deleted first, so the
     * folder holds at most the newest temp image. A null or recycled bitmap only causes the
     * clearing.
     */
    public void saveBitmap(Bitmap bitmap) {
        File tempDir = new File(Environment.getExternalStorageDirectory()
                + "/Temp");
        if (tempDir.isDirectory()) {
            String[] children = tempDir.list();
            for (String child : children) {
                new File(tempDir, child).delete();
            }
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/Temp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Random generator = new Random();
            int n = generator.nextInt(1000);
            File file = new File(folder,
                    String.format("%s_%d.png", "Temp", n));
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    final ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                            "image/png");
                    values.put(MediaStore.Images.ImageColumns.DATA,
                            file.getAbsolutePath());

                    tempImageUri = Uri.fromFile(file.getAbsoluteFile());
                    getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    System.out.println("imageFile" + file);
                    return;
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                final ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                        "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA,
                        file.getAbsolutePath());

                tempImageUri = Uri.fromFile(file.getAbsoluteFile());
                getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("imageFile" + file);
                return;
            } finally {
            }
            // Reached after a successful write: records the file's absolute path in MediaStore's
            // DATA column under the title Temp and keeps its file Uri in tempImageUri.
            final ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "Temp");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA,
                    file.getAbsolutePath());

            tempImageUri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("imageFile" + file);
        }

    }

    /**
     * Saves the final picture as blurSnap_<milliseconds>.jpg in a folder named after the app_name
     * string, then opens Neev_DisplayFinalImageActivity with the absolute path in the "ImagePath"
     * extra and finishes this activity. For a null or recycled bitmap nothing is written and the
     * editor stays open, as it does when the write fails.
     */
    public void saveFinalBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/" + getResources().getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // A millisecond timestamp names the file, so each save creates a new file instead of
            // replacing the previous one.
            final File imageFile = new File(folder, String.format(
                    "%s_%d.jpg", "blurSnap", System.currentTimeMillis()));
            if (imageFile.exists()) {
                if (imageFile.delete()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                try {
                    // JPEG at the highest quality setting; JPEG has no alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    final ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.ImageColumns.TITLE,
                            "mirror_magic");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                            "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATA,
                            imageFile.getAbsolutePath());

                    savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
                    getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    return;
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                final ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "mirror_magic");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());

                savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return;
            } finally {
            }
            // After a successful write the image is added to MediaStore with its absolute path and
            // the title Echo_mirror, and its file Uri goes into savedImageUri.
            final ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "Echo_mirror");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());

            savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // With an ad ready, opening the result screen waits for onAdClosed; without one it
            // happens at once. Both routes pass the same absolute path as ImagePath and finish
            // this activity.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(Neev_EditorActivity.this,
                                Neev_DisplayFinalImageActivity.class);
                        intent.putExtra("ImagePath", ""
                                + imageFile.getAbsolutePath());
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(Neev_EditorActivity.this,
                        Neev_DisplayFinalImageActivity.class);
                intent.putExtra("ImagePath", imageFile.getAbsolutePath());
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Maps each of the fifteen backgrond ids to the drawable with the same number; a view with any
     * other id leaves the background unchanged. A gallery picture set in onActivityResult is
     * replaced by whichever drawable is chosen here.
     */
    public void SetBackground(View v) {
        switch (v.getId()) {
            case R.id.backgrond1:
                backgroundImage.setImageResource(R.drawable.background_1);
                break;
            case R.id.backgrond2:
                backgroundImage.setImageResource(R.drawable.background_2);
                break;
            case R.id.backgrond3:
                backgroundImage.setImageResource(R.drawable.background_3);
                break;
            case R.id.backgrond4:
                backgroundImage.setImageResource(R.drawable.background_4);
                break;
            case R.id.backgrond5:
                backgroundImage.setImageResource(R.drawable.background_5);
                break;
            case R.id.backgrond6:
                backgroundImage.setImageResource(R.drawable.background_6);
                break;
            case R.id.backgrond7:
                backgroundImage.setImageResource(R.drawable.background_7);
                break;
            case R.id.backgrond8:
                backgroundImage.setImageResource(R.drawable.background_8);
                break;
            case R.id.backgrond9:
                backgroundImage.setImageResource(R.drawable.background_9);
                break;
            case R.id.backgrond10:
                backgroundImage.setImageResource(R.drawable.background_10);
                break;
            case R.id.backgrond11:
                backgroundImage.setImageResource(R.drawable.background_11);
                break;
            case R.id.backgrond12:
                backgroundImage.setImageResource(R.drawable.background_12);
                break;
            case R.id.backgrond13:
                backgroundImage.setImageResource(R.drawable.background_13);
                break;
            case R.id.backgrond14:
                backgroundImage.setImageResource(R.drawable.background_14);
                break;
            case R.id.backgrond15:
                backgroundImage.setImageResource(R.drawable.background_15);
                break;

        }

    }

    /**
     * Returns a new bitmap of the same size mirrored left to right; preScale(-1, 1) reflects x,
     * and createBitmap places the reflected pixels back inside a bitmap of the original width and
     * height without filtering.
     */
    public Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap output = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, false);
        // Tags the result as 160 dpi, so an ImageView scales it by screen density over 160: a
        // 500-pixel-wide bitmap has an intrinsic width of 1500 on a 480 dpi screen.
        output.setDensity(160);
        return output;
    }

    /**
     * Returns a new bitmap mirrored top to bottom, with the same 160 density as flipHorizontal.
     */
    public Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap output = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, false);
        output.setDensity(160);
        return output;
    }

    /**
     * Flips top to bottom like flipVertical, but tags density 200, so density-aware drawing on a
     * 160-dpi target shows it at 160/200 = 0.8 of its pixel size.
     */
    public Bitmap flipVerticalDensity200(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);

        Bitmap output = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, false);
        output.setDensity(200);
        return output;
    }

    /**
     * Finger-to-margin offset stored on ACTION_DOWN and applied on every ACTION_MOVE.
     */
    private int _xDelta, _yDelta;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream inputStream = null;

        // The eraser screen signals success with result code 2, not RESULT_OK; other codes leave
        // finalImage as it was.
        if (requestCode == ERASER_REQUEST) {
            if (resultCode == 2) {
                // The extra holds a Uri string. The decoded image replaces finalImage, while
                // OriginalImage stays the squared sticker, so the next eraser session starts from
                // that again rather than from this result. flippedBitmap is not recomputed either.
                erasedImageUri = Uri.parse(data.getStringExtra("erase_image"));

                try {
                    inputStream = getContentResolver().openInputStream(erasedImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                finalImage = BitmapFactory.decodeStream(inputStream);
                closeStream(inputStream);
                SetImage();

                // Deletes every file in /Temp1 once the erased image has been decoded and shown.
                File tempDir = new File(
                        Environment.getExternalStorageDirectory() + "/Temp1");

                if (tempDir.isDirectory()) {
                    String[] children = tempDir.list();
                    for (String child : children) {
                        new File(tempDir, child).delete();
                    }
                }

            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            try {
                inputStream = getContentResolver().openInputStream(
                        data.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Returns early when nothing could be decoded, so the background stays as it was.
            Bitmap selectedImage = BitmapFactory.decodeStream(inputStream);
            closeStream(inputStream);
            if (selectedImage == null) {
                return;
            }
            int newWidth = selectedImage.getWidth();
            int newHeight = selectedImage.getHeight();
            // Only wider-than-tall pictures are taken; square and portrait ones get the toast
            // below.
            if (newWidth > newHeight) {

                // Shrinks both sides by 10% per pass, truncating, until both fit the screen. On a
                // 1080×1920 screen, 2000×1500 takes six passes to reach 1062×795; a picture that
                // already fits keeps its size.
                while (newWidth > D_width || newHeight > D_height) {
                    newWidth = (int) (newWidth * 0.9);
                    newHeight = (int) (newHeight * 0.9);
                }

                // Filtered scaling to the computed size; the ImageView then shows it in place of
                // the drawable background.
                selectedImage = Bitmap.createScaledBitmap(selectedImage, newWidth, newHeight, true);
                backgroundImage.setImageBitmap(selectedImage);

            } else {
                Toast.makeText(
                        Neev_EditorActivity.this,
                        "Incompatable Image !!! Width should be greater that height.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes a stream that is null when opening failed; a close error is only printed.
     */
    private static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds finalImage from the unscaled OriginalImage with the width and height read in
     * onCreate; the sizes are traced at the call site there.
     */
    @SuppressLint("NewApi")
    private Bitmap cropBitmap() {

        System.out.println();

        Bitmap croppedBitmap = Bitmap.createBitmap((int) (width * 0.8),
                (int) (height * 0.7), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();

        Canvas canvas = new Canvas(croppedBitmap);

        // A null source rectangle draws the whole of OriginalImage scaled into the destination;
        // whatever falls past the canvas's right and bottom edges is clipped.
        canvas.drawBitmap(
                OriginalImage,
                null,
                new Rect(0, 0, (int) (width * 0.9), (int) (height * 0.9)),
                paint);
        return croppedBitmap;
    }

    /**
     * Sets all twelve frame icons to unpressed, so each OnClickFrames case can then mark only its
     * own.
     */
    public void resetMirrorIcons() {
        mirror1.setImageResource(R.drawable.mirror1_unpresed);
        mirror2.setImageResource(R.drawable.mirror2_unpresed);
        mirror3.setImageResource(R.drawable.mirror3_unpresed);
        mirror4.setImageResource(R.drawable.mirror4_unpresed);
        mirror5.setImageResource(R.drawable.mirror5_unpresed);
        mirror6.setImageResource(R.drawable.mirror6_unpresed);
        mirror7.setImageResource(R.drawable.mirror7_unpresed);
        mirror8.setImageResource(R.drawable.mirror8_unpresed);
        mirror9.setImageResource(R.drawable.mirror9_unpresed);
        mirror10.setImageResource(R.drawable.mirror10_unpresed);
        mirror11.setImageResource(R.drawable.mirror11_unpresed);
        mirror12.setImageResource(R.drawable.mirror12_unpresed);
    }

    /**
     * Dispatches on the tapped view's id: each mirrorN case marks its icon pressed, shows frameN
     * and hides the other eleven. An unknown id changes nothing. No frame needs reloading because
     * SetImage has already filled every slot.
     */
    public void OnClickFrames(View v) {

        switch (v.getId()) {
            case R.id.mirror1:
                resetMirrorIcons();
                mirror1.setImageResource(R.drawable.mirror1_presed);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror2:
                resetMirrorIcons();
                mirror2.setImageResource(R.drawable.mirror2_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.VISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror3:
                resetMirrorIcons();
                mirror3.setImageResource(R.drawable.mirror3_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.VISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror4:
                resetMirrorIcons();
                mirror4.setImageResource(R.drawable.mirror4_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.VISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror5:
                resetMirrorIcons();
                mirror5.setImageResource(R.drawable.mirror5_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.VISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror6:
                resetMirrorIcons();
                mirror6.setImageResource(R.drawable.mirror6_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.VISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror7:
                resetMirrorIcons();
                mirror7.setImageResource(R.drawable.mirror7_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.VISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror8:
                resetMirrorIcons();
                mirror8.setImageResource(R.drawable.mirror8_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.VISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror9:
                resetMirrorIcons();
                mirror9.setImageResource(R.drawable.mirror9_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.VISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror10:
                resetMirrorIcons();
                mirror10.setImageResource(R.drawable.mirror10_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.VISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror11:
                resetMirrorIcons();
                mirror11.setImageResource(R.drawable.mirror11_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.VISIBLE);
                frame12.setVisibility(View.INVISIBLE);
                break;
            case R.id.mirror12:
                resetMirrorIcons();
                mirror12.setImageResource(R.drawable.mirror12_presed);
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.INVISIBLE);
                frame3.setVisibility(View.INVISIBLE);
                frame4.setVisibility(View.INVISIBLE);
                frame5.setVisibility(View.INVISIBLE);
                frame6.setVisibility(View.INVISIBLE);
                frame7.setVisibility(View.INVISIBLE);
                frame8.setVisibility(View.INVISIBLE);
                frame9.setVisibility(View.INVISIBLE);
                frame10.setVisibility(View.INVISIBLE);
                frame11.setVisibility(View.INVISIBLE);
                frame12.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Does not call super, so both branches end by opening Neev_StickerEditActivity and finishing;
     * with a loaded ad this happens only after the ad is closed.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(Neev_EditorActivity.this,
                            Neev_StickerEditActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(Neev_EditorActivity.this, Neev_StickerEditActivity.class));
            finish();
        }
    }

    /**
     * Pinch callbacks that update isScaling, endScalingNextUp and scale on the activity.
     */
    private class ScaleListener implements
            ScaleGestureDetector.OnScaleGestureListener {
        private static final float SCALE_SPEED = 0.02f;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Neev_EditorActivity.this.endScalingNextUp = true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Neev_EditorActivity.this.isScaling = true;
            Neev_EditorActivity.this.endScalingNextUp = false;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Neev_EditorActivity.this.isScaling = true;
            Neev_EditorActivity.this.endScalingNextUp = false;

            // The step is fixed whatever the pinch size: a factor of 0.95 or 0.5 both take scale
            // from 1.0 to 0.98, and a factor of exactly 1.0 leaves it unchanged.
            if (detector.getScaleFactor() < 1.0f) {
                Neev_EditorActivity.this.scale -= SCALE_SPEED;
            } else if (detector.getScaleFactor() > 1.0f) {
                Neev_EditorActivity.this.scale += SCALE_SPEED;
            }
            return true;
        }
    }

    /**
     * Three states for the mode field, which starts at NONE.
     */
    private static enum Mode {
        NONE, DRAG, ZOOM
    }

    /**
     * Creates the interstitial with the unit id from admob_fullscreen_editor_id and starts loading
     * it with the request from ConsentSDK.getAdRequest. Loading finishes later, which is why
     * callers check isLoaded() before showing.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_editor_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Posted by saveImage to a Handler on the main thread, so the screenshot and the file write
     * both run on the UI thread.
     */
    class SaveImageRunnable implements Runnable {
        @Override
        public void run() {
            // The screenshot is taken and saved before the dialog is dismissed. saveFinalBitmap
            // may already have started the next activity and finished this one by then.
            Neev_EditorActivity.this
                    .saveFinalBitmap(Neev_EditorActivity.this.getScreenShot());
            Neev_EditorActivity.this.progressDialog.dismiss();

        }
    }
}
