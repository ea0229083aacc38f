/*
 * Cuts a sticker out of the bitmap in Neev_Utils.stickerdummy and hands the cut on in
 * Neev_Utils.stickerb. onCreate fits that bitmap to the screen with bitmapResize and gives every
 * editing panel the fitted size, so the freehand, mask and eraser layers line up over one another.
 * The mode buttons, back and onActivityResult switch the three mode flags and panel visibilities.
 * The ok handler reads those flags to choose how the result is built: FinalImage renders the
 * freehand cut and saveImage/saveBitmap capture, save and reload it; the mask branch composites
 * and crops the painted strokes; CaptureErasedTask captures the eraser layer. Apart from the empty
 * freehand cut and the mask crop's failure branch, the screen then returns RESULT_OK when
 * Neev_Utils.ismixormirror is set, or else opens Neev_EditorActivity, and finishes.
 * AddBrushThumbsTask fills llh with brush-size thumbs that set maskView's brush and eraser size.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sticker cutting screen with three modes, selected by freehandMode, maskMode and eraserMode:
 * freehand cut (freeCropView in rl_main), painted mask (maskView in cropperlayout) and eraser
 * (drawView in llDraw). Each mode button clears the other two flags and their panels. The result
 * is handed on through Neev_Utils.stickerb.
 */
public class Neev_StickerEditActivity extends Activity {

    /**
     * Each mode handler below sets one of these flags and clears the other two, and ok branches on
     * them. The screen starts in freehand.
     */
    boolean freehandMode = true, maskMode = false, eraserMode = false;
    ImageView undo, redo, cutter, cropper, eraserButton,bgReset;
    ImageView ok, draw, erase, imgdummy;
    RelativeLayout h2;
    FrameLayout cropperlayout, flEditor;
    RelativeLayout lastVG;
    Neev_FreeCropView freeCropView;
    float px1;
    LinearLayout bottomMenu, eraselayout, slider, llDraw, llh,btnlayout;
    TextView tv;
    RelativeLayout h1;
    Neev_DrawWithUndoRedoView maskView;
    LinearLayout menu;
    ImageView back;
    ProgressDialog progressDialog;
    RelativeLayout rl_main;
    /**
     * File Uri of the last PNG written by saveBitmap.
     */
    Uri savedImageUri;
    /**
     * Last values reported by the two seek bars. progressStroke is 10 above the stroke bar's
     * progress. Both start at 0 and change only through the bar listeners.
     */
    int progressStroke = 0, progressDiff = 0;
    /**
     * Crop bounds for the mask result, read by the mask branch of ok. Because the field is static,
     * it is shared by every instance of this screen.
     */
    public static RectF rect = new RectF();
    /**
     * Set to the current instance in onCreate. Because the field is static, it refers to the most
     * recently created screen.
     */
    public static Neev_StickerEditActivity activity;
    /**
     * Working bitmap: Neev_Utils.stickerdummy fitted to the screen by bitmapResize. freeCropView,
     * imgdummy, drawView, FinalImage and the mask result all draw from it.
     */
    Bitmap bmp;
    /**
     * Display size in pixels; FinalImage uses it as its canvas size.
     */
    int D_height, D_width;
    /**
     * Size of bmp after fitting. Every editing panel is laid out at exactly this size.
     */
    int bWidth, bHeight;
    Neev_DrawingCutView drawView;
    SeekBar seekbarStroke, seekbarDiff;
    ImageButton btnUndo, btnRedo;
    /**
     * Box that bmp is fitted into; its width also bounds the mask result.
     */
    int screenWidth, screenHeight;
    int viewHeight = 0;
    /**
     * Blocks drawView's undo and redo while true, and is passed to drawView.automode. It is false
     * as declared.
     */
    Boolean isAuto=false;


