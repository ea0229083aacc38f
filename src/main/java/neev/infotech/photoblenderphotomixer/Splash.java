package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home screen and finishes.
 */
public class Splash extends Activity {

    /** 0 lets the screens show their interstitial ads before moving on. */
    public static int checkAds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Neev_MainActivity.class));
        finish();
    }
}
