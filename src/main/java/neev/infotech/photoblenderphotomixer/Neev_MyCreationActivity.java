/*
 * Lists the .jpg files directly in the app-named folder on external storage, once, in onCreate,
 * and sorts them newest first by modification time. That one list is shared by the grid adapter
 * and the click handler, so a grid position is also an index into it. Nothing reloads the list
 * while the screen stays open.
 */
package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My creations: a grid of the pictures saved in <external storage>/<app_name>/, newest first; a
 * tap opens one in Neev_DisplayFinalImageActivity. With none saved, a line says so.
 */
public class Neev_MyCreationActivity extends Activity {

    GridView gridCreations;
    TextView noCreations;
    ArrayList<File> creations = new ArrayList<>();
    int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_my_creation);
        gridCreations = (GridView) findViewById(R.id.gridCreations);
        noCreations = (TextView) findViewById(R.id.noCreations);
        // A third of the screen width in pixels, used both as each thumbnail's side and as its
        // decode bound.
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        // The screens save blurSnap_<milliseconds>.jpg in this folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder does not exist or cannot be read, which leaves the
        // list empty and shows the empty-state line.
        if (saved != null) {
            for (File file : saved) {
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    creations.add(file);
                }
            }
        }
        // Descending by lastModified: b is compared with a, so a later time sorts earlier.
        Collections.sort(creations, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        noCreations.setVisibility(creations.isEmpty() ? View.VISIBLE : View.GONE);

        gridCreations.setAdapter(new CreationAdapter());
        gridCreations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Neev_MyCreationActivity.this, Neev_DisplayFinalImageActivity.class);
                // The tapped file's absolute path goes on as the extra the display screen reads.
                intent.putExtra("ImagePath", creations.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    /** One square thumbnail per saved picture. */
    class CreationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return creations.size();
        }

        @Override
        public Object getItem(int position) {
            return creations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled thumbnail is reused as is, but each call still decodes its file again. On
            // a 1080-pixel-wide screen thumbSize is 360, so a 2000 x 1500 picture is read with
            // sample size 4 at 500 x 375, and CENTER_CROP fills the square.
            ImageView thumb = (ImageView) view;
            if (thumb == null) {
                thumb = new ImageView(Neev_MyCreationActivity.this);
                thumb.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            thumb.setImageBitmap(Neev_AdjustBitmap.decodeFile(creations.get(position), thumbSize, thumbSize));
            return thumb;
        }
    }
}
