/*
 * Tests the home screen from the launcher on: its buttons, the share and rate intents, the privacy
 * screen, the blend, mix and mirror panels, the other-apps strip and the exit dialog. Before each
 * test, AsyncTasks are made to run on the calling thread, a local OtherAppsServer serves the app
 * list from a file, and the Java_Grid_Utils caches are reset. After each test, the server stops
 * and the caches are reset again, because static state outlives a test. Robolectric shadows play
 * the package manager, connectivity and toasts, and AffinityShadow records whether the whole app
 * was asked to close.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.onlineicon.Java_ConstantsBanner;
import com.onlineicon.Java_Grid_Utils;
import com.onlineicon.OtherAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/** The home screen's jobs, from the launcher on, with the other-apps server on loopback. */
public class HomeTest extends AppTestBase {

    /**
     * This app's package, expected in the store links and in each click that the server records.
     */
    private static final String OWN = "neev.infotech.photoblenderphotomixer";
    private OtherAppsServer server;

    @Before
    public void startServer() throws Exception {
        // The fetch runs as it is started, so the strip is filled when the screen is up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On the port that the icon URL setting (R.string.addUrl1icon) names.
        server = new OtherAppsServer(8089, new File("stubs/com/onlineicon/other_apps.tsv"));
        // Points the app's list requests at the loopback server.
        Java_ConstantsBanner.SERVER_URL = server.getUrl();
        // The list lives in static fields; clearing them and load makes each test fetch the list
        // anew.
        Java_Grid_Utils.load = false;
        Java_Grid_Utils.packArr.clear();
        Java_Grid_Utils.namearr.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Reset again so that a list loaded here does not reach tests that run later in the same
        // process.
        Java_Grid_Utils.load = false;
        Java_Grid_Utils.packArr.clear();
        Java_Grid_Utils.namearr.clear();
    }

    @Test
    public void startShowsHomeButtons() {
        Neev_MainActivity home = startHome();
        for (int id : new int[]{R.id.btnBlend, R.id.btnMix, R.id.btn_MirrorMagic, R.id.btn_creation,
                R.id.btnshare, R.id.btnrate, R.id.btnprivacy}) {
            // A visible global rectangle means the button is on screen, not just present in the
            // layout.
            assertTrue(home.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        assertFalse(home.findViewById(R.id.rl_blend).isShown());
        // With no ad loaded, the native ad frame stays hidden.
        assertFalse("no ad loads", home.findViewById(R.id.flNativeAds).isShown());
        // Help.setSize: 100 design pixels of a 1080-wide screen.
        int width = home.getResources().getDisplayMetrics().widthPixels;
        // Integer division, as the test expects it: a screen 720 px wide gives 66.
        assertEquals(100 * width / 1080, home.findViewById(R.id.btnshare).getWidth());
    }

    @Test
    public void shareSendsStoreLink() {
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry the Play Store link to this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + OWN));
    }

