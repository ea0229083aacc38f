package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave the app: yes closes it, no goes back to the home screen.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    /** Yes: finishes this screen and every screen under it. */
    public void onYes(View view) {
        finishAffinity();
    }

    /** No: back to the home screen under this one. */
    public void onNo(View view) {
        finish();
    }
}
