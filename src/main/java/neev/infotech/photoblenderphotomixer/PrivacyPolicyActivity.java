/*
 * Inflates the privacy policy layout on creation; the activity keeps no state and takes no input.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy text.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
