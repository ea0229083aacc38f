package neev.infotech.photoblenderphotomixer;

import android.graphics.Bitmap;

/**
 * Sticker crop screen: the crop screen on Neev_Utils.stickerdummy; done writes the crop back to
 * it and answers RESULT_OK.
 */
public class Neev_StickerCropActivity extends Neev_CropImageActivity {

    @Override
    protected Bitmap loadPicture() {
        return Neev_Utils.stickerdummy;
    }

    @Override
    protected void onCropped(Bitmap crop) {
        Neev_Utils.stickerdummy = crop;
        setResult(RESULT_OK);
        finish();
    }
}
