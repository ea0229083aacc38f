package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Eraser of Neev_Imageselection: shows the bitmap fitted to the view and, once
 * Neev_Imageselection.eraserOff is false, erases it under the finger with the brush size. Strokes
 * are kept in bitmap coordinates, so undo and redo step through them and the erased bitmap can be
 * made at the bitmap's own size.
 */
public class Neev_ScaleImageView extends View {

    private Bitmap source, erased, erasedCopy;
    private Canvas erasedCanvas;
    private Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Neev_Strokes strokes = new Neev_Strokes();
    /**
     * Brush width in view pixels; 30 is where the size slider starts.
     */
    int brushSize = 30;

    public Neev_ScaleImageView(Context context, Bitmap bitmap) {
        super(context);
        source = bitmap;
        erased = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        erasedCanvas = new Canvas(erased);
        redraw();
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void reDrawUndo() {
        if (strokes.undo()) {
            redraw();
        }
    }

    public void reDrawRedo() {
        if (strokes.redo()) {
            redraw();
        }
    }

    /**
     * True when at least one stroke has erased something.
     */
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    /**
     * Makes the erased bitmap at the bitmap's own size for getErasedBitmap.
     */
    public void makeErasedBitmap() {
        erasedCopy = erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Null until makeErasedBitmap has run.
     */
    public Bitmap getErasedBitmap() {
        return erasedCopy;
    }

    /**
     * Takes the size of the bitmap as shown, fitted into the given space with its aspect ratio
     * kept, so that the view's drawing cache is exactly the shown picture.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = Math.min(MeasureSpec.getSize(widthMeasureSpec) / (float) source.getWidth(),
                MeasureSpec.getSize(heightMeasureSpec) / (float) source.getHeight());
        setMeasuredDimension(Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the bitmap inside the view, centred, keeping its aspect ratio.
        float scale = Math.min(w / (float) source.getWidth(), h / (float) source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2, (h - source.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(erased, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Neev_Imageselection.eraserOff) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The width is in bitmap pixels, so it looks brushSize wide on the view.
                paint.setStrokeWidth(inverse.mapRadius(brushSize));
                strokes.start(p[0], p[1], paint);
                break;
            case MotionEvent.ACTION_MOVE:
                strokes.move(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
                strokes.end(p[0], p[1]);
                break;
        }
        redraw();
        return true;
    }

    private void redraw() {
        erased.eraseColor(0);
        erasedCanvas.drawBitmap(source, 0, 0, null);
        strokes.drawOn(erasedCanvas);
        invalidate();
    }
}
