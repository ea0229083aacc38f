package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Painted mask of Neev_StickerEditActivity: the finger paints opaque strokes in draw mode and wipes
 * them in erase mode. The strokes are kept as a list, so undo and redo step through them, and are
 * drawn into an offscreen bitmap, so erasing clears only the mask and not the picture below.
 */
public class Neev_DrawWithUndoRedoView extends View {

    /**
     * The activity's modes: DRAW 0 and ERASE 1.
     */
    static final int DRAW = 0, ERASE = 1;

    private final Neev_Strokes strokes = new Neev_Strokes();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    int mode = DRAW, brushSize = 20, eraserSize = 20;

    public Neev_DrawWithUndoRedoView(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void onClickUndo() {
        if (strokes.undo()) {
            redraw();
        }
    }

    public void onClickRedo() {
        if (strokes.redo()) {
            redraw();
        }
    }

    public void clear() {
        strokes.clear();
        redraw();
    }

    /**
     * Puts the bounds of the painted (non-transparent) pixels into
     * Neev_StickerEditActivity.rect, or empties it when nothing is painted.
     */
    public void setRectF() {
        Neev_StickerEditActivity.rect.setEmpty();
        if (mBitmap == null) {
            return;
        }
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right >= 0) {
            Neev_StickerEditActivity.rect.set(left, top, right + 1, bottom + 1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokes.start(x, y, newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
                strokes.move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                strokes.end(x, y);
                break;
        }
        redraw();
        return true;
    }

    /**
     * Draw strokes are fully opaque; erase strokes clear the mask with the eraser size.
     */
    private Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFD4658);
        if (mode == ERASE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserSize);
        } else {
            paint.setStrokeWidth(brushSize);
        }
        return paint;
    }

    private void redraw() {
        if (mBitmap != null) {
            mBitmap.eraseColor(0);
            strokes.drawOn(mCanvas);
        }
        invalidate();
    }
}
