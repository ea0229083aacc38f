/*
 * Drives the mirror flow through real activities under Robolectric. It runs from the home screen
 * through the sticker crop and sticker edit screens to the mirror editor and its eraser screen,
 * and checks each screen by drawing views into bitmaps and reading their pixels. The class-level
 * Config puts the two nested shadows under every test: one decodes picked files into real bitmaps,
 * and the other drops the _data column from media-store inserts. openStickerEdit and openEditor
 * chain the screens and keep the home activity in a field, so that later results can be answered
 * to it. Several checks read static fields that the screens fill, such as Neev_Utils.stickerdummy,
 * stickerb and resulting, and Neev_FreeCropView.points.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mirror flow: home -> Mirror Magic -> camera or gallery -> sticker crop -> sticker edit with
 * its three modes (freehand cut, painted mask, eraser) -> mirror editor and its eraser screen.
 */
@Config(shadows = {MirrorFlowTest.DecodingMedia.class, MirrorFlowTest.MediaRowsWithoutData.class})
public class MirrorFlowTest extends AppTestBase {

    // Set by openStickerEdit and by the crop test. openEditor answers the sticker edit screen's
    // result to it, so it must already hold the running home screen.
    protected Neev_MainActivity home;

    /** Decodes the file as the platform does; Robolectric's own getBitmap gives a blank picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
            // Only the URI's path is used, so a file URI such as one from Uri.fromFile decodes
            // straight from disk. decodeFile returns null when the file holds no picture.
            return BitmapFactory.decodeFile(url.getPath());
        }
    }

    /**
     * The app records each saved file in the media store with its _data path; Robolectric's fake
     * media store refuses that column, so the rows are stored without it.
     */
    @Implements(ContentResolver.class)
    public static class MediaRowsWithoutData extends ShadowContentResolver {
        @Implementation
        protected Uri insert(Uri url, ContentValues values) {
            // The key is removed from the caller's ContentValues in place, before the base shadow
            // stores the row.
            values.remove(MediaStore.MediaColumns.DATA);
            return super.insert(url, values);
        }
    }

    /** Home -> Mirror Magic -> gallery (or camera) -> sticker crop, done as it opens. */
    protected Neev_StickerEditActivity openStickerEdit(Bitmap picture) {
        // A static flag keeps its value between tests in the same JVM, so each run sets it before
        // the screens open.
        Neev_Utils.ismixormirror = false;
        home = startHome();
        home.findViewById(R.id.btn_MirrorMagic).performClick();
        home.findViewById(R.id.btnGalleryMirror).performClick();
        // The gallery answer goes to home, which starts the sticker crop screen; next builds that
        // screen so its done button can be tapped.
        answerGallery(home, picture);
        next(home, Neev_StickerCropActivity.class).findViewById(R.id.cropDone).performClick();
        // The crop's result reaches home with no intent data. Home then starts the sticker edit
        // screen, and the cropped picture travels through Neev_Utils.stickerdummy rather than the
        // intent.
        answer(home, null, Activity.RESULT_OK, null);
        return next(home, Neev_StickerEditActivity.class);
    }

