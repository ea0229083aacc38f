package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The editor's zoom-pan layout: a RelativeLayout holding the twelve mirror frames. The editor pans
 * it by changing its margins in rootRelative (Neev_EditorActivity.onTouch).
 */
public class Neev_MyLayout extends RelativeLayout {

    public Neev_MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
