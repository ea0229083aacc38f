/*
 * Drives the mix screen, Neev_EditEffectActivity, under Robolectric. openMix goes home -> Mix ->
 * gallery -> crop and waits until the thumb strip and the foreground have loaded. Each test then
 * works one tool and checks the background (imglow), the foreground (imgup), the stickers in the
 * frame, or the saved JPEG pixel by pixel. Child screens are built with next, and their results
 * are handed back with returnTo once the child has finished. The field side holds the screen width
 * read in openMix, the size every square picture is checked against.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import neev.infotech.photoblenderphotomixer.stickers.Neev_Sticker_Photo;

/**
 * The mix flow: home -> Mix -> gallery -> crop -> Neev_EditEffectActivity, and each of its tools.
 */
public class MixFlowTest extends AppTestBase {

    /**
     * Screen width in pixels, set by openMix; background and square images are side x side.
     */
    private int side;

    @Test
    public void opensWithCropAsBackgroundFirstShapeAsForegroundAndOneThumbPerAsset() throws IOException {
        Neev_EditEffectActivity edit = openMix();
        Bitmap low = image(edit, R.id.imglow);
        assertEquals(side, low.getWidth());
        assertEquals(side, low.getHeight());
        // The background is exact here, so quarter centres are compared without tolerance: red at
        // (side/4, side/4) and yellow at (3side/4, 3side/4).
        assertEquals(Color.RED, low.getPixel(side / 4, side / 4));
        assertEquals(Color.YELLOW, low.getPixel(side * 3 / 4, side * 3 / 4));
        String[] thumbs = app.getAssets().list("thumb");
        // The starting foreground is the first thumb asset's square image, scaled to side x side.
        assertTrue(image(edit, R.id.imgup).sameAs(square(thumbs[0])));
        assertEquals(thumbs.length, ((ViewGroup) edit.findViewById(R.id.myLinear)).getChildCount());
    }

