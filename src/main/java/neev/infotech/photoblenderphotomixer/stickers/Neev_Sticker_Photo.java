/*
 * Draws a bitmap through one matrix that maps it into the view, and lets touches change that
 * matrix. place() fits the bitmap once a bitmap, a parent and a non-zero width all exist, so it
 * runs from setBitmap or else from the first onSizeChanged. A down picks DRAG or DELETE, a second
 * finger switches to ZOOM, and moves post translations or scales onto the matrix. The listener
 * hears a tap on a sticker that is out of edit mode, and a lift after a press on the handle;
 * setting edit mode is left to the caller.
 */
package neev.infotech.photoblenderphotomixer.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import neev.infotech.photoblenderphotomixer.Neev_EditEffectActivity;

/**
 * A sticker of Neev_EditEffectActivity: draws its bitmap, one finger moves it, two fingers scale
 * it. In edit mode it shows a frame and a delete handle (the circle at its top-left corner).
 * Touches outside the sticker are not taken, so they reach the views below.
 */
public class Neev_Sticker_Photo extends View {

    /** What the activity hears from the sticker. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Neev_Sticker_Photo stickerView);

        void onTop(Neev_Sticker_Photo stickerView);
    }

    /**
     * The gesture under way: chosen when the first finger goes down, it decides what later MOVE
     * and UP events do, and goes back to NONE on UP or CANCEL.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    /** The bitmap the activity added, kept by the activity. */
    public Bitmap fbitmap;
    /**
     * The bitmap that is drawn and hit-tested; setBrightness swaps in a recoloured copy while the
     * placement stays as it was.
     */
    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, used both to draw the handle and as its hit radius: at density 2, a down
     * within 24 px of the top-left corner counts as a press on the handle.
     */
    private final float handleRadius;
    /** A new sticker starts in edit mode: the activity turns only the previous one off. */
    private boolean inEdit = true;
    /**
     * Set by place() once it has fitted the bitmap; setBitmap clears it, but a later size change
     * leaves the user's moves and zoom alone.
     */
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    /**
     * Each move applies only the change since the previous event, so these hold the last finger
     * position for DRAG and the last finger spacing for ZOOM.
     */
    private float lastX, lastY, lastDistance;

    public Neev_Sticker_Photo(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Shows source with contrast and brightness applied as Neev_EditEffectActivity.setBrightness
     * does, drawn at alpha (0-255). The source must have the size of the sticker's bitmap.
     */
    public void setBrightness(Bitmap source, float contrast, float brightness, int alpha) {
        mBitmap = Neev_EditEffectActivity.setBrightness(source, contrast, brightness);
        // Alpha is set on the bitmap paint, so it fades the sticker but not the frame or the red
        // handle.
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout getWidth() is 0 and place() backs out, so a bitmap set early is
        // first fitted here.
        place();
    }

    /** Scales the bitmap to half of the visible part of the view and centres it there, once. */
    private void place() {
        View parent = (View) getParent();
        if (placed || mBitmap == null || parent == null || getWidth() == 0) {
            return;
        }
        int w = Math.min(getWidth(), parent.getWidth()), h = Math.min(getHeight(), parent.getHeight());
        // Worked example: a 1000×800 area and a 400×200 bitmap give scale min(1.25, 2) = 1.25, so
        // the bitmap spans 500×250 and is shifted by (250, 275) to sit in the middle.
        float scale = Math.min(w / 2f / mBitmap.getWidth(), h / 2f / mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        placed = true;
    }

    private RectF bounds() {
        // Only scales and translations reach the matrix, so the mapped rectangle is the sticker's
        // exact box on screen.
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (inEdit) {
            RectF rect = bounds();
            canvas.drawRect(rect, framePaint);
            canvas.drawCircle(rect.left, rect.top, handleRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = bounds();
                // Tested before the contains check, so the part of the handle that lies outside
                // the sticker still takes the press; the delete itself waits for the lift.
                if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= handleRadius) {
                    mode = DELETE;
                    return true;
                }
                if (!rect.contains(x, y)) {
                    return false;
                }
                // A touch on a sticker that is not in edit mode asks the listener to make it the
                // edited one and raise it; this view does not change inEdit itself.
                if (!inEdit && listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once the press began on the handle, a second finger is ignored so that the lift
                // still deletes.
                if (mode != DELETE) {
                    mode = ZOOM;
                    lastDistance = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // The spacing check avoids a division by zero when two fingers meet at one
                    // point. Fingers going from 100 px apart to 150 px scale the sticker by 1.5
                    // about their midpoint.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                        invalidate();
                    }
                    lastDistance = distance;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the sticker goes on moving it.
                if (mode == ZOOM) {
                    // Whichever of the first two fingers lifted, the other one's index is taken,
                    // and lastX/lastY move to it so the next DRAG step does not jump.
                    int rest = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(rest);
                    lastY = event.getY(rest);
                    mode = DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The lift may land anywhere; what counts is that the press began on the handle.
                if (mode == DELETE && listener != null) {
                    listener.onDeleteClick();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
