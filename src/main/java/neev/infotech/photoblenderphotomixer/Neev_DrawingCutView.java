/*
 * Shows a bitmap that the user cuts holes into, in one of two modes chosen through automode. In
 * manual mode each finger stroke becomes a Path drawn diff pixels above the finger. The strokes
 * are kept with their widths and redrawn over the bitmap with a clearing paint on every onDraw,
 * along with a ring, a dot and a magnifier lens around the touch point. In auto mode a tap makes
 * every pixel whose blue level shares a 16-step band with the tapped pixel transparent. Each such
 * tap builds a new bitmap and pushes it onto a history. doUndo/doRedo walk the stroke lists, while
 * getUndo/getRedo walk the bitmap history.
 */
package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Neev_DrawingCutView extends View {

    /**
     * Minimum movement in pixels, on either axis, before touch_move extends the current path;
     * smaller jitter is ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Selects the touch behaviour: true makes a tap clear a colour band, false draws erasing
     * strokes. It starts as true.
     */
    Boolean isAuto = true;

    private Bitmap mBitmap;
    Context mcontext;
    /**
     * Turns on the ring, dot and lens in onDraw. It is set on touch down and stays true after the
     * finger lifts, until setTouch(false) is called.
     */
    boolean isTouchStart = false;
    /**
     * Holds the bitmap passed to the constructor. getUndo falls back to it once the history holds
     * one bitmap or none. Auto cuts replace mBitmap with a new bitmap rather than editing it, so
     * this reference keeps the uncut image.
     */
    private Bitmap tempbitmap;
    private Paint mPaint;
    private Paint cPaint;
    private Paint mBitmapPaint;
    private Path mPath;
    /**
     * Finished and in-progress strokes, index-aligned with strokeval, which holds each stroke's
     * width. Every add or remove must touch both lists together, or onDraw pairs a path with the
     * wrong width.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Integer> strokeval = new ArrayList<Integer>();
    /**
     * Strokes removed by doUndo, kept with their widths in the same order so doRedo can restore
     * both pairs together.
     */
    private ArrayList<Integer> undonestrokeval = new ArrayList<Integer>();
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    /**
     * History of auto-mode results, newest last; getUndo moves entries to bitmapsRedo and getRedo
     * moves them back.
     */
    private List<Bitmap> bitmapsUndo = new ArrayList<>();
    private List<Bitmap> bitmapsRedo = new ArrayList<>();
    /**
     * width and height are the sizes passed to the constructor. width selects the magnifier tier
     * and height bounds where the lens may be taken. radius is the ring size, and stroke is the
     * width given to the next stroke.
     */
    int width, height, radius = 15, stroke = 30;
    /**
     * Vertical offset between the finger and the point that is drawn on, so the finger does not
     * hide the cut. With 100, a finger at y=400 draws at y=300.
     */
    float diff = 100;
    /**
     * mX/mY are the last point added to the current path. x/y are the raw finger position in
     * manual mode, read by onDraw and createZoomImage.
     */
    private float mX, mY, x, y;
    /**
     * 2^8 - 1 = 255, the top of an 8-bit colour channel.
     */
    final int MAX_INTENSITY = (int) Math.pow(2, 8) - 1;

    public Neev_DrawingCutView(Context c, final Bitmap bitmap, int w, int h) {
        super(c);

        mcontext = c;
        mPath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);
        mPaint = new Paint();
        mPaint.setColor(0xFF);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes the destination transparent whatever the paint colour, so strokes erase
        // instead of painting.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStrokeWidth(stroke);

        width = w;
        height = h;
        // The bitmap is not copied, so mBitmap and tempbitmap start as the same object as the
        // caller's.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap = bitmap;
        tempbitmap = bitmap;

        cPaint = new Paint();
        cPaint.setColor(Color.parseColor("#fd4658"));
        // Narrow views (320 px or less) get a thinner ring and dot outline.
        if (w <= 320) {
            cPaint.setStrokeWidth(5);
        } else {
            cPaint.setStrokeWidth(10);
        }
        cPaint.setAntiAlias(true);
        // Draws through an offscreen software layer, so the CLEAR strokes punch transparent holes
        // in this view's rendering. mBitmap's own pixels stay unchanged.
        this.setLayerType(LAYER_TYPE_SOFTWARE, mBitmapPaint);

    }

    public void automode(Boolean modestatus) {
        isAuto = modestatus;
    }

    /**
     * Moves the newest stroke and its width to the undone lists. The stroke disappears on the next
     * draw because strokes are redrawn from the list each time.
     */
    public void doUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonestrokeval.add(strokeval.remove(strokeval.size() - 1));
            invalidate();
        }
    }

    /**
     * Case [A,B]: B moves to bitmapsRedo and A is shown. Case [A]: A stays on the stack and the
     * constructor's bitmap is shown instead. With an empty stack the else branch also shows the
     * original.
     */
    public void getUndo() {
        if (bitmapsUndo.size() > 1) {
            bitmapsRedo.add(bitmapsUndo.get((bitmapsUndo.size()) - 1));
            bitmapsUndo.remove(bitmapsUndo.size() - 1);
            mBitmap = bitmapsUndo.get((bitmapsUndo.size()) - 1);
            invalidate();
        } else {
            mBitmap = tempbitmap;
            invalidate();
        }
    }

    /**
     * If bitmapsRedo is empty, this re-shows the top of the undo stack. If the undo stack is empty
     * too, get(-1) throws and the catch leaves mBitmap as it is.
     */
    public void getRedo() {
        if (bitmapsRedo.size() > 0) {
            bitmapsUndo.add(bitmapsRedo.get((bitmapsRedo.size()) - 1));
            bitmapsRedo.remove(bitmapsRedo.size() - 1);
            mBitmap = bitmapsUndo.get((bitmapsUndo.size()) - 1);
        }
        try {
            mBitmap = bitmapsUndo.get((bitmapsUndo.size()) - 1);
            invalidate();
        } catch (Exception e) {

        }
    }

    public void doRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            strokeval.add(undonestrokeval.remove(undonestrokeval.size() - 1));
            invalidate();
        }
    }

    /**
     * Removes all strokes and their widths but leaves undonePaths, so doRedo can still bring back
     * strokes undone earlier.
     */
    public void clear() {
        paths.clear();
        strokeval.clear();
        invalidate();
    }

    /**
     * width is the width for strokes started from now on, and finished strokes keep the width in
     * strokeval. ringRadius is the radius of the ring drawn in onDraw.
     */
    public void setStroke(int width, int ringRadius) {
        stroke = width;
        radius = ringRadius;

        mPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Changes the finger-to-drawing offset used by later touches and by the ring, dot and lens.
     */
    public void setDiff(int val) {
        diff = val;
        invalidate();
    }

    /**
     * Lets the host hide the touch indicator, since touch_up does not reset it.
     */
    public void setTouch(boolean val) {
        isTouchStart = val;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at the origin, so view coordinates equal bitmap coordinates. The
        // auto-mode pixel lookup and the lens crop rely on this.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        for (int i = 0; i < paths.size(); i++) {
            // Each stroke is drawn with the width it was started with. This leaves mPaint holding
            // the last stroke's width for the next line.
            mPaint.setStrokeWidth((strokeval.get(i)));
            canvas.drawPath(paths.get(i), mPaint);
        }

        // While a finger is down, mPath is also the last entry of paths, so it is drawn twice.
        // After touch_up it is a fresh empty path and draws nothing.
        canvas.drawPath(mPath, mPaint);
        if (isTouchStart) {
            if (!isAuto) {
                cPaint.setStyle(Paint.Style.STROKE);
                // The ring marks the point actually being erased, diff pixels above the finger.
                // The filled dot of radius 10 marks the finger itself.
                canvas.drawCircle((int) x, (int) y - diff, radius, cPaint);
                cPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((int) x, (int) y, 10, cPaint);
                createZoomImage(canvas);
            }
        }
    }

    /**
     * Draws a circular, enlarged copy of the image around the drawing point, with the center icon
     * on top. The lens is placed on whichever side of the finger keeps it on screen. A
     * white-padded copy of mBitmap is built on every call, so crops near the image edges stay
     * inside the source and show white outside the image. The tier is chosen by width: 320 px or
     * less, up to 480, or wider.
     */
    private void createZoomImage(Canvas canvas) {

        if (width <= 320) {

            // Pads 35 px on each side. After the two +10 steps, the 40 px crop starts at x+20 in
            // padded coordinates, which is image x-15, so it covers roughly x-15..x+25 and the
            // same range around y-diff.
            Bitmap paddedBitmap = Bitmap.createBitmap(mBitmap.getWidth() + 70, mBitmap.getHeight() + 70, Bitmap.Config.ARGB_4444);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.center);

            Canvas overlapCanvas = new Canvas(paddedBitmap);
            overlapCanvas.drawColor(Color.WHITE);
            overlapCanvas.drawBitmap(mBitmap, 35, 35, null);


            int posX = (int) x + 10, posY = (int) (y - diff) + 10;

            // Only when the crop start lies inside these limits is the lens drawn; otherwise the
            // lens is skipped.
            if ((posY < height) && (posX >= -5) && (posY >= 0)) {

                // Quadrant choice, with example finger (50,300): x<100 but not y<100, so the lens
                // goes up and right at (110,180). Near the top-left corner it goes below and
                // right, near the top edge below and left, and elsewhere up and left.
                if (x < 100 && y < 100) {

                    posX += 10;
                    posY += 10;

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 40, 40);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 70, 70, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 60, (int) y + 60, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 70, 70, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 60, (int) y + 60, null);

                } else if (x < 100) {

                    posX += 10;
                    posY += 10;

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 40, 40);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 70, 70, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 60, (int) y - 120, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 70, 70, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 60, (int) y - 120, null);
                } else if (y < 100) {

                    posX += 10;
                    posY += 10;

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 40, 40);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 70, 70, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 100, (int) y + 60, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 70, 70, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 100, (int) y + 60, null);
                } else {

                    posX += 10;
                    posY += 10;

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 40, 40);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 70, 70, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 100, (int) y - 120, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 70, 70, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 100, (int) y - 120, null);
                }
            }
        } else if (width > 320 && width <= 480) {

            // Pads 40 px per side. The 50 px crop from x+10 covers image x-30..x+20, scaled 2x to
            // 100 px.
            Bitmap paddedBitmap = Bitmap.createBitmap(mBitmap.getWidth() + 80, mBitmap.getHeight() + 80, Bitmap.Config.ARGB_4444);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.center);

            Canvas overlapCanvas = new Canvas(paddedBitmap);
            overlapCanvas.drawColor(Color.WHITE);
            overlapCanvas.drawBitmap(mBitmap, 40, 40, null);


            int posX = (int) x + 10, posY = (int) (y - diff) + 10;

            if ((posY < height) && (posX >= -5) && (posY >= 0)) {

                // Same quadrant logic with 150 px thresholds and offsets of +75 or -150.
                if (x < 150 && y < 150) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 50, 50);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 100, 100, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 75, (int) y + 75, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 100, 100, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 75, (int) y + 75, null);

                } else if (x < 150) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 50, 50);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 100, 100, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 75, (int) y - 150, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 100, 100, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 75, (int) y - 150, null);
                } else if (y < 150) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 50, 50);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 100, 100, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 150, (int) y + 75, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 100, 100, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 150, (int) y + 75, null);
                } else {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 50, 50);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 100, 100, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 150, (int) y - 150, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 100, 100, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 150, (int) y - 150, null);
                }
            }
        } else {

            // Pads 50 px per side. The 70 px crop from x covers image x-50..x+20, scaled to 150
            // px, except in the last branch, where +15 centres it on x-35..x+35.
            Bitmap paddedBitmap = Bitmap.createBitmap(mBitmap.getWidth() + 100, mBitmap.getHeight() + 100, Bitmap.Config.ARGB_4444);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.center);

            Canvas overlapCanvas = new Canvas(paddedBitmap);
            overlapCanvas.drawColor(Color.WHITE);
            overlapCanvas.drawBitmap(mBitmap, 50, 50, null);

            int posX = (int) x, posY = (int) (y - diff);

            // The y range is tested against height, while the x range only has a lower limit.
            if ((posY < height) && (posX >= -10) && (posY >= 0)) {

                if (x < 250 && y < 250) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 70, 70);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 150, 150, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 150, (int) y + 150, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 150, 150, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 150, (int) y + 150, null);

                } else if (x < 250) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 70, 70);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 150, 150, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x + 150, (int) y - 250, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 150, 150, true);

                    canvas.drawBitmap(scaledIcon, (int) x + 150, (int) y - 250, null);
                } else if (y < 250) {

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 70, 70);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 150, 150, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 250, (int) y + 150, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 150, 150, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 250, (int) y + 150, null);
                } else {

                    posX += 15;
                    posY += 15;

                    Bitmap cropBitmap = Bitmap.createBitmap(paddedBitmap,
                            posX, posY, 70, 70);

                    cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 150, 150, true);

                    cropBitmap = getCircularBitmap(cropBitmap);

                    canvas.drawBitmap(cropBitmap, (int) x - 250, (int) y - 250, null);

                    Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 150, 150, true);

                    canvas.drawBitmap(scaledIcon, (int) x - 250, (int) y - 250, null);
                }
            }
        }
    }

    /**
     * Starts a new stroke at the offset point in manual mode. mPath already sits in paths from the
     * ACTION_DOWN handler, so resetting it here changes the stored entry too.
     */
    private void touch_start(float x, float y) {
        if (!isAuto) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
            isTouchStart = true;
        } else {
            tempbitmap = mBitmap;
            isTouchStart = true;
        }
    }

    /**
     * Smooths the line by using the previous point as the curve control and the midpoint as the
     * end. From (10,10) to (20,14), the curve ends at (15,12).
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Finishes the stroke at the last accepted point, then swaps in a new Path. The next
     * touch_start resets that new object, so the stroke stored in paths is left as it is.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        mPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isAuto) {
            x = event.getX();
            y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The width is added before the path, and in the same handler, to keep
                    // strokeval and paths aligned.
                    strokeval.add(stroke);
                    // Only the drawing point is shifted up by diff. The fields x/y keep the raw
                    // finger position for the dot and the lens.
                    touch_start(x, y - diff);
                    paths.add(mPath);
                    invalidate();


                    break;
                case MotionEvent.ACTION_MOVE:

                    touch_move(x, y - diff);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    touch_up();
                    invalidate();

                    break;
            }
        } else {
            // Clears the pixels whose blue level lies in the same band as the touched pixel
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Auto mode acts only on ACTION_DOWN. The touch point must lie inside mBitmap,
                // because getPixel rejects coordinates outside it. touchedLevel is 255 minus the
                // touched pixel's blue level, so blue 200 gives touchedLevel 55.
                int channel = Color.blue(mBitmap.getPixel(x, y));


                long touchedLevel = (MAX_INTENSITY - channel);

                // Reads the whole bitmap into a row-major array, with a stride equal to its width,
                // so pixel (px,py) sits at py*width+px.
                int[] allpixels = new int[mBitmap.getHeight() * mBitmap.getWidth()];

                mBitmap.getPixels(allpixels, 0, mBitmap.getWidth(), 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight());

                for (int i = 0; i < allpixels.length; i++) {
                    long blue = Color.blue(allpixels[i]);

                    long pixelLevel = (MAX_INTENSITY - blue);
                    // Each branch covers a 16-wide band of touchedLevel and clears every pixel
                    // whose own 255-minus-blue falls in that same band. With touchedLevel 55 (band
                    // 48..63), pixels whose blue is 192..207 become transparent. Red, green and
                    // the pixel's alpha are ignored.
                    if (touchedLevel >= 0 && touchedLevel <= 15) {
                        if (pixelLevel >= 0 && pixelLevel <= 15) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 16 && touchedLevel <= 31) {
                        if (pixelLevel >= 16 && pixelLevel <= 31) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 32 && touchedLevel <= 47) {
                        if (pixelLevel >= 32 && pixelLevel <= 47) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 48 && touchedLevel <= 63) {
                        if (pixelLevel >= 48 && pixelLevel <= 63) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 64 && touchedLevel <= 79) {
                        if (pixelLevel >= 64 && pixelLevel <= 79) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 80 && touchedLevel <= 95) {
                        if (pixelLevel >= 80 && pixelLevel <= 95) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 96 && touchedLevel <= 111) {
                        if (pixelLevel >= 96 && pixelLevel <= 111) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 112 && touchedLevel <= 127) {
                        if (pixelLevel >= 112 && pixelLevel <= 127) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 128 && touchedLevel <= 143) {
                        if (pixelLevel >= 128 && pixelLevel <= 143) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 144 && touchedLevel <= 159) {
                        if (pixelLevel >= 144 && pixelLevel <= 159) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 160 && touchedLevel <= 175) {
                        if (pixelLevel >= 160 && pixelLevel <= 175) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 176 && touchedLevel <= 191) {
                        if (pixelLevel >= 176 && pixelLevel <= 191) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 192 && touchedLevel <= 207) {
                        if (pixelLevel >= 192 && pixelLevel <= 207) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 208 && touchedLevel <= 223) {
                        if (pixelLevel >= 208 && pixelLevel <= 223) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 224 && touchedLevel <= 239) {
                        if (pixelLevel >= 224 && pixelLevel <= 239) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    } else if (touchedLevel >= 240 && touchedLevel <= 255) {
                        if (pixelLevel >= 240 && pixelLevel <= 255) {
                            allpixels[i] = Color.TRANSPARENT;
                        }
                    }
                }

                // Builds a new bitmap from the edited array instead of writing into the old one.
                // Each history entry and tempbitmap therefore stay unchanged.
                mBitmap = Bitmap
                        .createBitmap(allpixels, mBitmap.getWidth(), mBitmap
                                .getHeight(), Bitmap.Config.ARGB_8888);

                // Each tap adds one history entry, which getUndo and getRedo then step through.
                bitmapsUndo.add(mBitmap);

                invalidate();
            }

        }
        // Consumes every event, so ACTION_MOVE and ACTION_UP keep arriving after ACTION_DOWN.
        return true;
    }

    /**
     * Clips a bitmap to a circle: an opaque disc is drawn, then the bitmap is drawn with SRC_IN,
     * which keeps source pixels only where the disc is. Every caller here passes a square bitmap
     * of 70, 100 or 150 px, so the disc fills the whole output square.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output;

        // The output side is the shorter of width and height.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        // Only this colour's full alpha matters, because SRC_IN keeps the bitmap's own colours
        // wherever the disc is opaque.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float r = bitmap.getWidth() / 2.0f;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so everything outside the disc stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