    @Test
    public void thumbTapShowsItsSquareImageInForeground() throws IOException {
        Neev_EditEffectActivity edit = openMix();
        edit.findViewById(R.id.bgImage).performClick();
        // Each strip entry is a group whose first child is the tappable thumb; index 1 is the
        // second asset.
        ViewGroup thumb = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.myLinear)).getChildAt(1);
        thumb.getChildAt(0).performClick();
        assertTrue(image(edit, R.id.imgup).sameAs(square(app.getAssets().list("thumb")[1])));
    }

    @Test
    public void imgGalleryCameraCropBecomesForeground() {
        Neev_EditEffectActivity edit = openMix();
        edit.findViewById(R.id.bgImage).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.include_filter_sliderview).getVisibility());
        edit.findViewById(R.id.img_gallery).performClick();
        // Item 0 of the source dialog leads to the camera here.
        choose(0);
        answerCamera(edit, solid(Color.BLUE));
        Activity crop = crop(edit);
        // The default of true makes a missing extra fail too.
        assertFalse(crop.getIntent().getBooleanExtra("isFromMain", true));
        returnTo(edit, crop);
        Bitmap up = image(edit, R.id.imgup);
        assertEquals(side, up.getWidth());
        // The crop scales the 300 px picture, so assertNear's tolerance is used.
        assertNear(Color.BLUE, up.getPixel(side / 2, side / 2));
    }

    @Test
    public void galleryTabCropReplacesBackground() {
        Neev_EditEffectActivity edit = openMix();
        edit.findViewById(R.id.gallery).performClick();
        // Item 1 of the source dialog is the gallery here.
        choose(1);
        answerGallery(edit, solid(Color.GREEN));
        returnTo(edit, crop(edit));
        // After the crop, the static background mybits is the same object as Neev_Utils.bits.
        assertSame(Neev_Utils.bits, Neev_EditEffectActivity.mybits);
        assertEquals(Color.GREEN, image(edit, R.id.imglow).getPixel(10, 10));
    }

    @Test
    public void stickerShowsMovesScalesSelectsAndDeletes() {
        Neev_EditEffectActivity edit = openMix();
        FrameLayout frame = edit.findViewById(R.id.frame);
        addSticker(edit, Color.CYAN);
        // Background, foreground and the new sticker make three frame children.
        assertEquals(3, frame.getChildCount());
        int q = side / 4;   // the sticker starts at half the frame, centred: q..3q
        Bitmap added = edit.getFrameBitmap();
        // q = side / 4, so on a 480 px screen q is 120 and the sticker spans 120..360 on both
        // axes.
        assertEquals(Color.CYAN, added.getPixel(q + 30, q + 30));
        assertEquals(Color.RED, added.getPixel(q + 6, q + 6));   // selected: delete handle

        // Dragging the centre (2q, 2q) by (40, 20) moves the sticker to q + 40..3q + 40 across and
        // q + 20..3q + 20 down. (q + 30, q + 30) is left bare, and (3q + 30, 3q + 10) is newly
        // covered.
        drag(frame, 2 * q, 2 * q, 2 * q + 40, 2 * q + 20);
        Bitmap moved = edit.getFrameBitmap();
        assertNotEquals(Color.CYAN, moved.getPixel(q + 30, q + 30));
        assertEquals(Color.CYAN, moved.getPixel(3 * q + 30, 3 * q + 10));
        int handleX = q + 40 + 6, handleY = q + 20 + 6;
        assertEquals(Color.RED, moved.getPixel(handleX, handleY));

        // A tap beside the sticker passes through to the frame, which deselects it.
        drag(frame, 5, 5, 5, 5);
        // Once deselected, the handle's spot shows the sticker's own cyan.
        assertEquals(Color.CYAN, edit.getFrameBitmap().getPixel(handleX, handleY));
        // A tap on the sticker's new centre selects it again and brings back the red handle.
        drag(frame, 2 * q + 40, 2 * q + 20, 2 * q + 40, 2 * q + 20);
        assertEquals(Color.RED, edit.getFrameBitmap().getPixel(handleX, handleY));

        // Two fingers q apart spread to 1.5q: the sticker grows 1.5 times about their middle.
        float cx = 2 * q + 40, cy = 2 * q + 20, d = q / 2f;
        touch(frame, MotionEvent.ACTION_DOWN, cx - d, cy);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits marks the second finger going
        // down.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - d, cy, cx + d, cy);
        touch(frame, MotionEvent.ACTION_MOVE, cx - 1.5f * d, cy, cx + 1.5f * d, cy);
        touch(frame, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - 1.5f * d, cy, cx + 1.5f * d, cy);
        touch(frame, MotionEvent.ACTION_UP, cx - 1.5f * d, cy);
        // The fingers end 1.5q apart instead of q, so the half-size grows from q to 1.5q. A point
        // 10 px inside the new right edge, cx + 1.5q - 10, must be cyan.
        assertEquals(Color.CYAN, edit.getFrameBitmap().getPixel((int) (cx + 1.5f * q) - 10, (int) cy));

        // The delete handle sits on the grown sticker's top-left corner.
        float left = cx - 1.5f * q, top = cy - 1.5f * q;
        drag(frame, left, top, left, top);
        // The delete handle removes the sticker, leaving two children.
        assertEquals(2, frame.getChildCount());
        assertNotEquals(Color.CYAN, edit.getFrameBitmap().getPixel((int) cx, (int) cy));
    }

    @Test
    public void brightnessSliderChangesForegroundThenSelectedSticker() {
        Neev_EditEffectActivity edit = openMix();
        edit.findViewById(R.id.brightness).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sliderview).getVisibility());
        SeekBar seek = edit.findViewById(R.id.slider_view_seek_bar);
        int before = image(edit, R.id.imgup).getPixel(side / 2, side / 2);
        seek.setProgress(80);
        int after = image(edit, R.id.imgup).getPixel(side / 2, side / 2);
        // Progress 80 adds 30 per channel, clamped at 255, so the offset is progress - 50.
        assertEquals(Math.min(255, Color.red(before) + 30), Color.red(after));
        assertEquals(Color.green(before) + 30, Color.green(after));

        Neev_Sticker_Photo sticker = addSticker(edit, Color.GRAY);
        Bitmap foreground = image(edit, R.id.imgup);
        edit.findViewById(R.id.brightness).performClick();
        seek.setProgress(90);
        // With a sticker added and selected, the slider acts on it: gray 0x88 plus 40 at progress
        // 90, while the foreground bitmap object stays the same.
        assertEquals(Color.rgb(0x88 + 40, 0x88 + 40, 0x88 + 40), sticker.getBitmap().getPixel(10, 10));
        assertSame(foreground, image(edit, R.id.imgup));
    }

    @Test
    public void adjBlendOpensOnBackgroundAndAppliedResultBecomesBackground() {
        Neev_EditEffectActivity edit = openMix();
        Bitmap background = Neev_EditEffectActivity.mybits;
        edit.findViewById(R.id.adj_blend).performClick();
        Neev_AdjustBlender blender = next(edit, Neev_AdjustBlender.class);
        // The blender receives the very background bitmap through its static imageBit.
        assertSame(background, Neev_AdjustBlender.imageBit);
        Bitmap shown = ((BitmapDrawable) ((ImageView) blender.findViewById(R.id.blenderMainImage))
                .getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(side / 4, side / 4));

        blender.findViewById(R.id.blenderApply).performClick();
        next(blender, Neev_DisplayFinalImageActivity.class);
        blender.onBackPressed();
        returnTo(edit, blender);
        // Apply opens the display screen; back then finishes the blender, and its resultBit
        // becomes the editor's background.
        assertSame(Neev_AdjustBlender.resultBit, Neev_EditEffectActivity.mybits);
        assertTrue(image(edit, R.id.imglow).sameAs(Neev_AdjustBlender.resultBit));

        Bitmap applied = image(edit, R.id.imglow);
        edit.findViewById(R.id.adj_blend).performClick();
        blender = next(edit, Neev_AdjustBlender.class);
        blender.findViewById(R.id.blenderBack).performClick();
        returnTo(edit, blender);
        // Leaving through blenderBack clears resultBit to null and keeps the applied background.
        assertNull(Neev_AdjustBlender.resultBit);
        assertSame(applied, image(edit, R.id.imglow));
    }

    @Test
    public void okSavesFrameWithStickerAsJpegAndOpensDisplay() {
        Neev_EditEffectActivity edit = openMix();
        addSticker(edit, Color.GRAY);
        // y = side/4 - 10 lies above the sticker's q..3q span, so this pixel is foreground only.
        int shape = image(edit, R.id.imgup).getPixel(side / 2, side / 4 - 10);
        edit.findViewById(R.id.okbtn).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue.
        Intent display = shadowOf(edit).getNextStartedActivity();
        assertEquals(Neev_DisplayFinalImageActivity.class.getName(), display.getComponent().getClassName());
        File saved = new File(display.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)),
                saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(side, jpeg.getWidth());
        // The checks cover background, foreground and sticker at points that only one of them
        // covers.
        assertNear(Color.RED, jpeg.getPixel(5, 5));                  // background
        assertNear(Color.YELLOW, jpeg.getPixel(side - 5, side - 5));
        assertNear(shape, jpeg.getPixel(side / 2, side / 4 - 10));        // foreground
        assertNear(Color.GRAY, jpeg.getPixel(side / 2, side / 2));   // sticker

        // The screen stays open after the save, and the brightness slider still works.
        edit.findViewById(R.id.brightness).performClick();
        SeekBar seek = edit.findViewById(R.id.slider_view_seek_bar);
        seek.setProgress(80);
        seek.setProgress(90);
        // Progress 80 and then 90 end at +40 on green, so the offset follows the last progress
        // instead of adding up.
        assertEquals(Color.green(shape) + 40, Color.green(image(edit, R.id.imgup).getPixel(side / 2, side / 4 - 10)));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        Neev_EditEffectActivity edit = openMix();
        View back = edit.findViewById(R.id.btn_back_back);
        back.performClick();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // 2.1 s is past the two-second window, so the next tap counts as a first tap again. Only
        // the third tap, within the window, closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back.performClick();
        assertFalse(edit.isFinishing());
        back.performClick();
        assertTrue(edit.isFinishing());
    }

    /** Home -> Mix -> gallery (a four-colour picture) -> crop done -> the mix screen, loaded. */
    private Neev_EditEffectActivity openMix() {
        // Read first, so the helpers and checks all share one size.
        side = app.getResources().getDisplayMetrics().widthPixels;
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnMix).performClick();
        home.findViewById(R.id.btnGallery1).performClick();
        answerGallery(home, quarters(400, 400));
        Neev_EditEffectActivity edit = next(crop(home), Neev_EditEffectActivity.class);
        ViewGroup strip = edit.findViewById(R.id.myLinear);
        // The strip and the foreground load after the screen starts; the wait ends once three
        // entries and a foreground drawable are present.
        waitFor(() -> strip.getChildCount() == 3 && image(edit, R.id.imgup) != null);
        return edit;
    }

    /** Sticker tab -> gallery -> sticker crop -> sticker edit, ok with no cut -> the sticker. */
    private Neev_Sticker_Photo addSticker(Neev_EditEffectActivity edit, int color) {
        edit.findViewById(R.id.sticker).performClick();
        choose(1);
        answerGallery(edit, solid(color));
        returnTo(edit, crop(edit));
        Activity stickerEdit = next(edit, Neev_StickerEditActivity.class);
        stickerEdit.findViewById(R.id.okbtn).performClick();
        returnTo(edit, stickerEdit);
        FrameLayout frame = edit.findViewById(R.id.frame);
        // The newest sticker is the frame's last child.
        return (Neev_Sticker_Photo) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** Builds the crop screen (either kind) that {@code from} started last and taps done. */
    private Activity crop(Activity from) {
        // peek leaves the intent queued for next. The class name decides which crop activity to
        // build.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Class<? extends Activity> cls = intent.getComponent().getClassName().endsWith("StickerCropActivity")
                ? Neev_StickerCropActivity.class : Neev_CropImageActivity.class;
        Activity crop = next(from, cls);
        crop.findViewById(R.id.cropDone).performClick();
        idle();
        return crop;
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have finished before its result is handed on; its own start intent serves
        // as the request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    private static void choose(int item) {
        // Taps an item of the most recent alert dialog, the source picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** One touch event with a pointer per (x, y) pair. */
    private static void touch(View v, int action, float... xy) {
        // Pointer ids run from 0 in the order the pairs are given; integer division drops an odd
        // trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times are 0, there is one pointer per pair, and the source is the touchscreen.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        idle();
    }

    private Bitmap square(String name) throws IOException {
        try (InputStream in = app.getAssets().open("square_img/" + name)) {
            // The asset is scaled with the screen's static scaleBitmap to side x side, giving the
            // expected foreground for sameAs.
            return Neev_EditEffectActivity.scaleBitmap(BitmapFactory.decodeStream(in), side, side);
        }
    }

    private static Bitmap image(Activity activity, int id) {
        Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
        // null while the view has no drawable, which openMix's wait relies on.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Close enough for a JPEG. */
    private static void assertNear(int expected, int actual) {
        // Tolerance is 19 per channel; alpha is not compared.
        assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 20
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
    }
}
