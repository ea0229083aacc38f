/*
 * Checks the crop rectangle through touch drags on the crop view, and what each crop screen leaves
 * behind. The mix crop must map view pixels back to picture pixels at full size and start the
 * editor. The sticker crop must clamp its rectangle and return the cut in Neev_Utils.stickerdummy.
 * Back must cancel without touching Neev_Utils.bits.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The crop rectangle driven by touch, and what each crop screen does with the crop. */
public class CropTest extends AppTestBase {

    @Test
    public void cropOfTheMixPanelMatchesTheChosenRectangleAtFullResolution() {
        Bitmap picture = quarters(640, 480);
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnMix).performClick();
        home.findViewById(R.id.btnGallery1).performClick();
        answerGallery(home, picture);
        Neev_CropImageActivity crop = next(home, Neev_CropImageActivity.class);
        View view = crop.findViewById(R.id.cropView);
        // Shown at half size, centred: a view pixel is two picture pixels.
        float left = (view.getWidth() - 320) / 2f, top = (view.getHeight() - 240) / 2f;
        // Trace: the top-left corner moved in by (80, 60) and the bottom-right corner moved in by
        // (80, 60) leave view 80–240 × 60–180. A drag from inside then shifts that by (40, 30) to
        // 120–280 × 90–210, which at two picture pixels per view pixel is 320×240 at (240, 180).
        drag(view, left, top, left + 80, top + 60);
        drag(view, left + 320, top + 240, left + 240, top + 180);
        drag(view, left + 160, top + 120, left + 200, top + 150);
        crop.findViewById(R.id.cropDone).performClick();

        assertTrue(Neev_Utils.bits.sameAs(Bitmap.createBitmap(picture, 240, 180, 320, 240)));
        Intent started = shadowOf(crop).getNextStartedActivity();
        assertEquals(Neev_EditEffectActivity.class.getName(), started.getComponent().getClassName());
        // The mix crop starts the editor and finishes itself.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void stickerCropStaysOnThePictureAndCropsTheStickerInPlace() {
        Bitmap picture = quarters(200, 200);
        Neev_Utils.stickerdummy = picture;
        Neev_StickerCropActivity crop = Robolectric.buildActivity(Neev_StickerCropActivity.class).setup().get();
        idle();
        View view = crop.findViewById(R.id.cropView);
        // The square picture fills the view's width, so it starts at x 0 and is centred
        // vertically; scale is view pixels per picture pixel.
        float scale = view.getWidth() / 200f, left = 0, top = (view.getHeight() - view.getWidth()) / 2f;
        // Corner dragged past the opposite one stops at the smallest size; a move past the edge stops at it.
        drag(view, left + 200 * scale, top + 200 * scale, -50, -50);
        drag(view, left + 36, top + 36, left + 900, top + 900);
        crop.findViewById(R.id.cropDone).performClick();

        Bitmap cut = Neev_Utils.stickerdummy;
        // The smallest side is 72 dp in view pixels, turned into picture pixels by dividing by
        // scale; with density 2 and scale 2 that gives 72.
        int side = Math.round(72 * crop.getResources().getDisplayMetrics().density / scale);
        assertEquals(side, cut.getWidth());
        // The far drag pinned the square to the picture's bottom-right corner, so the cut is the
        // last side × side pixels.
        assertTrue(cut.sameAs(Bitmap.createBitmap(picture, 200 - side, 200 - side, side, side)));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backLeavesWithoutAResult() {
        // Cleared first, so the final null check shows that back left no crop.
        Neev_Utils.bits = null;
        Neev_Utils.selectedImageUri = store(quarters(100, 100));
        // Started directly; the picture arrives through Neev_Utils.selectedImageUri, not through
        // the intent.
        Intent intent = new Intent(app, Neev_CropImageActivity.class)
                .putExtra("isFromMain", false).putExtra("camera", "gallery");
        Neev_CropImageActivity crop = Robolectric.buildActivity(Neev_CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.cropBack).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(Neev_Utils.bits);
    }
}
