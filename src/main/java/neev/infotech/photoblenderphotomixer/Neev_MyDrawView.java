package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.view.View;

/**
 * A drawing view; Neev_EditEffectActivity only names it as a field type.
 */
public class Neev_MyDrawView extends View {

    public Neev_MyDrawView(Context context) {
        super(context);
    }
}