    /**
     * Builds the three editing layers over one fitted bitmap and wires every control. The order
     * matters: bmp must be resized before any panel is sized or any view is created, because each
     * of them takes bWidth x bHeight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_sticker_edit);
        freehandMode = true;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;
        back = (ImageView) findViewById(R.id.btn_back_back);
        cutter = (ImageView) findViewById(R.id.bgCroper);
        cropper = (ImageView) findViewById(R.id.bgCuttor);
        eraserButton = (ImageView) findViewById(R.id.BgEraser);
        ok = (ImageView) findViewById(R.id.okbtn);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        imgdummy = (ImageView) findViewById(R.id.mydumy);
        btnContainer = (RelativeLayout) findViewById(R.id.btn_container);
        cropperlayout = (FrameLayout) findViewById(R.id.cropperlayout);
        bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
        eraselayout = (LinearLayout) findViewById(R.id.eraseLayout);
        slider = (LinearLayout) findViewById(R.id.slider);
        btnlayout = (LinearLayout) findViewById(R.id.btnlayout);
        tv = (TextView) findViewById(R.id.title);
        flEditor = (FrameLayout) findViewById(R.id.frame);
        menu = (LinearLayout) findViewById(R.id.menu);
        h1 = (RelativeLayout) findViewById(R.id.h1);
        h2 = (RelativeLayout) findViewById(R.id.h2);
        bgReset = (ImageView) findViewById(R.id.bgReset);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        llDraw = (LinearLayout) findViewById(R.id.llDraw);
        activity = Neev_StickerEditActivity.this;

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // stickerdummy must be set before this screen starts; otherwise bmp.getWidth() below
        // throws.
        bmp = Neev_Utils.stickerdummy;

        bWidth = bmp.getWidth();
        bHeight = bmp.getHeight();

        llh = (LinearLayout) findViewById(R.id.llh);
        llh.setGravity(Gravity.CENTER);

        // Reset to false on each creation. button2 in addButtonsView resets it as well.
        Neev_Utils.isPathSelected=false;

        // For a 2000x1000 image on a 1080x1920 screen this gives 1080x540, so bWidth and bHeight
        // are read again from the result.
        bmp = bitmapResize(bmp, screenWidth, screenHeight);

        bWidth = bmp.getWidth();
        bHeight = bmp.getHeight();


        // h1, rl_main, cropperlayout, h2 and flEditor all get bWidth x bHeight and are centred, so
        // the layers stack exactly over each other.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bWidth, bHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        h1.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(bWidth, bHeight);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_main.setLayoutParams(params1);

        RelativeLayout.LayoutParams paramsfmd = new RelativeLayout.LayoutParams(
                bWidth, bHeight);
        paramsfmd.addRule(RelativeLayout.CENTER_IN_PARENT);

        cropperlayout.setLayoutParams(paramsfmd);


        // freeCropView gets the fitted bmp and a view of the same size, so its points share
        // coordinates with bmp. FinalImage relies on this when it draws bmp at (0, 0) under the
        // path.
        freeCropView = new Neev_FreeCropView(getApplicationContext(), bmp);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(bWidth, bHeight);
        params4.gravity = Gravity.CENTER;
        freeCropView.setLayoutParams(params4);

        rl_main.addView(freeCropView);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(bWidth, bHeight);
        // maskView holds no bitmap of its own. The ok handler composites bmp through maskView's
        // drawing cache.
        maskView = new Neev_DrawWithUndoRedoView(this);
        maskView.setLayoutParams(params5);
        cropperlayout.addView(maskView);
        // imgdummy starts with bmp. FinalImage later replaces it with the soft-edged cut.
        imgdummy.setImageBitmap(bmp);


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(bWidth, bHeight);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        h2.setLayoutParams(params2);


        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(bWidth, bHeight);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);

        flEditor.setLayoutParams(params3);

        FrameLayout.LayoutParams llDrawParam = new FrameLayout.LayoutParams(bWidth, bHeight);

        llDraw.setLayoutParams(llDrawParam);

        ///add bitmap cutting view for all function

        RelativeLayout.LayoutParams paramsDraw = new RelativeLayout.LayoutParams(
                bWidth, bHeight);
        paramsDraw.addRule(RelativeLayout.CENTER_IN_PARENT);

        // drawView works on a copy scaled to the size bmp already has, and is also told that size.
        drawView = new Neev_DrawingCutView(this, Bitmap.createScaledBitmap(bmp,
                bWidth,
                bHeight, false), bWidth,
                bHeight);
        drawView.setLayoutParams(paramsDraw);
        llDraw.addView(drawView);

        seekbarStroke = (SeekBar) findViewById(R.id.seekbarStroke);
        // This is set before the listener below is attached, so the value reaches neither
        // progressStroke nor drawView.
        seekbarStroke.setProgress(20);

        // Maps bar progress p to a stroke of 10 + p and a second value of half that; p = 20 gives
        // 30 and 15 (integer division). onStopTrackingTouch sends the last value again.
        seekbarStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setStroke(progressStroke, progressStroke / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressStroke = 10 + progress;
                drawView.setStroke(progressStroke, progressStroke / 2);
            }
        });

        seekbarDiff = (SeekBar) findViewById(R.id.seekbarDiff);
        // As with the stroke bar, this runs before the listener exists.
        seekbarDiff.setProgress(100);

        // Both bars are disabled here and enabled again just after drawView.automode is called
        // below.
        seekbarDiff.setEnabled(false);
        seekbarStroke.setEnabled(false);

        // Passes the bar's progress to drawView.setDiff unchanged, both while dragging and on
        // release.
        seekbarDiff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawView.setDiff(progressDiff);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressDiff = progress;
                drawView.setDiff(progressDiff);
            }
        });

        btnUndo = (ImageButton) findViewById(R.id.btnUndo);
        // Undo and redo of the eraser layer do nothing while isAuto is true.
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAuto) {
                    drawView.doUndo();
                }
            }
        });

        // Reset acts on whichever mode is active: the freehand view is rebuilt, while the mask and
        // eraser views are cleared.
        bgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (freehandMode) {
                    // A fresh view over the same bmp, with the same bitmap-sized layout, replaces
                    // the old one. Later calls to freeCropView reach this new instance.
                    rl_main.removeView(freeCropView);
                    freeCropView = new Neev_FreeCropView(getApplicationContext(), bmp);
                    freeCropView.setLayoutParams(params4);
                    rl_main.addView(freeCropView);
                }else if (maskMode) {
                    maskView.clear();
                } else if (eraserMode) {
                    Toast.makeText(getApplicationContext(), "eraser", 2000).show();
                    drawView.clear();
                }
            }
        });

        btnRedo = (ImageButton) findViewById(R.id.btnRedo);
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAuto) {
                    drawView.doRedo();
                }
            }
        });

        // Called with isAuto before the two bars are enabled.
        drawView.automode(isAuto);
        seekbarDiff.setEnabled(true);
        seekbarStroke.setEnabled(true);

        // Clears the mask strokes first. onBackPressed then either returns from mask mode to
        // freehand or closes the screen.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                maskView.clear();

                onBackPressed();

            }
        });

        // The draw and erase buttons show one at a time. Tapping erase reveals draw, and the
        // reverse, while MODE tells maskView which of the two to do.
        erase = (ImageView) findViewById(R.id.erase_btn);
        erase.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                draw.setVisibility(View.VISIBLE);
                erase.setVisibility(View.GONE);
                MODE = ERASE;
                maskView.setMode(MODE);

            }
        });

        draw = (ImageView) findViewById(R.id.draw_btn);
        draw.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                draw.setVisibility(View.GONE);
                erase.setVisibility(View.VISIBLE);
                MODE = DRAW;
                maskView.setMode(MODE);
            }
        });

        // These two act on maskView's history; btnUndo and btnRedo act on drawView.
        undo = (ImageView) findViewById(R.id.undo_btn);
        redo = (ImageView) findViewById(R.id.redo_btn);


        undo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                maskView.onClickUndo();
            }
        });

        redo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                maskView.onClickRedo();
            }
        });

        // Switches to freehand mode. The freehand path and the mask strokes are dropped and any
        // earlier result in stickerb is cleared. Then the mask and eraser panels are hidden.
        cutter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                freeCropView.resetPath();
                maskView.clear();

                Neev_Utils.stickerb =null;

                // When freehand is already active, rl_main is left as it is.
                if (!freehandMode) {
                    freehandMode = true;
                    if (rl_main.getVisibility() == View.GONE) {
                        rl_main.setVisibility(View.VISIBLE);
                    }
                }



                if (maskMode) {
                    maskMode = false;
                    if (cropperlayout.getVisibility() == View.VISIBLE) {
                        cropperlayout.setVisibility(View.GONE);
                    }
                    if (eraselayout.getVisibility() == View.VISIBLE) {
                        eraselayout.setVisibility(View.GONE);
                    }
                    if (bottomMenu.getVisibility() == View.VISIBLE) {
                        bottomMenu.setVisibility(View.GONE);
                    }
                    if (menu.getVisibility() == View.GONE) {
                        menu.setVisibility(View.VISIBLE);
                    }
                }
                if (eraserMode) {
                    eraserMode = false;

                    if (llDraw.getVisibility() == View.VISIBLE) {
                        llDraw.setVisibility(View.GONE);
                    }
                    if (tv.getVisibility() == View.GONE) {
                        tv.setVisibility(View.VISIBLE);
                    }
                    if (slider.getVisibility() == View.VISIBLE) {
                        slider.setVisibility(View.GONE);
                    }
                    if (btnlayout.getVisibility() == View.VISIBLE) {
                        btnlayout.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Switches to mask mode. Leaving freehand hides the floating buttons and drops the
        // freehand path; the mask strokes are kept.
        cropper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Neev_Utils.stickerb =null;

                if (freehandMode) {


                    removeButtonsView();
                    freeCropView.resetPath();
                    if (rl_main.getVisibility() == View.VISIBLE) {
                        rl_main.setVisibility(View.GONE);
                    }
                    freehandMode = false;

                }


                if (!maskMode) {
                    maskMode = true;
                    if (cropperlayout.getVisibility() == View.GONE) {
                        cropperlayout.setVisibility(View.VISIBLE);
                    }
                    if (eraselayout.getVisibility() == View.GONE) {
                        eraselayout.setVisibility(View.VISIBLE);
                    }
                    if (bottomMenu.getVisibility() == View.GONE) {
                        bottomMenu.setVisibility(View.VISIBLE);
                    }
                    if (menu.getVisibility() == View.VISIBLE) {
                        menu.setVisibility(View.GONE);
                    }
                }
                if (eraserMode) {
                    eraserMode = false;

                    if (llDraw.getVisibility() == View.VISIBLE) {
                        llDraw.setVisibility(View.GONE);
                    }
                    if (tv.getVisibility() == View.GONE) {
                        tv.setVisibility(View.VISIBLE);
                    }
                    if (slider.getVisibility() == View.VISIBLE) {
                        slider.setVisibility(View.GONE);
                    }
                    if (btnlayout.getVisibility() == View.VISIBLE) {
                        btnlayout.setVisibility(View.GONE);
                    }

                }

            }
        });

        // Switches to eraser mode in the order mask, freehand, eraser. stickerb is cleared only at
        // the end.
        eraserButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (maskMode) {
                    maskMode = false;
                    if (cropperlayout.getVisibility() == View.VISIBLE) {
                        cropperlayout.setVisibility(View.GONE);
                    }
                    if (eraselayout.getVisibility() == View.VISIBLE) {
                        eraselayout.setVisibility(View.GONE);
                    }
                    if (bottomMenu.getVisibility() == View.VISIBLE) {
                        bottomMenu.setVisibility(View.GONE);
                    }
                    if (menu.getVisibility() == View.GONE) {
                        menu.setVisibility(View.VISIBLE);
                    }

                }

                if (freehandMode) {


                    removeButtonsView();
                    freeCropView.resetPath();
                    rl_main.setVisibility(View.GONE);
                    freehandMode = false;
                    if (rl_main.getVisibility() == View.VISIBLE) {
                        rl_main.setVisibility(View.GONE);
                    }

                }


                if (!eraserMode) {
                    eraserMode = true;

                    if (llDraw.getVisibility() == View.GONE) {
                        llDraw.setVisibility(View.VISIBLE);
                    }
                    if (tv.getVisibility() == View.VISIBLE) {
                        tv.setVisibility(View.GONE);
                    }
                    if (slider.getVisibility() == View.GONE) {
                        slider.setVisibility(View.VISIBLE);
                    }
                    if (btnlayout.getVisibility() == View.GONE) {
                        btnlayout.setVisibility(View.VISIBLE);
                    }

                }


                Neev_Utils.stickerb = null;

            }
        });
        // Builds the result for the active mode. The three ifs are independent, but the mode
        // handlers keep just one flag set, so in practice one branch runs.
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (freehandMode) {

                    // Made visible before the capture, since saveImage screenshots cropperlayout.
                    cropperlayout.setVisibility(View.VISIBLE);




                    // With no path drawn, the untouched original is passed on, not the fitted bmp.
                    // RESULT_OK is returned here even when ismixormirror is false.
                    if (freeCropView.points.size() == 0) {
                        Neev_Utils.stickerb = Neev_Utils.stickerdummy;
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // The value is read only for the log line.
                        boolean value=Neev_FreeCropView.GetValue();
                        System.out.println("boolean_value"+value);

                        // FinalImage draws the cut into imgdummy. saveImage then captures
                        // cropperlayout a second later, writes it to a file and reloads it into
                        // stickerb.
                        FinalImage(true);


                        saveImage();


                    }

                }

                if (maskMode) {

                    // rect is read right after this call and used as crop bounds in bitmap pixels.
                    // That holds only because maskView, cropperlayout and bmp all share the size
                    // bWidth x bHeight.
                    maskView.setRectF();
                    // The composite canvas has bmp's size, so both maskView's cache and bmp draw
                    // at (0, 0) without scaling.
                    Bitmap alteredBitmap = Bitmap.createBitmap(bWidth, bHeight,
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(alteredBitmap);

                    // The cache is built on demand by getDrawingCache below.
                    maskView.setDrawingCacheEnabled(true);

                    Paint paint = new Paint();

                    // Draws maskView's strokes, then bmp with SRC_IN, so bmp survives only where
                    // the user painted. Unpainted areas stay transparent.
                    canvas.drawBitmap(maskView.getDrawingCache(), 0, 0, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bmp, 0, 0, paint);


                    // The float bounds are truncated to whole pixels. Width and height come from
                    // the unclamped rect.
                    int left = (int) rect.left;
                    int top = (int) rect.top;

                    int width = (int) (rect.right - rect.left);
                    int height = (int) (rect.bottom - rect.top);

                    // An empty or inverted rect means there is nothing to crop, so the else branch
                    // passes on the original stickerdummy instead.
                    if (height > 0 && width > 0) {


                        // Clamps the origin to the bitmap: a negative top or left becomes 0. The
                        // width and height are then cut so left + width never passes bWidth and
                        // top + height never passes bHeight.
                        if (top > 0) {
                        } else
                            top = 0;

                        if (left > 0) {
                        } else
                            left = 0;

                        // With bWidth 1080, a rect from 900 to 1200 gives a width of 300. Since
                        // 900 + 300 passes 1080, width becomes 180.
                        if (left + width >= bWidth) {
                            width = bWidth - left;
                        }

                        if (top + height >= bHeight) {
                            height = bHeight - top;
                        }

                        // On any exception from the crop or the resize, the user sees Try Again
                        // and the screen finishes with no result set and no new screen; stickerb
                        // is not set here.
                        try {
                            Bitmap cropBitmap = Bitmap.createBitmap(alteredBitmap,
                                    left,
                                    top,
                                    width, height);

                            // What is passed on is the painted region's bounds fitted into a
                            // square screenWidth box. A 1080x540 region in a 1080 box stays
                            // 1080x540.
                            Neev_Utils.stickerb = bitmapResize(cropBitmap, screenWidth,
                                    screenWidth);

                            // When ismixormirror is set, the caller gets RESULT_OK; otherwise the
                            // editor screen opens. This screen finishes either way.
                            if (Neev_Utils.ismixormirror) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                startActivity(new Intent(Neev_StickerEditActivity.this,
                                        Neev_EditorActivity.class));
                                finish();
                            }


                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Try Again",
                                    Toast.LENGTH_SHORT).show();
                            finish();


                        }

                    } else {
                        Neev_Utils.stickerb = Neev_Utils.stickerdummy;
                        if (Neev_Utils.ismixormirror) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            startActivity(new Intent(Neev_StickerEditActivity.this, Neev_EditorActivity.class));
                            finish();
                        }

                    }

                }

                if (eraserMode) {
                    // The background is removed so only drawView's pixels end up in
                    // getFrameBitmap's capture. Touch is switched off in drawView before the
                    // capture.
                    llDraw.setBackground(null);
                    llDraw.setBackgroundResource(0);
                    drawView.setTouch(false);

                   new CaptureErasedTask().execute();
                }

            }
        });

        new AddBrushThumbsTask().execute();
    }
    /**
     * Performs no background work. It orders two UI-thread steps: the capture in onPreExecute and
     * the navigation in onPostExecute.
     */
    private class CaptureErasedTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            // Views are drawn on the UI thread only, so the capture is taken here.
            Neev_Utils.stickerb = getFrameBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return null;
        }

        /**
         * Runs on the UI thread after the empty background step, so stickerb is already set when
         * the next screen or the caller reads it.
         */
        @Override
        protected void onPostExecute(String s) {


            if (Neev_Utils.ismixormirror ) {
                setResult(RESULT_OK);
                finish();

            } else {
                startActivity(new Intent(Neev_StickerEditActivity.this, Neev_EditorActivity.class));
                finish();
            }
        }
    }


    /**
     * Writes bitmap as a PNG into a Temp folder on external storage, reads the file back through
     * MediaStore into Neev_Utils.stickerb, and registers the path with the media store. A null or
     * recycled bitmap makes it return at once, leaving stickerb unchanged.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                return;
            }
        } else {
            return;
        }


        // The file name carries the current time in milliseconds, so each call writes a new file.
        File folder = new File(Environment.getExternalStorageDirectory() + "//" + "Temp");
        folder.mkdirs();
        File f = new File(folder, String.format("%s_%d.png", "Temp",
                System.currentTimeMillis()));


        try {

            // On success the stream is closed in finally, and control falls through to the load
            // block at the end.
            FileOutputStream out = new FileOutputStream(f);
            try {
                // write bitmap to a file
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {

                // If compress throws, the same load and insert run here, and the method returns
                // after the stream is closed.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

                savedImageUri = Uri.fromFile(f.getAbsoluteFile());
                Bitmap bitmapOrg = null;
                try {

                    bitmapOrg = MediaStore.Images.Media.getBitmap(getContentResolver(), savedImageUri);

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Neev_Utils.stickerb = bitmapOrg;

                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return;
            } finally {
                out.close();
            }

        } catch (Exception e) {

            // Reached when the stream can't be opened or closed. The load below then reads f; if
            // that throws, the exception is printed and stickerb becomes null.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

            savedImageUri = Uri.fromFile(f.getAbsoluteFile());
            Bitmap bitmapOrg = null;
            try {

                bitmapOrg = MediaStore.Images.Media.getBitmap(getContentResolver(), savedImageUri);

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Neev_Utils.stickerb = bitmapOrg;

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return;
        } catch (Throwable ignore) {
        }

        // load the saved file back as the sticker and register it with the media store
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

        savedImageUri = Uri.fromFile(f.getAbsoluteFile());
        Bitmap bitmapOrg = null;
        try {

            bitmapOrg = MediaStore.Images.Media.getBitmap(getContentResolver(), savedImageUri);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // stickerb is null when the file could not be read back.
        Neev_Utils.stickerb = bitmapOrg;

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Renders cropperlayout at its measured size into a new ARGB bitmap. Its background is first
     * set to 0 (transparent), so areas the layer doesn't paint keep alpha 0. If the view has no
     * measured size, createBitmap rejects the zero size, the message is logged and null is
     * returned, which saveBitmap ignores.
     */
    public Bitmap getScreenShot() {
        Bitmap resultingImage = null;
        try {
            cropperlayout.setBackgroundColor(0);

            View v = cropperlayout;

            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();

            resultingImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultingImage);
            v.draw(canvas);

            return resultingImage;
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return resultingImage;
    }

    /**
     * Shows a progress dialog, then after 1000 ms on this thread's looper captures cropperlayout,
     * saves and reloads it with saveBitmap, navigates and dismisses the dialog. The delay gives
     * the views changed by the ok handler time to lay out and redraw before the capture.
     */
    public void saveImage() {

        progressDialog = ProgressDialog.show(Neev_StickerEditActivity.this, "Please Wait", "Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                saveBitmap(getScreenShot());

                if (Neev_Utils.ismixormirror) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(Neev_StickerEditActivity.this,
                            Neev_EditorActivity.class));
                    finish();
                }
                // Runs after finish(), which only schedules closing, so imgdummy and the dialog
                // can still be cleared here.
                imgdummy.setImageBitmap(null);
                progressDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Turns the freehand path in freeCropView.points into a soft-edged cut of bmp and shows it in
     * imgdummy.
     * With keepInside true only the pixels inside the path are kept (SRC_IN); with false only those
     * outside it (SRC_OUT). The canvas has display size, not bitmap size, so bmp sits at its
     * top-left corner.
     */
    public void FinalImage(boolean keepInside) {

        System.out.println("ImageCrop=-=-=-=-=-");
        // The canvas is D_width x D_height. bmp, fitted within the screen, lands at its top-left,
        // so the path points and bmp pixels share coordinates.
        Bitmap bmImg = Bitmap.createBitmap(D_width, D_height, bmp.getConfig());
        Canvas canvas = new Canvas(bmImg);
        Paint paint = new Paint();
        // A 50 px normal blur on the filled path feathers its edge, so the kept area fades out
        // across the outline instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path starts at the first touched point.
        for (int i = 0; i < freeCropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(freeCropView.points.get(i).x, freeCropView.points.get(i).y);
            }
            path.lineTo(freeCropView.points.get(i).x,
                    freeCropView.points.get(i).y);
        }
        System.out.println("points" + freeCropView.points.size());
        // The default fill style fills the polygon, closing it from the last point back to the
        // first.
        canvas.drawPath(path, paint);
        // The blurred path's alpha then decides how much of each bmp pixel is kept or dropped.
        if (keepInside) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        else paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bmp, 0, 0, paint);
        imgdummy.setImageBitmap(bmImg);
    }

    /**
     * buildDrawingCache renders llDraw as it is now; postInvalidate only schedules a later redraw.
     * The cache is copied into a new bitmap before it is destroyed, so the returned bitmap stays
     * usable after the cache is released.
     */
    public Bitmap getFrameBitmap() {
        llDraw.postInvalidate();
        llDraw.setDrawingCacheEnabled(true);
        llDraw.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(llDraw.getDrawingCache());
        llDraw.destroyDrawingCache();
        return bitmap;
    }

    /**
     * In mask mode, back returns to freehand, showing rl_main again and hiding the mask panels. In
     * freehand or eraser mode it closes the screen. Mask strokes are not cleared here; the back
     * button does that before calling this.
     */
    @Override
    public void onBackPressed() {

        if (maskMode) {

            if (rl_main.getVisibility() == View.GONE) {
                rl_main.setVisibility(View.VISIBLE);
            }

            freehandMode = true;


            maskMode = false;
            if (cropperlayout.getVisibility() == View.VISIBLE) {
                cropperlayout.setVisibility(View.GONE);
            }
            if (eraselayout.getVisibility() == View.VISIBLE) {
                eraselayout.setVisibility(View.GONE);
            }
            if (bottomMenu.getVisibility() == View.VISIBLE) {
                bottomMenu.setVisibility(View.GONE);
            }
            if (menu.getVisibility() == View.GONE) {
                menu.setVisibility(View.VISIBLE);
            }


        } else {
            finish();

        }

    }

    /**** add buttons on crop view *****/

    int DRAW = 0, ERASE = 1;
    /**
     * MODE is passed to maskView.setMode when the draw and erase buttons swap.
     */
    int MODE = DRAW;
    /**
     * Floating container holding button1 and button2, shown by addButtonsView and hidden by
     * removeButtonsView.
     */
    RelativeLayout btnContainer;

    /**
     * Places btnContainer at (left, top) and moves it in from the right and bottom edges. With
     * bWidth 1080, any left of 743 or more shifts by 450, so 900 becomes 450. With bHeight 1600,
     * any top of 1200 or more moves up by 100.
     */
    public void addButtonsView(int left, int top) {

        btnContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();


        if (left >= bWidth - bWidth * 150 / 480) {
            left = left - bWidth * 200 / 480;
        }
        if (top >= bHeight - bHeight * 200 / 800) {
            top = top - 100;
        }

        params.leftMargin = left;
        params.topMargin = top;

        btnContainer.setVisibility(View.VISIBLE);
        btnContainer.setLayoutParams(params);

        // Listeners are set again on every call, replacing the earlier ones. button1 only drops
        // the path; button2 also clears stickerb and isPathSelected.
        Button btn = (Button) findViewById(R.id.button1);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                freeCropView.resetPath();


            }
        });

        btn = (Button) findViewById(R.id.button2);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                freeCropView.resetPath();
                Neev_Utils.stickerb =null;
                Neev_Utils.isPathSelected=false;

            }
        });
    }

    public void removeButtonsView() {
        btnContainer.setVisibility(View.GONE);
    }

    /**
     * Scales b to fit inside the given box while keeping its aspect ratio, using integer
     * arithmetic; small images are enlarged too. Wide or square images are fitted by width first
     * and tall ones by height first; if that overshoots the other side, that side is fitted
     * instead. A 1000x3000 image in 1080x1920 gives 640x1920. A 2000x1000 image in 1080x500 first
     * gets a height of 540, which is over 500, so the width becomes 1080*500/540 = 1000, giving
     * 1000x500. The parameters shadow the fields, so only local copies change.
     */
    public Bitmap bitmapResize(Bitmap b, int screenWidth, int screenHeight) {


        int imageWidth = b.getWidth();
        int imageHeight = b.getHeight();

        if (imageWidth >= imageHeight) {

            int temp_bmpHeight = imageHeight * screenWidth / imageWidth;
            if (temp_bmpHeight > screenHeight) {
                screenWidth = screenWidth * screenHeight / temp_bmpHeight;
            } else {
                screenHeight = temp_bmpHeight;
            }
        } else {
            int temp_bmpWidth = imageWidth * screenHeight / imageHeight;
            if (temp_bmpWidth > screenWidth) {
                screenHeight = screenHeight * screenWidth / temp_bmpWidth;
            } else {
                screenWidth = temp_bmpWidth;
            }
        }

        return Bitmap.createScaledBitmap(b, screenWidth, screenHeight, true);
    }

    /**
     * Builds one thumb for each entry of Neev_Utils.mStrokeSizer except the last, each tagged with
     * its index for onThumbClick; with six entries, thumbs 0 to 4 are made. The views are built in
     * a Runnable passed to runOnUiThread, so the background step only posts that work.
     */
    private class AddBrushThumbsTask extends AsyncTask<Void, Void, Void> {

        public AddBrushThumbsTask() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int length = Neev_Utils.mStrokeSizer.length;

                    for (index = 0; index < length-1; index++) {

                        LinearLayout ll = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                                144, LinearLayout.LayoutParams.MATCH_PARENT);
                        parms.weight = 1;
                        ll.setLayoutParams(parms);
                        ll.setBackgroundResource(R.drawable.circle_deselection);
                        ll.setGravity(Gravity.CENTER);
                        ll.setTag(index);
                        ll.setOnClickListener(onThumbClick);

                        ImageView iview = new ImageView(getApplicationContext());

                        iview.setImageResource(Neev_Utils.mStrokeSizer[index]);

                        ll.addView(iview);
                        llh.addView(ll);
                    }
                }
            });

            return null;
        }

        /**
         * Loop counter kept as a field so the posted Runnable can assign it; a local variable
         * could not be changed inside it.
         */
        int index = 0;
    }

    OnClickListener onThumbClick = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Gives the tapped thumb its selected image and resets every other child to its normal
            // image. Child i must match entry i in both arrays.
            for (int i = 0; i < llh.getChildCount(); i++) {
                if (view == llh.getChildAt(i)) {

                    ImageView img = (ImageView) ((LinearLayout) llh.getChildAt(i)).getChildAt(0);
                    img.setImageResource(Neev_Utils.mStrokeSelected[i]);


                } else {
                    ImageView img_un_selcted = (ImageView) ((LinearLayout) llh.getChildAt(i))
                            .getChildAt(0);
                    img_un_selcted.setImageResource(Neev_Utils.mStrokeSizer[i]);

                }

            }

            // The tag is the thumb index set in AddBrushThumbsTask. Brush and eraser share the size
            // index*10, so thumb 0 gives 0 and thumb 3 gives 30.
            int k = Integer.parseInt(view.getTag() + "");
            brushSize=eraserSize=k*10;
            maskView.setBrushSize(brushSize);
            maskView.setEraserSize(brushSize);


        }
    };
    /**
     * Last size chosen by a thumb; both are only ever assigned together and start at 0.
     */
    int brushSize, eraserSize;

    /**
     * For request 111 this switches to mask mode like the cropper button, without clearing
     * stickerb. rl_main keeps its current visibility.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (freehandMode) {


                removeButtonsView();
                freeCropView.resetPath();
                if (rl_main.getVisibility() == View.VISIBLE) {
                    rl_main.setVisibility(View.VISIBLE);
                }
                freehandMode = false;

            }


            if (!maskMode) {
                maskMode = true;
                if (cropperlayout.getVisibility() == View.GONE) {
                    cropperlayout.setVisibility(View.VISIBLE);
                }
                if (eraselayout.getVisibility() == View.GONE) {
                    eraselayout.setVisibility(View.VISIBLE);
                }
                if (bottomMenu.getVisibility() == View.GONE) {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                }
            }
            if (eraserMode) {
                eraserMode = false;

                if (llDraw.getVisibility() == View.VISIBLE) {
                    llDraw.setVisibility(View.GONE);
                }
                if (tv.getVisibility() == View.GONE) {
                    tv.setVisibility(View.VISIBLE);
                }
                if (slider.getVisibility() == View.VISIBLE) {
                    slider.setVisibility(View.GONE);
                }
                if (btnlayout.getVisibility() == View.VISIBLE) {
                    btnlayout.setVisibility(View.GONE);
                }

            }
        }
    }
}
