/*
 * A view that shows a bitmap and lets the user trace a freehand outline over it. While tracing,
 * each touch event that falls within the image's width and height appends a Point to the static
 * points list, and onDraw redraws the bitmap with a dashed white curve through those points. The
 * outline closes in one of two ways: a touch lands within 2 pixels of the first point once the
 * list holds at least 10 points, or the finger lifts after more than 12 points. Closing appends
 * the first point again, stops tracing and asks Neev_StickerEditActivity.activity to show its
 * buttons at the touch position. After that, touches go to a pinch detector that zooms the canvas,
 * until resetView clears the list and re-enables tracing.
 */
package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Neev_FreeCropView extends View implements View.OnTouchListener {

    float diff = 100f;

    int DIST = 2;
    /**
     * Static, so every instance and outside class sees one list; each constructor replaces it with
     * a fresh list, so the most recently built view owns it.
     */
    public static List<Point> points;
    /**
     * True while the outline is being traced; onTouch sets it false when the outline closes, after
     * which touches only feed the scale detector.
     */
    boolean flgPathDraw = true;
    /**
     * Zoom applied to the whole canvas in onDraw, kept between 0.1 and 5 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    /**
     * First touch of the current outline; onTouch compares later touches against it to detect
     * closing.
     */
    Point mfirstpoint = null;
    boolean bfirstpoint = false;
    Point mlastpoint = null;
    Paint tectcolor = new Paint();
    boolean NutralButton = false;
    int img_width, img_height, width, height,bb_w, bb_h;
    private Path mPath;
    static Bitmap bitmap, mBitmap;
    private Canvas mCanvas;
    private float mX,mY;
    int D_width, D_height, C_W_Point, C_H_Point;
    /**
     * Minimum movement in pixels on either axis before touch_move extends mPath.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private float x;
    private float y;
    Context mContext;
    private Path circlePath;
    private Paint paint;
    int start_w, start_h;
    ViewGroup.LayoutParams layoutParams;
    Bitmap img;

    public Neev_FreeCropView(Context context, Bitmap main) {

        super(context);

        bitmap = main;

        img_width = bitmap.getWidth();
        img_height = bitmap.getHeight();

        width = img_width;
        height = img_height;

        bb_w = main.getWidth();
        bb_h = main.getHeight();

        mPath = new Path();
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap = main;
        System.out.println("img_width" + img_width + "img_height" + img_height);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;

        // Horizontal room left on screen when the image fits, e.g. a 1080 px display and a 720 px
        // image give 360; a wider image leaves it 0.
        if (img_width <= D_width) {
            C_W_Point = D_width - img_width;
        }

        if (img_height <= D_height) {
            C_H_Point = D_height - img_height;
        }

        mContext = context;

        circlePath = new Path();

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 5.0f));
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.WHITE);

        // On hardware-accelerated views, setShadowLayer on non-text drawing is rendered only with
        // a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        }

        // Both branches give offset 0, so the image and its clamping box start at the view's
        // top-left corner.
        if(D_width==bb_w){
            start_w=0;
            start_h=0;
        }else{
            start_w=0;
            start_h=0;
        }

        paint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);

        layoutParams = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

        setOnTouchListener(this);

        points = new ArrayList<Point>();
        bfirstpoint = false;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Sets up the stroke paint and an empty point list only; no image, image size or scale
     * detector is assigned here.
     */
    public Neev_FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);

        setOnTouchListener(this);

        points = new ArrayList<Point>();
        bfirstpoint = false;
    }

    /**
     * Clears only mPath, which touch_move feeds; the points list and the outline onDraw strokes
     * stay as they are.
     */
    public void resetPath() {
        if (mPath != null) {
            mPath.reset();
            Neev_StickerEditActivity.activity.removeButtonsView();
        }
        invalidate();
    }

    public void setDiff(int diff) {
        this.diff = diff;
        invalidate();
    }

    /**
     * The output square's side is the source's shorter side, e.g. a 400x300 source gives 300x300.
     * An opaque circle is painted first, and SRC_IN then keeps the source only where that circle
     * has pixels. The source is copied 1:1 from the top-left corner, so in the example its right
     * 100 columns fall outside.
     */
    public static Bitmap getCircularBitmap(Bitmap source) {
        Bitmap output;

        if (source.getWidth() > source.getHeight()) {
            output = Bitmap.createBitmap(source.getHeight(), source.getHeight(), Bitmap.Config.ARGB_8888);

        } else {
            output = Bitmap.createBitmap(source.getWidth(), source.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        // The radius and centre come from the output square's side.
        float r = output.getWidth() / 2.0f;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The scale applies to both the bitmap and the outline, so they zoom together about the
        // top-left corner.
        canvas.scale(mScaleFactor, mScaleFactor);

        canvas.drawBitmap(bitmap, 0, 0, null);

        Path path = new Path();

        boolean first = true;

        // Index 0 starts the path, and each later even index is a control point with the
        // next index as its end. A trailing unpaired point becomes a straight line. With 5 points:
        // moveTo p0, quadTo(p2,p3), lineTo p4. Index 1 is never drawn. An empty list draws
        // nothing.
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);

            if (first) {
                first = false;
                path.moveTo(point.x, point.y);

            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);

            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }

        canvas.drawPath(path, paint);
    }

    /**
     * Converts a value in dp to pixels using the system display density.
     *
     * @param dp A value in dp units
     * @return The rounded pixel value
     */
    public static float convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, 45 dp at 480 dpi gives 45 * 3 = 135 px.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds the offscreen bitmap at the new view size and copies the image in at the start
        // offsets. drawColor uses source-over blending, so transparent leaves the pixels
        // unchanged.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawBitmap(bitmap,start_w,start_h, null);
        mCanvas.drawColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point currentPoint = new Point();

        // Touch coordinates are truncated to whole pixels and are not divided by the zoom factor.
        currentPoint.x = (int) event.getX();
        currentPoint.y = (int) event.getY();

        if (flgPathDraw) {

            if (bfirstpoint) {
                // comparepoint also requires at least 10 points, so early touches that stay near
                // the start don't close the outline.
                if (comparepoint(mfirstpoint, currentPoint)) {
                    points.add(mfirstpoint);
                    flgPathDraw = false;
                    GetValue();
                    Neev_StickerEditActivity.activity.addButtonsView(currentPoint.x, currentPoint.y);

                } else if (currentPoint.x <= img_width && currentPoint.y <= img_height) {
                    points.add(currentPoint);
                }

            } else if (currentPoint.x <= img_width && currentPoint.y <= img_height) {
                points.add(currentPoint);
            }

            // The very first event of an outline becomes mfirstpoint even when it lies outside the
            // image bounds and was not added to the list.
            if (!bfirstpoint) {
                mfirstpoint = currentPoint;
                bfirstpoint = true;
            }
        } else {
            mScaleDetector.onTouchEvent(event);
        }

        invalidate();

        // Close curve and go back to first touch
        Log.e("Hi  ==>", "Size: "+currentPoint.x+" "+currentPoint.y);

        // If the lift lands near the start with at least 10 points, the check above has already
        // closed the outline and cleared flgPathDraw, so this branch skips it. If the lift is near
        // the start with fewer points, the outline stays open.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            Log.d("Action up*******~~~~~~~>>>>", "called");

            mlastpoint = currentPoint;

            if (flgPathDraw && points.size() > 12 && !comparepoint(mfirstpoint, mlastpoint)) {

                flgPathDraw = false;
                points.add(mfirstpoint);
                GetValue();
                Neev_StickerEditActivity.activity.addButtonsView(currentPoint.x, currentPoint.y);

            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // The magnifier needs the touch at least 45 dp inside every edge, so the 90 dp
                // square cut out around it stays within the bitmap.
                if (x > start_w+convertDpToPixel(45) && y > start_h+convertDpToPixel(45) &&
                        x < start_w+bb_w - convertDpToPixel(45) && y < start_h+bb_h- convertDpToPixel(45)) {

                    Paint paint2 = new Paint();
                    paint2.setColor(Color.WHITE);
                    paint2.setAlpha(8);
                    paint2.setStrokeWidth(3);

                    mCanvas.drawRect(start_w+convertDpToPixel(8), start_h+convertDpToPixel(8),
                        start_w+convertDpToPixel(102), start_h+convertDpToPixel(102),
                        paint2);
                    mCanvas.drawBitmap(Bitmap.createBitmap(
                            bitmap,
                            (int) x - (int) convertDpToPixel(45)-start_w, (int) y - (int) convertDpToPixel(45)-start_h,
                            (int) convertDpToPixel(90),
                            (int) convertDpToPixel(90)),
                            start_w+convertDpToPixel(10),
                            start_h+convertDpToPixel(10),
                            null);
                }

                // Clamps the position to the image's box at the start offsets.
                if(x<start_w)
                    x=start_w;

                if(y<start_h)
                    y=start_h;

                if(x>=start_w+bb_w)
                    x=start_w+bb_w;

                if(y>=start_h+bb_h)
                    y=start_h+bb_h;

                touch_move(x, y);

                invalidate();
            }

        }

        return true;
    }

    /**
     * Smooths the stroke by curving to the midpoint of the previous and new positions. For
     * example, mX=10 and x=20 give ex=15, and the new position becomes the next control point.
     */
    private void touch_move(float x, float y) {

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            int ex = (int) ((x + mX) / 2);
            int ey = (int) ((y + mY) / 2);

            // A midpoint below 5 is replaced by the previous position plus 5.
            if (ex < 5)
                ex = (int) (mX + 5);

            if (ey < 5)
                ey = (int) (mY + 5);

            mPath.quadTo(mX, mY, ex, ey);

            mX = x;
            mY = y;

            circlePath.reset();
            // Moves a 10 dp ring to the latest position.
            circlePath.addCircle(mX, mY, convertDpToPixel(10), Path.Direction.CW);
        }
    }

    /**
     * The bounds are strict, so the point must be within 2 pixels on each axis. For a current
     * point (100,100), x and y must each be 98 to 102. The list must also already hold 10 or more
     * points.
     */
    private boolean comparepoint(Point point, Point currentPoint) {

        int up=currentPoint.y - 3;
        int right=currentPoint.x + 3;
        int down=currentPoint.y + 3;
        int left=currentPoint.x - 3;

        if (left < point.x && point.x < right && up < point.y && point.y < down && points.size() >= 10) {
            return true;
        }

        return false;
    }

    /**
     * Closes the outline by appending a copy of the first point; an empty list makes points.get(0)
     * throw.
     */
    public void fillinPartofPath() {
        Point p = new Point();

        p.x = points.get(0).x;
        p.y = points.get(0).y;

        points.add(p);
        invalidate();
    }

    /**
     * Restores the white stroke and re-enables drawing. The next touch starts a new outline; the
     * zoom level is kept.
     */
    public void resetView() {
        points.clear();
        // With bfirstpoint cleared, onTouch stores the next touch as the new mfirstpoint.
        bfirstpoint = false;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        flgPathDraw = true;
        invalidate();
    }

    public boolean getBooleanValue() {
        return NutralButton;
    }

    /**
     * Returns true in every case.
     */
    public static boolean GetValue() {
        return true;
    }

    private ScaleGestureDetector mScaleDetector;

    /**
     * Each pinch step multiplies the zoom by the detector's factor, e.g. 4.8 * 1.1 = 5.28, which
     * is then clamped to 5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            invalidate();
            return true;
        }
    }
}
