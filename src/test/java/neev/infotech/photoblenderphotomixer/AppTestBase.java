package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and plays the camera, the gallery picker and the media
 * store for the flows' tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider caches the folders of the first test that used it; each test has new ones.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher intent, through Splash, to the home screen. */
    protected Neev_MainActivity startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return next(splash, Neev_MainActivity.class);
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Answers the request that {@code from} started last for a result. */
    protected Intent answer(Activity from, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no request from " + from, request);
        assertEquals(action, request.intent.getAction());
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        idle();
        return request.intent;
    }

    /** Plays the camera: the picture lands in the file that the capture intent names. */
    protected void answerCamera(Activity from, Bitmap picture) {
        write(picture, Neev_MainActivity.mFileTemp, Bitmap.CompressFormat.JPEG);
        answer(from, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
    }

    /** Plays the gallery picker with a picture stored in the media store. */
    protected void answerGallery(Activity from, Bitmap picture) {
        answer(from, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(store(picture)));
    }

    /** Puts the picture in the media store and returns its content URI. */
    protected Uri store(Bitmap picture) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick_" + System.nanoTime() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = app.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            write(picture, file, Bitmap.CompressFormat.PNG);
        }
        return uri;
    }

    protected static void write(Bitmap picture, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(format, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture of four coloured quarters: red, green / blue, yellow. */
    protected static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            int left = (i % 2) * width / 2, top = (i / 2) * height / 2;
            canvas.drawRect(left, top, left + width / 2, top + height / 2, paint);
        }
        return bitmap;
    }

    /** One finger down at the first (x, y) pair, moving through the others, up at the last. */
    protected static void stroke(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** One finger down at (x0, y0), moved to (x1, y1) and lifted there. */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        stroke(v, x0, y0, x1, y1, x1, y1);
    }

    /** Lets the screen's background tasks finish and their posts run. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
