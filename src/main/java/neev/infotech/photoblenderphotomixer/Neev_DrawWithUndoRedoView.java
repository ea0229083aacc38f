package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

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

    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Paint> paints = new ArrayList<Paint>();
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private ArrayList<Paint> undonePaints = new ArrayList<Paint>();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private float mX, mY;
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
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            redraw();
        }
    }

    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw();
        }
    }

    public void clear() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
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
                // A new stroke drops the strokes that could still be redone.
                undonePaths.clear();
                undonePaints.clear();
                mPath = new Path();
                mPath.moveTo(x, y);
                mPath.lineTo(x, y);
                paths.add(mPath);
                paints.add(newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                break;
        }
        mX = x;
        mY = y;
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
            for (int i = 0; i < paths.size(); i++) {
                mCanvas.drawPath(paths.get(i), paints.get(i));
            }
        }
        invalidate();
    }
}
