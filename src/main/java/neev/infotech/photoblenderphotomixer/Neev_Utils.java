package neev.infotech.photoblenderphotomixer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Static hand-over between screens: pictures and flags pass through these fields, not extras.
 */
public class Neev_Utils {

    /** The last crop of Neev_CropImageActivity. */
    public static Bitmap bits;
    /** True when the blend panel was opened last: the crop then goes to Neev_AdjustBlender. */
    public static boolean hold;
    /** The gallery pick and its file path, read by the crop screen. */
    public static Uri selectedImageUri;
    public static String pth;
    /** The sticker source before and after Neev_StickerCropActivity. */
    public static Bitmap stickerdummy;
    /** The cut sticker that Neev_StickerEditActivity hands on. */
    public static Bitmap stickerb;
    /** The picture that the eraser screen edits. */
    public static Bitmap resulting;
    /** A transparent foreground kept for the mix screen; null drops the old foreground. */
    public static Bitmap setTransperent;
    /** True when the sticker edit screen answers its caller instead of opening the editor. */
    public static boolean ismixormirror;
    public static boolean isPathSelected;

    /** Brush-size thumbs of the painted mask, unselected and selected. */
    public static int[] mStrokeSizer = {R.drawable.brush_size_1, R.drawable.brush_size_2,
            R.drawable.brush_size_3, R.drawable.brush_size_4, R.drawable.brush_size_5,
            R.drawable.brush_size_6};
    public static int[] mStrokeSelected = {R.drawable.brush_size_1_sel, R.drawable.brush_size_2_sel,
            R.drawable.brush_size_3_sel, R.drawable.brush_size_4_sel, R.drawable.brush_size_5_sel,
            R.drawable.brush_size_6_sel};
}