    @Test
    public void rateOpensMarketOrToasts() {
        // checkActivities(true) makes starting an intent that nothing resolves fail, so the first
        // tap finds no market app and must show a toast instead.
        shadowOf(app).checkActivities(true);
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnrate).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("couldn't launch the market", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OWN));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // With a resolver registered for the market intent, the second tap starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        home.findViewById(R.id.btnrate).performClick();
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void privacyShowsPolicy() {
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btnprivacy).performClick();
        PrivacyPolicyActivity privacy = next(home, PrivacyPolicyActivity.class);
        TextView text = privacy.findViewById(R.id.txt_privacy);
        assertTrue(text.isShown());
        // The screen shows the text of R.string.privacy_policy.
        assertEquals(privacy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void panelsShowOneAtATime() {
        Neev_MainActivity home = startHome();
        View blend = home.findViewById(R.id.rl_blend), mix = home.findViewById(R.id.rl_mix),
                mirror = home.findViewById(R.id.rl_Mirror);
        home.findViewById(R.id.btnBlend).performClick();
        assertEquals("blend", Arrays.asList(true, false, false),
                Arrays.asList(blend.isShown(), mix.isShown(), mirror.isShown()));
        // hold turns true when the blend panel opens, and false when mix opens.
        assertTrue(Neev_Utils.hold);
        assertTrue(home.findViewById(R.id.btnCamera).isShown());
        home.findViewById(R.id.btnMix).performClick();
        assertEquals("mix", Arrays.asList(false, true, false),
                Arrays.asList(blend.isShown(), mix.isShown(), mirror.isShown()));
        assertFalse(Neev_Utils.hold);
        home.findViewById(R.id.btn_MirrorMagic).performClick();
        assertEquals("mirror", Arrays.asList(false, false, true),
                Arrays.asList(blend.isShown(), mix.isShown(), mirror.isShown()));
        // From the mirror panel, the first tap opens blend and the second closes it; closing
        // leaves hold true.
        home.findViewById(R.id.btnBlend).performClick();
        home.findViewById(R.id.btnBlend).performClick();
        assertEquals("closed", Arrays.asList(false, false, false),
                Arrays.asList(blend.isShown(), mix.isShown(), mirror.isShown()));
        assertTrue("closing keeps hold", Neev_Utils.hold);
    }

    @Test
    public void otherAppsListsUninstalledAndCountsTaps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "neev.infotech.namearttext";
        // Installed before the home screen starts; the strip is expected to hold two rows.
        shadowOf(app.getPackageManager()).installPackage(installed);
        AtomicInteger fetches = new AtomicInteger();
        // Counts the tasks handed to the executor, still running each one inline, to show that the
        // list is fetched once.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches.incrementAndGet();
            task.run();
        });
        Neev_MainActivity home = startHome();
        idle();
        assertEquals("one list fetch", 1, fetches.get());
        assertTrue(home.findViewById(R.id.add_scroll).isShown());
        Neev_HorizontalListView1 strip = home.findViewById(R.id.gridViewapps);
        assertEquals(2, strip.getChildCount());
        assertEquals("Photo Collage Maker", ((TextView) strip.getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("Mirror Camera", ((TextView) strip.getChildAt(1).findViewById(R.id.title)).getText());

        // The first row's icon comes from the server.
        ImageView icon = strip.getChildAt(0).findViewById(R.id.icon);
        // Icons arrive after the rows; waitFor polls up to 500 times, 10 ms apart.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        int got = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2),
                served = BitmapFactory.decodeFile("stubs/com/onlineicon/icons/neev.infotech.photocollage.png").getPixel(48, 48);
        for (int shift = 0; shift < 24; shift += 8) {
            // Shifts 0, 8 and 16 pick blue, green and red, each within 8, and alpha is not
            // compared; the served file's pixel (48, 48) is matched against the shown centre.
            assertEquals(served >> shift & 0xff, got >> shift & 0xff, 8);
        }

        View row = strip.getChildAt(1);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + 10;
        // A touch 10 px below the second row's top, down and up in place, counts as a tap on that
        // row.
        stroke(strip, x, y, x, y);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=neev.infotech.mirrorcamera", market.getDataString());
        // The first row's install button opens its market page.
        strip.getChildAt(0).findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=neev.infotech.photocollage",
                shadowOf(home).getNextStartedActivity().getDataString());
        // Click reports reach the server from another thread; this waits up to 100 × 50 ms for
        // both.
        for (int i = 0; i < 100 && server.getClicks().size() < 2; i++) {
            Thread.sleep(50);
        }
        // Each record is the tapped package, this package and "icon"; a set ignores the order of
        // arrival.
        assertEquals(new HashSet<>(Arrays.asList("neev.infotech.mirrorcamera " + OWN + " icon",
                "neev.infotech.photocollage " + OWN + " icon")), new HashSet<>(server.getClicks()));
    }

    @Test
    public void offlineHidesStripAndToasts() {
        // No active network makes the home screen treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Neev_MainActivity home = startHome();
        idle();
        assertFalse(home.findViewById(R.id.add_scroll).isShown());
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }

    /** Tells finishAffinity (the whole app) from finish (this screen). */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Static because the test cannot reach the shadow instance; reset at the start of the
         * test.
         */
        static boolean called;

        @Implementation
        @Override
        protected void finishAffinity() {
            called = true;
            super.finishAffinity();
        }
    }

    @Test
    @Config(shadows = AffinityShadow.class)
    public void backAsksToExit() {
        AffinityShadow.called = false;
        Neev_MainActivity home = startHome();
        home.onBackPressed();
        ExitActivity exit = next(home, ExitActivity.class);
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());
        // No closes only the dialog; the home screen stays.
        assertFalse(AffinityShadow.called);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = next(home, ExitActivity.class);
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
        // Yes closes the whole app through finishAffinity.
        assertTrue("yes closes the app", AffinityShadow.called);
    }
}
