/*
 * Checks the My creations screen opened from home. Solid-color pictures saved in the app-named
 * folder under external storage must be listed newest first. Tapping one must open the final-image
 * screen with that file's path, and with no pictures a notice shows instead. Colors, read back by
 * pixel, tell the pictures apart.
 */
package neev.infotech.photoblenderphotomixer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;

/** Home -> My creations: the saved pictures, newest first, and the one tapped. */
public class MyCreationTest extends AppTestBase {

    @Test
    public void listsSavedPicturesNewestFirstAndOpensTheTappedOne() {
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        folder.mkdirs();
        // The modification times of 1000_000 ms and 2000_000 ms, like the names, make this red
        // picture the older one, so it is expected second.
        File older = save(folder, "blurSnap_1000.jpg", Color.RED, 1000_000L);
        File newer = save(folder, "blurSnap_2000.jpg", Color.BLUE, 2000_000L);
        Neev_MyCreationActivity creations = open();

        GridView grid = creations.findViewById(R.id.gridCreations);
        assertEquals(View.GONE, creations.findViewById(R.id.noCreations).getVisibility());
        assertEquals(2, grid.getChildCount());
        assertEquals(Color.BLUE, pixel((ImageView) grid.getChildAt(0)));
        assertEquals(Color.RED, pixel((ImageView) grid.getChildAt(1)));

        // Position 1 holds the red, older picture, so its absolute path must arrive as the
        // ImagePath extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Neev_DisplayFinalImageActivity display = next(creations, Neev_DisplayFinalImageActivity.class);
        assertEquals(older.getAbsolutePath(), display.getIntent().getStringExtra("ImagePath"));
        assertEquals(Color.RED, pixel((ImageView) display.findViewById(R.id.finalImage)));
    }

    @Test
    public void withNothingSavedALineSaysSo() {
        Neev_MyCreationActivity creations = open();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.noCreations).getVisibility());
        // No folder is made in this test, so the adapter must hold no items.
        assertEquals(0, ((GridView) creations.findViewById(R.id.gridCreations)).getCount());
    }

    private Neev_MyCreationActivity open() {
        Neev_MainActivity home = startHome();
        home.findViewById(R.id.btn_creation).performClick();
        Neev_MyCreationActivity creations = next(home, Neev_MyCreationActivity.class);
        idle();
        return creations;
    }

    private static File save(File folder, String name, int color, long time) {
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(folder, name);
        // PNG is lossless, so the color read back from any pixel equals the one erased in.
        write(picture, file, Bitmap.CompressFormat.PNG);
        file.setLastModified(time);
        return file;
    }

    private static int pixel(ImageView view) {
        // Every pixel of a saved picture has the same color, so point (5,5) alone tells which file
        // a view shows.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }
}