    protected static Bitmap render(View v) {
        // A fresh ARGB_8888 bitmap of the view's laid-out size. A view that is not yet laid out
        // has width 0, and createBitmap then throws IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    protected static void assertColor(int expected, int actual) {
        // The actual pixel must be fully opaque, and each of red, green and blue must lie within
        // 39 of the expected value. For example, expected yellow ffff00 passes ffe020 (off by 0,
        // 31 and 32) but fails ffc000 (green off by 63). The failure message is the actual pixel
        // in hex.
        assertEquals(Integer.toHexString(actual), 255, Color.alpha(actual));
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void stickerCropFromCameraAndGalleryFillsStickerdummy() {
        home = startHome();
        // Camera first, then gallery, both on the same home activity, so the second pass also
        // proves the home screen can start the flow again.
        for (boolean camera : new boolean[]{true, false}) {
            home.findViewById(R.id.btn_MirrorMagic).performClick();
            home.findViewById(camera ? R.id.btnCameraMirror : R.id.btnGalleryMirror).performClick();
            if (camera) {
                answerCamera(home, quarters(200, 100));
            } else {
                answerGallery(home, quarters(200, 100));
            }
            Neev_StickerCropActivity crop = next(home, Neev_StickerCropActivity.class);
            // The crop rectangle's top-left corner dragged to the middle keeps the yellow quarter.
            Neev_CropView view = crop.findViewById(R.id.cropView);
            // With the 200 x 100 picture, the top-left corner moves to the centre and leaves the
            // 100 x 50 bottom-right part, the size checked below within 2 px.
            stroke(view, view.image.left, view.image.top, view.image.centerX(), view.image.centerY(),
                    view.image.centerX(), view.image.centerY());
            crop.findViewById(R.id.cropDone).performClick();
            // Done sets RESULT_OK on the crop screen itself; the result is handed to home only
            // afterwards by answer.
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            Bitmap sticker = Neev_Utils.stickerdummy;
            assertEquals(100, sticker.getWidth(), 2);
            assertEquals(50, sticker.getHeight(), 2);
            // Pixels near two opposite corners of the sticker are read, so a crop that is shifted
            // or scaled wrong fails on one of them.
            assertColor(Color.YELLOW, sticker.getPixel(10, 10));
            assertColor(Color.YELLOW, sticker.getPixel(sticker.getWidth() - 5, sticker.getHeight() - 5));
            answer(home, null, Activity.RESULT_OK, null);
            assertNotNull(next(home, Neev_StickerEditActivity.class));
        }
    }

    /** A square outline from (x + 20, 20) round to (x + 20, 40), lifted away from its start. */
    protected static float[] outline(int x) {
        // 24 points, 6 per side, in steps of 20 px, each x shifted right by x. The top runs x
        // 20..120 at y 20, the right y 20..120 at x 140, the bottom x 140..40 at y 140, and the
        // left y 140..40 at x 20. For example, i = 7 gives t = 20 on the right side, so the point
        // is (x + 140, 40). The last point, (x + 20, 40), stops 20 px short of the start.
        float[] outline = new float[48];
        for (int i = 0; i < 24; i++) {
            int t = (i % 6) * 20;
            float[][] side = {{20 + t, 20}, {140, 20 + t}, {140 - t, 140}, {20, 140 - t}};
            outline[2 * i] = x + side[i / 6][0];
            outline[2 * i + 1] = side[i / 6][1];
        }
        return outline;
    }

    @Test
    public void freehandCutKeepsInsideOfOutline() {
        Neev_StickerEditActivity edit = openStickerEdit(quarters(320, 160));
        Neev_FreeCropView freeCropView = edit.freeCropView;
        // A 320-wide view over a 320-wide picture, so the outline's touch coordinates can be
        // checked directly as picture pixels in the cut.
        assertEquals(320, freeCropView.getWidth());
        // An outline round the left half: the lift closes it and shows the two buttons there.
        View buttons = edit.findViewById(R.id.btn_container);
        assertEquals(View.GONE, buttons.getVisibility());
        stroke(freeCropView, outline(0));
        assertEquals(View.VISIBLE, buttons.getVisibility());

        edit.findViewById(R.id.okbtn).performClick();
        // Advances the main looper by a second, so work the ok button posts, delayed or not, runs
        // before the folder is listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // listFiles gives null when Temp does not exist, so a save that never happened fails here
        // with a NullPointerException.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Temp").listFiles();
        assertEquals(1, saved.length);
        // Checks both the written file and the static stickerb. (80, 50) lies inside the outline's
        // x 20..140 on the red quarter, and (260, 80) lies outside it, so it must be fully
        // transparent.
        for (Bitmap cut : new Bitmap[]{BitmapFactory.decodeFile(saved[0].getPath()), Neev_Utils.stickerb}) {
            assertEquals(320, cut.getWidth());
            assertTrue(Color.alpha(cut.getPixel(80, 50)) > 200);
            assertTrue(Color.red(cut.getPixel(80, 50)) > 200);
            assertEquals(0, Color.alpha(cut.getPixel(260, 80)));
        }
        // The sticker edit screen finishes itself and starts the editor directly, without going
        // back through home.
        assertTrue(edit.isFinishing());
        assertNotNull(next(edit, Neev_EditorActivity.class));
    }

    @Test
    public void freehandRedrawAfterResetCutsOnlyTheNewOutline() {
        Neev_StickerEditActivity edit = openStickerEdit(quarters(320, 320));
        ViewGroup main = edit.findViewById(R.id.rl_main);
        // Counted before Reset, so an equal count afterwards shows the new view replaced the old
        // one rather than being added next to it.
        int views = main.getChildCount();
        stroke(edit.freeCropView, outline(0));
        // A new outline after resetView closes on its own start.
        edit.freeCropView.resetView();
        stroke(edit.freeCropView, outline(160));
        // outline(160) begins at (160 + 20, 20). The last stored point must equal that start, not
        // the first outline's (20, 20).
        assertEquals(new Point(180, 20), Neev_FreeCropView.points.get(Neev_FreeCropView.points.size() - 1));
        // Reset puts a new view in the old one's place.
        edit.findViewById(R.id.bgReset).performClick();
        assertEquals(views, main.getChildCount());
        // The view made by Reset keeps the picture's 320 px width.
        assertEquals(320, edit.freeCropView.getLayoutParams().width);
        // An open stroke keeps the triangle it spans and nothing towards the top-left corner.
        stroke(edit.freeCropView, 300, 20, 300, 300, 20, 300);
        edit.findViewById(R.id.okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap cut = Neev_Utils.stickerb;
        // The open stroke spans (300, 20), (300, 300) and (20, 300), and its closing edge is x + y
        // = 320. (250, 250) has x + y = 500 and lies inside, while (120, 60) has x + y = 180 and
        // lies outside, so it is transparent.
        assertTrue(Color.alpha(cut.getPixel(250, 250)) > 200);
        assertEquals(0, Color.alpha(cut.getPixel(120, 60)));

        // The round cut of a wide picture is a circle in its height-sized square.
        Bitmap round = Neev_FreeCropView.getCircularBitmap(quarters(200, 100));
        assertEquals(100, round.getWidth());
        assertColor(Color.RED, round.getPixel(40, 40));
        assertEquals(0, Color.alpha(round.getPixel(95, 5)));
    }

    @Test
    public void paintedMaskKeepsPaintedPicture() {
        Neev_StickerEditActivity edit = openStickerEdit(quarters(320, 160));
        // bgCuttor switches the screen to the painted-mask mode; idle lets it build its brush
        // strip.
        edit.findViewById(R.id.bgCuttor).performClick();
        idle();
        LinearLayout thumbs = edit.findViewById(R.id.llh);
        // The thumbs load after the click, so the test polls until all five are present, then taps
        // the fifth.
        waitFor(() -> thumbs.getChildCount() == 5);
        thumbs.getChildAt(4).performClick();
        Neev_DrawWithUndoRedoView maskView = edit.maskView;
        // With the last thumb's 40 px brush, a stroke along y 50 on the red quarter, then a wipe
        // down x 80; y 33 is painted by that brush only.
        stroke(maskView, 20, 50, 80, 50, 140, 50);
        edit.findViewById(R.id.erase_btn).performClick();
        stroke(maskView, 80, 0, 80, 50, 80, 100);
        // The wipe crosses the brush stroke at (80, 50), which becomes fully transparent (0).
        assertEquals(0, render(maskView).getPixel(80, 50));
        edit.findViewById(R.id.undo_btn).performClick();
        // Undo takes back only the wipe, so the brush paint at (80, 50) is opaque again; redo then
        // removes it once more.
        assertEquals(255, Color.alpha(render(maskView).getPixel(80, 50)));
        edit.findViewById(R.id.redo_btn).performClick();
        assertEquals(0, render(maskView).getPixel(80, 50));

        edit.findViewById(R.id.okbtn).performClick();
        // What is handed on is the painted band alone, 160 x 40 from (0, 30), fitted to 320 wide.
        Bitmap cut = Neev_Utils.stickerb;
        // The band from (0, 30) is scaled by 2, so cut (x, y) maps back to (x / 2, 30 + y / 2).
        // (60, 40) maps to (30, 50) on the stroke, and (260, 6) maps to (130, 33), reached only by
        // the brush's edge. (160, 40) maps to (80, 50), which the wipe erased.
        assertEquals(320, cut.getWidth());
        assertEquals(80, cut.getHeight(), 2);
        assertColor(Color.RED, cut.getPixel(60, 40));
        assertColor(Color.RED, cut.getPixel(260, 6));
        assertEquals(0, cut.getPixel(160, 40));
        assertNotNull(next(edit, Neev_EditorActivity.class));
    }

    @Test
    public void paintedMaskWithNothingPaintedHandsOnPicture() {
        Neev_StickerEditActivity edit = openStickerEdit(quarters(320, 160));
        edit.findViewById(R.id.bgCuttor).performClick();
        idle();
        // A stroke is painted and then cleared by Reset, so ok finds no paint.
        stroke(edit.maskView, 20, 50, 140, 50);
        edit.findViewById(R.id.bgReset).performClick();
        edit.findViewById(R.id.okbtn).performClick();
        // assertSame checks identity: the very crop bitmap is handed on, not a copy.
        assertSame(Neev_Utils.stickerdummy, Neev_Utils.stickerb);
        assertNotNull(next(edit, Neev_EditorActivity.class));
    }

    @Test
    public void eraserModeClearsStrokes() {
        Neev_StickerEditActivity edit = openStickerEdit(quarters(320, 160));
        // BgEraser switches to the eraser mode; idle lets its slider row show.
        edit.findViewById(R.id.BgEraser).performClick();
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.slider).getVisibility());
        // Stroke 40 px wide, laid 20 px above the finger.
        ((SeekBar) edit.findViewById(R.id.seekbarStroke)).setProgress(30);
        ((SeekBar) edit.findViewById(R.id.seekbarDiff)).setProgress(20);
        Neev_DrawingCutView view = edit.drawView;
        // Strokes along y 70 on the red half and y 130 on the yellow half land 20 px higher, on
        // rows 50 and 110, the rows the checks read.
        stroke(view, 20, 70, 80, 70, 140, 70);
        stroke(view, 180, 130, 240, 130, 300, 130);
        // Without the finger's ring and magnifier, as the ok button renders it.
        view.setTouch(false);
        assertEquals(0, render(view).getPixel(80, 50));
        assertEquals(0, render(view).getPixel(240, 110));
        // Two undos remove both strokes, so red is back at (80, 50).
        edit.findViewById(R.id.btnUndo).performClick();
        edit.findViewById(R.id.btnUndo).performClick();
        assertColor(Color.RED, render(view).getPixel(80, 50));
        // One redo restores only the first stroke, so (240, 110) on the second stroke's row stays
        // yellow.
        edit.findViewById(R.id.btnRedo).performClick();
        assertEquals(0, render(view).getPixel(80, 50));
        assertColor(Color.YELLOW, render(view).getPixel(240, 110));
        // Reset restores the picture; a new stroke erases again, 10 px wide as now set.
        edit.findViewById(R.id.bgReset).performClick();
        assertColor(Color.RED, render(view).getPixel(80, 50));
        ((SeekBar) edit.findViewById(R.id.seekbarStroke)).setProgress(0);
        // Width is progress + 10: progress 30 gave 40 px and 0 gives 10 px. (80, 50) is therefore
        // erased, while (80, 40), 10 px off the line, keeps its red.
        stroke(view, 20, 70, 80, 70, 140, 70);

        edit.findViewById(R.id.okbtn).performClick();
        // Polls until the ok button's work has set stickerb, then reads it.
        waitFor(() -> Neev_Utils.stickerb != null);
        Bitmap cut = Neev_Utils.stickerb;
        assertEquals(0, cut.getPixel(80, 50));
        assertColor(Color.RED, cut.getPixel(80, 40));
        assertColor(Color.YELLOW, cut.getPixel(240, 110));
        waitFor(() -> edit.isFinishing());
        assertNotNull(next(edit, Neev_EditorActivity.class));
    }

