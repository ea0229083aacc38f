package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view of both crop screens: shows the bitmap fitted to the view with a crop rectangle, at
 * first the whole picture. A finger on a corner resizes the rectangle, a finger inside it moves
 * it; it always stays on the picture. getCropRect gives it in bitmap pixels.
 */
public class Neev_CropView extends View {

    private static final int NONE = -1, MOVE = 4;

    Bitmap bitmap;
    /** Where the bitmap shows, and the crop rectangle, both in view pixels. */
    final RectF image = new RectF(), crop = new RectF();
    /** The crop rectangle and the finger when the touch began. */
    final RectF start = new RectF();
    float scale, downX, downY;
    /** Grab radius of a corner, and the smallest side, which keeps the middle free for moving. */
    final float grab, min;
    int handle = NONE;
    final Paint shade = new Paint(), line = new Paint();

    public Neev_CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grab = 24 * getResources().getDisplayMetrics().density;
        min = 3 * grab;
        shade.setColor(0x99000000);
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the bitmap into the view, centred, and resets the rectangle to the whole picture. */
    private void fit() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        crop.set(image);
        invalidate();
    }

    /** The crop rectangle in pixels of the bitmap. */
    public Rect getCropRect() {
        return new Rect(Math.round((crop.left - image.left) / scale), Math.round((crop.top - image.top) / scale),
                Math.round((crop.right - image.left) / scale), Math.round((crop.bottom - image.top) / scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
        canvas.drawRect(crop, line);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = handleAt(x, y);
                start.set(crop);
                downX = x;
                downY = y;
                return handle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (handle != NONE) {
                    drag(x - downX, y - downY);
                    invalidate();
                }
                return true;
            default:
                handle = NONE;
                return true;
        }
    }

    /**
     * The corner under the finger (0 top left, 1 top right, 2 bottom left, 3 bottom right), else
     * MOVE inside the rectangle, else NONE.
     */
    private int handleAt(float x, float y) {
        float[] cx = {crop.left, crop.right, crop.left, crop.right};
        float[] cy = {crop.top, crop.top, crop.bottom, crop.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - cx[i]) <= grab && Math.abs(y - cy[i]) <= grab) {
                return i;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        if (handle == MOVE) {
            dx = Math.max(image.left - start.left, Math.min(dx, image.right - start.right));
            dy = Math.max(image.top - start.top, Math.min(dy, image.bottom - start.bottom));
            crop.set(start);
            crop.offset(dx, dy);
            return;
        }
        if (handle == 0 || handle == 2) {
            crop.left = Math.max(image.left, Math.min(start.left + dx, start.right - min));
        } else {
            crop.right = Math.min(image.right, Math.max(start.right + dx, start.left + min));
        }
        if (handle == 0 || handle == 1) {
            crop.top = Math.max(image.top, Math.min(start.top + dy, start.bottom - min));
        } else {
            crop.bottom = Math.min(image.bottom, Math.max(start.bottom + dy, start.top + min));
        }
    }
}
