package neev.infotech.photoblenderphotomixer;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes views from a 1080 x 1920 pixel design, so they keep their share of any screen.
 */
public class Help {

    /**
     * Sets the view's width and height, given in design pixels, scaled by the screen width, or by
     * the screen height when byHeight is true. Both sides take the same scale, so the shape is kept.
     */
    public static void setSize(View view, int width, int height, boolean byHeight) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float scale = byHeight ? dm.heightPixels / 1920f : dm.widthPixels / 1080f;
        view.getLayoutParams().width = (int) (width * scale);
        view.getLayoutParams().height = (int) (height * scale);
    }
}
