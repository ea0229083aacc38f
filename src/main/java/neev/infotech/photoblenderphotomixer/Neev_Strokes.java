package neev.infotech.photoblenderphotomixer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * The finger strokes of the painted mask and of the eraser, each with its paint: undo and redo
 * step through them, and a new stroke drops those that could still be redone.
 */
class Neev_Strokes {

    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final ArrayList<Paint> paints = new ArrayList<Paint>();
    private final ArrayList<Path> undonePaths = new ArrayList<Path>();
    private final ArrayList<Paint> undonePaints = new ArrayList<Paint>();
    private Path mPath;
    private float mX, mY;

    void start(float x, float y, Paint paint) {
        undonePaths.clear();
        undonePaints.clear();
        mPath = new Path();
        mPath.moveTo(x, y);
        mPath.lineTo(x, y);
        paths.add(mPath);
        paints.add(paint);
        mX = x;
        mY = y;
    }

    /** Smooths the stroke through the midpoints of the finger's positions. */
    void move(float x, float y) {
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        mX = x;
        mY = y;
    }

    void end(float x, float y) {
        mPath.lineTo(x, y);
    }

    /** False when there was nothing to undo. */
    boolean undo() {
        return step(paths, paints, undonePaths, undonePaints);
    }

    /** False when there was nothing to redo. */
    boolean redo() {
        return step(undonePaths, undonePaints, paths, paints);
    }

    private static boolean step(ArrayList<Path> fromPaths, ArrayList<Paint> fromPaints,
                                ArrayList<Path> toPaths, ArrayList<Paint> toPaints) {
        if (fromPaths.isEmpty()) {
            return false;
        }
        toPaths.add(fromPaths.remove(fromPaths.size() - 1));
        toPaints.add(fromPaints.remove(fromPaints.size() - 1));
        return true;
    }

    void clear() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
    }

    boolean isEmpty() {
        return paths.isEmpty();
    }

    void drawOn(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
