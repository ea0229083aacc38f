package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Eraser of Neev_Imageselection: shows the bitmap fitted to the view and, once
 * Neev_Imageselection.flag is false, erases it under the finger with the brush size. Strokes are
 * kept in bitmap coordinates, so undo and redo step through them and the erased bitmap can be made
 * at the bitmap's own size.
 */
public class Neev_ScaleImageView extends View {

    private Bitmap source, erased, bitmap2;
    private Canvas erasedCanvas;
    private Matrix matrix = new Matrix(), inverse = new Matrix();
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Paint> paints = new ArrayList<Paint>();
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private ArrayList<Paint> undonePaints = new ArrayList<Paint>();
    private Path mPath;
    private float mX, mY;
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
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            redraw();
        }
    }

    public void reDrawRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw();
        }
    }

    /**
     * True when at least one stroke has erased something.
     */
    public boolean sendvalue() {
        return paths.size() > 0;
    }

    /**
     * Makes the erased bitmap at the bitmap's own size for getBitmap2.
     */
    public void ResizeBitmap() {
        bitmap2 = erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Null until ResizeBitmap has run.
     */
    public Bitmap getBitmap2() {
        return bitmap2;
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
        if (Neev_Imageselection.flag) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                undonePaths.clear();
                undonePaints.clear();
                mPath = new Path();
                mPath.moveTo(p[0], p[1]);
                mPath.lineTo(p[0], p[1]);
                paths.add(mPath);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The width is in bitmap pixels, so it looks brushSize wide on the view.
                paint.setStrokeWidth(inverse.mapRadius(brushSize));
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mX, mY, (p[0] + mX) / 2, (p[1] + mY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(p[0], p[1]);
                break;
        }
        mX = p[0];
        mY = p[1];
        redraw();
        return true;
    }

    private void redraw() {
        erased.eraseColor(0);
        erasedCanvas.drawBitmap(source, 0, 0, null);
        for (int i = 0; i < paths.size(); i++) {
            erasedCanvas.drawPath(paths.get(i), paints.get(i));
        }
        invalidate();
    }
}
