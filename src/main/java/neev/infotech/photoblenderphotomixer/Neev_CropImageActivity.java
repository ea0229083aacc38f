package neev.infotech.photoblenderphotomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen: the camera capture (extra "camera" = "cameraimage") or the gallery pick shows
 * fitted to the screen with a crop rectangle; done crops the full-resolution picture into
 * Neev_Utils.bits. From home ("isFromMain") it opens Neev_AdjustBlender (blend panel) or
 * Neev_EditEffectActivity; otherwise it answers RESULT_OK. Back leaves without a result.
 */
public class Neev_CropImageActivity extends Activity {

    /** "crop" once a crop was handed on; Neev_EditEffectActivity reads it, so it is never null. */
    public static String Opt = "";

    Neev_CropView cropView;
    ImageView back, done;
    Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_crop);
        picture = loadPicture();
        if (picture == null) {
            finish();
            return;
        }
        cropView = (Neev_CropView) findViewById(R.id.cropView);
        cropView.setImageBitmap(picture);

        back = (ImageView) findViewById(R.id.cropBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done = (ImageView) findViewById(R.id.cropDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = cropView.getCropRect();
                onCropped(Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height()));
            }
        });
    }

    /**
     * The camera capture, decoded bounded by the screen and turned upright, or the gallery pick
     * read through the content resolver and turned by the EXIF of its file; null when unreadable.
     */
    protected Bitmap loadPicture() {
        if ("cameraimage".equals(getIntent().getStringExtra("camera"))) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Bitmap bmp = Neev_AdjustBitmap.decodeFile(Neev_MainActivity.mFileTemp,
                    metrics.heightPixels, metrics.widthPixels);
            return bmp == null ? null : Neev_AdjustBitmap.adjustImageOrientation(Neev_MainActivity.mFileTemp, bmp);
        }
        Bitmap bmp;
        try (InputStream in = getContentResolver().openInputStream(Neev_Utils.selectedImageUri)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bmp != null && Neev_Utils.pth != null) {
            bmp = Neev_AdjustBitmap.adjustImageOrientation(new File(Neev_Utils.pth), bmp);
        }
        return bmp;
    }

    /** Hands the crop on as the caller asked. */
    protected void onCropped(Bitmap crop) {
        Neev_Utils.bits = crop;
        Opt = "crop";
        if (getIntent().getBooleanExtra("isFromMain", false)) {
            if (Neev_Utils.hold) {
                Neev_AdjustBlender.imageBit = crop;
                startActivity(new Intent(this, Neev_AdjustBlender.class));
            } else {
                startActivity(new Intent(this, Neev_EditEffectActivity.class));
            }
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
