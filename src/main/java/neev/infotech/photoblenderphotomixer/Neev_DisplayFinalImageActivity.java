/*
 * Decodes the file named by the intent into the one image view. It reads the file at a
 * power-of-two reduction that still covers the screen height and width, and does nothing more
 * after onCreate.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;

/**
 * Final image screen: shows the saved picture whose file path comes in the extra "ImagePath".
 */
public class Neev_DisplayFinalImageActivity extends Activity {

    ImageView finalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_display_final_image);
        finalImage = (ImageView) findViewById(R.id.finalImage);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The extra must be present, since a null path makes the File constructor throw.
        finalImage.setImageBitmap(Neev_AdjustBitmap.decodeFile(new File(getIntent().getStringExtra("ImagePath")),
                metrics.heightPixels, metrics.widthPixels));
    }
}
