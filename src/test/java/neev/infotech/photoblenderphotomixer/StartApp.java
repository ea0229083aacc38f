/*
 * Runs the app against a local other-apps server fed from a TSV file, then saves a picture of the
 * home screen once the other-apps strip has all its icons. The server address goes into
 * Java_ConstantsBanner.SERVER_URL before home starts. The server is stopped in finally, so port
 * 8089 is freed even when a wait fails.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.onlineicon.Java_ConstantsBanner;
import com.onlineicon.OtherAppsServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start command (mvn -B test -Dtest=StartApp): serves the other-apps list from stubs/ on
 * 127.0.0.1:8089, launches the launcher activity, follows Splash to the home screen, waits for
 * the other-apps strip and its icons and writes the screen to target/home.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        OtherAppsServer server = new OtherAppsServer(8089, new File("stubs/com/onlineicon/other_apps.tsv"));
        Java_ConstantsBanner.SERVER_URL = server.getUrl();
        try {
            Neev_MainActivity home = startHome();
            CountDownLatch fetched = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time, in order, so this countdown runs only
            // after any AsyncTask already queued there has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
            assertTrue(fetched.await(10, TimeUnit.SECONDS));
            // Runs main-looper work that falls due within one second of simulated time, so results
            // posted back and short delays are applied.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup strip = home.findViewById(R.id.gridViewapps);
            // True only when the strip has children and every icon is a BitmapDrawable, so an
            // empty strip keeps the wait going.
            waitFor(() -> {
                for (int i = 0; i < strip.getChildCount(); i++) {
                    if (!(((ImageView) strip.getChildAt(i).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                }
                return strip.getChildCount() > 0;
            });

            View decor = home.getWindow().getDecorView();
            // The decor view has been laid out by now; with 360dp at xhdpi's factor of 2, a
            // full-width window gives 720 px.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File png = new File("target/home.png");
            png.getParentFile().mkdirs();
            write(bmp, png, Bitmap.CompressFormat.PNG);
            System.out.println("Home screen written to " + png.getAbsolutePath()
                    + "; other apps served from " + server.getUrl());
        } finally {
            server.stop();
        }
    }
}
