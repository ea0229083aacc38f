package neev.infotech.photoblenderphotomixer.stickers;

import android.content.Context;
import android.view.View;

/**
 * A one-finger sticker view; Neev_EditEffectActivity only keeps a list of them.
 */
public class Neev_SingleFingerView extends View {

    public Neev_SingleFingerView(Context context) {
        super(context);
    }
}
