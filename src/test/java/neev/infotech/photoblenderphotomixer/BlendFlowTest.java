/*
 * Drives the blend flow through the real screens, using the base class to build each activity that
 * is started and to answer the camera and gallery requests. Pictures pass between screens through
 * static fields, so the tests read Neev_Utils.bits and Neev_AdjustBlender.imageBit directly. One
 * test picks from the gallery, moves and fades the blended layer, applies, and checks the saved
 * JPEG and its display. The other writes a camera file with an EXIF orientation and checks that
 * the picture is turned upright.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;

import java.io.File;

/** Home -> Blend -> camera or gallery -> crop -> Neev_AdjustBlender -> apply -> final image. */
public class BlendFlowTest extends AppTestBase {

    @Test
    public void blendFromGalleryAppliesAndShowsTheSavedPicture() throws Exception {
        // Four 200×200 quarters. cropDone with the rectangle left untouched hands on the whole
        // picture, and the next asserts rely on that.
        Bitmap picture = quarters(400, 400);
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnBlend).performClick();
        home.findViewById(R.id.btnGallery).performClick();
        answerGallery(home, picture);
        Neev_CropImageActivity crop = next(home, Neev_CropImageActivity.class);
        crop.findViewById(R.id.cropDone).performClick();
        assertEquals("crop", Neev_CropImageActivity.Opt);
        Neev_AdjustBlender blender = next(crop, Neev_AdjustBlender.class);
        assertTrue(Neev_AdjustBlender.imageBit.sameAs(picture));
        // assertSame: the blender works on the very bitmap that the crop left in Neev_Utils.bits.
        assertSame(Neev_Utils.bits, Neev_AdjustBlender.imageBit);

        ImageView main = blender.findViewById(R.id.blenderMainImage);
        ImageView blended = blender.findViewById(R.id.blenderBlendedImage);
        Bitmap shown = ((BitmapDrawable) main.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        // The picture is shown 320 wide, so (300, 300) lies past the middle, 160, on both axes and
        // falls in the yellow quarter.
        assertEquals(Color.YELLOW, shown.getPixel(300, 300));
        assertEquals(-150, margin(blended));

        blender.findViewById(R.id.blenderRightButton).performClick();
        assertEquals(150, margin(blended));
        ((SeekBar) blender.findViewById(R.id.seekBar)).setProgress(200);
        // The first seek bar's progress becomes the blended layer's alpha as it is.
        assertEquals(200, blended.getImageAlpha());
        ((SeekBar) blender.findViewById(R.id.seekBar2)).setProgress(0);
        // Setting the second seek bar to 0 puts the left margin at 0, whatever the button did
        // before.
        assertEquals(0, margin(blended));
        idle();

        blender.findViewById(R.id.blenderApply).performClick();
        Neev_DisplayFinalImageActivity display = next(blender, Neev_DisplayFinalImageActivity.class);
        File saved = new File(display.getIntent().getStringExtra("ImagePath"));
        // The picture lands in a folder named after the app on external storage, as a file named
        // blurSnap_ followed by digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)),
                saved.getParentFile());
        assertTrue(saved.getName().matches("blurSnap_\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // Saved at the shown width, 320, not at the picture's 400.
        assertEquals(320, out.getWidth());
        // Both layers lie on the picture: across the middle line its colours change, not the gradients.
        int red = out.getPixel(150, 80), green = out.getPixel(170, 80);
        // Columns 150 and 170 straddle the middle at 160, and rows 80 and 240 sit in the top and
        // bottom halves; a channel gap of over 80 across the line shows that the quarters survived
        // the blend.
        int blue = out.getPixel(150, 240), yellow = out.getPixel(170, 240);
        assertTrue(Color.red(red) - Color.red(green) > 80 && Color.green(green) - Color.green(red) > 80);
        assertTrue(Color.blue(blue) - Color.blue(yellow) > 80 && Color.red(yellow) - Color.red(blue) > 80);
        Bitmap displayed = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.finalImage)).getDrawable()).getBitmap();
        // The final screen shows the saved file; one pixel is compared.
        assertEquals(out.getPixel(150, 80), displayed.getPixel(150, 80));
    }

    @Test
    public void blendFromCameraTurnsTheCaptureUpright() throws Exception {
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnBlend).performClick();
        home.findViewById(R.id.btnCamera).performClick();
        // The app reads this file after the capture result, so the picture and its EXIF tag are
        // written first.
        write(quarters(200, 100), Neev_MainActivity.mFileTemp, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(Neev_MainActivity.mFileTemp.getPath());
        // EXIF orientation 6 asks for a quarter turn clockwise before display.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        answer(home, MediaStore.ACTION_IMAGE_CAPTURE, RESULT_OK, null);
        Neev_CropImageActivity crop = next(home, Neev_CropImageActivity.class);
        crop.findViewById(R.id.cropDone).performClick();
        next(crop, Neev_AdjustBlender.class);

        // Turned a quarter clockwise: blue, red / yellow, green.
        Bitmap upright = Neev_AdjustBlender.imageBit;
        // 200×100 turns into 100×200; samples at x 20 and 80 sit either side of 50, and y 40 and
        // 160 either side of 100.
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
        assertNear(Color.BLUE, upright.getPixel(20, 40));
        assertNear(Color.RED, upright.getPixel(80, 40));
        assertNear(Color.YELLOW, upright.getPixel(20, 160));
        assertNear(Color.GREEN, upright.getPixel(80, 160));
    }

    private static final int RESULT_OK = android.app.Activity.RESULT_OK;

    private static int margin(ImageView view) {
        // The blended layer's left margin, which the arrow button and the second seek bar set; the
        // cast needs RelativeLayout params.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; the limit of 90 leaves
     * room for JPEG loss. For example, 0xFF0000 against 0xF01008 differs by 15 + 16 + 8 = 39 and
     * passes.
     */
    private static void assertNear(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), diff < 90);
    }
}