    @Test
    public void eraserAutoModeTapClearsTheTappedBlueBand() {
        Bitmap picture = quarters(320, 160);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 100));
        // The top-left 160 x 80 quarter is repainted with blue 100. Green and yellow then have
        // blue 0, and the bottom-left quarter is pure blue.
        new Canvas(picture).drawRect(0, 0, 160, 80, paint);
        Neev_StickerEditActivity edit = openStickerEdit(picture);
        edit.findViewById(R.id.BgEraser).performClick();
        idle();
        Neev_DrawingCutView view = edit.drawView;
        // Auto mode makes a touch clear pixels by colour instead of along the finger's path.
        view.automode(true);
        view.setTouch(false);
        // A tap on green clears every pixel with no blue (green, yellow); one on the top-left
        // quarter clears blue 100 too. The blue quarter stays.
        stroke(view, 240, 40, 240, 40);
        assertEquals(0, render(view).getPixel(240, 120));
        assertColor(Color.rgb(255, 0, 100), render(view).getPixel(40, 40));
        // The second tap lands on the blue-100 quarter; afterwards only the pure-blue quarter at
        // (40, 120) keeps its colour.
        stroke(view, 40, 40, 40, 40);
        assertEquals(0, render(view).getPixel(40, 40));
        assertColor(Color.BLUE, render(view).getPixel(40, 120));
    }

    /** The sticker edit screen's ok with no outline hands the picture on; home opens the editor. */
    protected Neev_EditorActivity openEditor(Bitmap picture) {
        // The result goes to the home field that openStickerEdit has just set.
        openStickerEdit(picture).findViewById(R.id.okbtn).performClick();
        answer(home, null, Activity.RESULT_OK, null);
        return next(home, Neev_EditorActivity.class);
    }

    protected static List<ImageView> slots(ViewGroup group, List<ImageView> found) {
        // Walks the tree depth-first. Any child that is not an ImageView is cast to ViewGroup, so
        // a plain leaf view would throw ClassCastException.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                found.add((ImageView) child);
            } else {
                slots((ViewGroup) child, found);
            }
        }
        return found;
    }

    protected static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; a null or other drawable throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void editorFramesBackgroundsFlipAndDrag() {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        String pkg = editor.getPackageName();
        // The twelve frame containers, matched by index to the buttons mirror1..mirror12, which
        // are looked up by name.
        int[] frames = {R.id.First_Frame, R.id.Second_Frame, R.id.Third_Frame, R.id.Fourth_Frame,
                R.id.Five_Frame, R.id.Sixth_Frame, R.id.Seven_Frame, R.id.Eight_Frame, R.id.Nine_Frame,
                R.id.Ten_Frame, R.id.Leven_Frame, R.id.Twelve_Frame};
        // Expected ImageView slots per frame, found by slots(); each one must show the very
        // finalImage bitmap.
        int[] slotCounts = {6, 6, 5, 5, 9, 3, 3, 9, 6, 6, 9, 9};
        for (int i = 0; i < 12; i++) {
            // The id is resolved by name, so i = 0 looks up "mirror1".
            editor.findViewById(editor.getResources().getIdentifier("mirror" + (i + 1), "id", pkg)).performClick();
            for (int j = 0; j < 12; j++) {
                // Exactly the tapped frame is visible; the others are INVISIBLE, not GONE.
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, editor.findViewById(frames[j]).getVisibility());
            }
            List<ImageView> slots = slots(editor.findViewById(frames[i]), new ArrayList<>());
            assertEquals(slotCounts[i], slots.size());
            for (ImageView slot : slots) {
                assertSame(editor.finalImage, shown(slot));
            }
        }
        // Frame 12 mirrors its second slot: red on the left of the first, green on the left of the second.
        editor.findViewById(R.id.mirror12).performClick();
        idle();
        Bitmap root = render(editor.findViewById(R.id.rootRelative));
        assertColor(Color.RED, root.getPixel(5, 5));
        // Taking the second slot to start a third of the way across, width / 3 + 5 lies just
        // inside its left edge.
        assertColor(Color.GREEN, root.getPixel(root.getWidth() / 3 + 5, 5));

        editor.findViewById(R.id.backgrond_button).performClick();
        // The background button swaps the frames strip for the backgrounds strip.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.backgrounds).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.Frames_Scroll).getVisibility());
        ImageView background = editor.findViewById(R.id.background);
        // Each of the buttons backgrond1..backgrond15 must show the matching drawable
        // background_i; only the top-left pixel is compared.
        for (int i = 1; i <= 15; i++) {
            editor.findViewById(editor.getResources().getIdentifier("backgrond" + i, "id", pkg)).performClick();
            Bitmap art = BitmapFactory.decodeResource(editor.getResources(),
                    editor.getResources().getIdentifier("background_" + i, "drawable", pkg));
            assertEquals(art.getPixel(0, 0), shown(background).getPixel(0, 0));
        }

        Bitmap before = editor.finalImage;
        editor.findViewById(R.id.flip).performClick();
        Bitmap flipped = editor.finalImage;
        // Flip maps column x to width - 1 - x; for example, x 200 goes to width - 201.
        assertEquals(before.getPixel(0, 0), flipped.getPixel(flipped.getWidth() - 1, 0));
        assertEquals(before.getPixel(200, 100), flipped.getPixel(flipped.getWidth() - 201, 100));
        // The first slot of the first frame must show the new flipped bitmap, not the old one.
        assertSame(flipped, shown((ImageView) editor.findViewById(R.id.imagef1_1)));

        View zoomPan = editor.findViewById(R.id.ZoomPan_Layout);
        // A one-finger drag by (30, 50), from (100, 100) to (130, 150). The checks expect the
        // layout to start at left and top 0, so its new position equals the offset.
        stroke(zoomPan, 100, 100, 130, 150, 130, 150);
        assertEquals(30, zoomPan.getLeft());
        assertEquals(50, zoomPan.getTop());
    }

    @Test
    public void editorGalleryBackgroundAndBack() throws IOException {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        // The gallery button is the first child of the first child of the backgrounds strip.
        View gallery = ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.backgrounds)).getChildAt(0)).getChildAt(0);
        gallery.performClick();
        // A 100 x 200 picture, taller than wide, is refused with a toast.
        answerGallery(editor, quarters(100, 200));
        assertEquals("Incompatable Image !!! Width should be greater that height.", ShadowToast.getTextOfLatestToast());
        gallery.performClick();
        answerGallery(editor, quarters(400, 200));
        // Shrunk in 10 % steps to fit the screen, its shape kept.
        Bitmap background = shown((ImageView) editor.findViewById(R.id.background));
        DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
        // The width must be at most the screen width and above 90 % of it, and the height stays
        // half the width within 1 px.
        assertTrue(background.getWidth() <= metrics.widthPixels && background.getWidth() > metrics.widthPixels * 0.9);
        assertEquals(background.getWidth() / 2, background.getHeight(), 1);
        assertColor(Color.RED, background.getPixel(10, 10));
        assertColor(Color.YELLOW, background.getPixel(background.getWidth() - 10, background.getHeight() - 10));
        // A picked file that is no picture leaves the background as it is.
        File text = new File(editor.getFilesDir(), "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        gallery.performClick();
        // A text file picked through ACTION_PICK cannot be decoded, and the background must stay
        // the same bitmap object.
        answer(editor, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertSame(background, shown((ImageView) editor.findViewById(R.id.background)));

        // Back finishes the editor, which starts the sticker edit screen again.
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
        assertNotNull(next(editor, Neev_StickerEditActivity.class));
    }

    @Test
    public void editorSaveWritesPictureAndOpensDisplay() {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        // Lets the layout settle, so render reads the laid-out size.
        idle();
        Bitmap shown = render(editor.findViewById(R.id.rootRelative));
        editor.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Saved under external storage in a folder named after the app. Exactly one file is
        // expected, named blurSnap_*.jpg.
        File[] saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("blurSnap_") && saved[0].getName().endsWith(".jpg"));
        // The Options object receives the decoded MIME type, which proves JPEG content and not
        // just a .jpg name.
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(shown.getWidth(), file.getWidth());
        // JPEG loss stays within assertColor's tolerance of 39 per channel.
        assertColor(shown.getPixel(5, 5), file.getPixel(5, 5));
        assertColor(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2),
                file.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertTrue(editor.isFinishing());
        Neev_DisplayFinalImageActivity display = next(editor, Neev_DisplayFinalImageActivity.class);
        // The display screen gets the saved file's absolute path in the ImagePath extra.
        assertEquals(saved[0].getAbsolutePath(), display.getIntent().getStringExtra("ImagePath"));
    }

    @Test
    public void eraserScreenErasesAndReturnsPicture() {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        // The static flag is set before the screen starts; the first stroke below must then erase
        // nothing.
        Neev_Imageselection.eraserOff = true;
        editor.findViewById(R.id.eraser).performClick();
        Neev_Imageselection screen = next(editor, Neev_Imageselection.class);
        idle();
        // The scale view is the first child of paintlayout. Its laid-out size places the strokes
        // at 10 %, 50 % and 90 % across the middle row.
        Neev_ScaleImageView view = (Neev_ScaleImageView) ((ViewGroup) screen.findViewById(R.id.paintlayout)).getChildAt(0);
        float w = view.getWidth(), h = view.getHeight();
        // Before the eraser is chosen the finger erases nothing.
        stroke(view, w * 0.1f, h / 2, w / 2, h / 2, w * 0.9f, h / 2);
        assertFalse(view.hasStrokes());
        screen.findViewById(R.id.eraser).performClick();
        screen.findViewById(R.id.brush).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seeklayout).getVisibility());
        ((SeekBar) screen.findViewById(R.id.seek)).setProgress(40);
        stroke(view, w * 0.1f, h / 2, w / 2, h / 2, w * 0.9f, h / 2);
        assertTrue(view.hasStrokes());
        // 17 px off the stroke: erased by the 40 px brush, not by the 30 px one it starts with.
        assertEquals(0, render(view).getPixel((int) w / 2, (int) h / 2 + 17));
        screen.findViewById(R.id.undo).performClick();
        assertFalse(view.hasStrokes());
        assertEquals(255, Color.alpha(render(view).getPixel((int) w / 2, (int) h / 2 + 17)));
        screen.findViewById(R.id.redo).performClick();
        assertTrue(view.hasStrokes());

        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Result code 2 and the screen's result intent are answered to the editor, which loads the
        // erased picture into finalImage.
        answer(editor, null, 2, shadowOf(screen).getResultIntent());
        // The erased band crosses the middle of the 320 x 320 picture; the top stays.
        assertEquals(0, Color.alpha(editor.finalImage.getPixel(160, 160)));
        assertColor(Color.RED, editor.finalImage.getPixel(20, 20));
        assertSame(editor.finalImage, shown((ImageView) editor.findViewById(R.id.imagef1_1)));
    }

    @Test
    public void eraserScreenSaveThatCannotWriteReturnsNothing() throws IOException {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        Bitmap picture = editor.finalImage;
        // The folder's name is taken by a file, so the picture cannot be written.
        new File(Environment.getExternalStorageDirectory(), "Temp1").createNewFile();
        editor.findViewById(R.id.eraser).performClick();
        Neev_Imageselection screen = next(editor, Neev_Imageselection.class);
        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertSame(picture, editor.finalImage);
    }

    @Test
    public void eraserScreenSavedUntouchedReturnsPictureAsIs() {
        Neev_EditorActivity editor = openEditor(quarters(320, 160));
        editor.findViewById(R.id.eraser).performClick();
        // The bitmap in Neev_Utils.resulting right after the tap, kept to compare with what comes
        // back.
        Bitmap picture = Neev_Utils.resulting;
        Neev_Imageselection screen = next(editor, Neev_Imageselection.class);
        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer(editor, null, 2, shadowOf(screen).getResultIntent());
        assertEquals(2, shadowOf(screen).getResultCode());
        // The eraser view's capture is the picture alone: its size, no transparent bands.
        assertTrue(picture.sameAs(editor.finalImage));
        assertSame(editor.finalImage, shown((ImageView) editor.findViewById(R.id.imagef1_1)));
    }
}
