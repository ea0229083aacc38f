/*
 * Builds a view for every adapter position when the data changes, places the views left to right
 * from x = 0, and scrolls the view itself to show part of that strip. The observer and setAdapter
 * only raise dataChanged and request layout, and onLayout does the rebuild. The intercept step and
 * onTouchEvent share downX, lastX and dragging, so a drag begun on a row's button still scrolls,
 * and a touch kept within the slop ends as an item click.
 */
package neev.infotech.photoblenderphotomixer;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's rows side by side, scrolled by dragging; a tap on a row
 * performs the item click. It holds every row at once, which suits the short other-apps strip.
 */
public class Neev_HorizontalListView1 extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    /**
     * Any change or invalidation only marks the rows stale; they are rebuilt on the next layout
     * pass, not here.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public Neev_HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer trigger layout here, and
        // the scroll returns to the start for the new data.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            removeAllViewsInLayout();
            // getView gets no recycled view, so each rebuild makes fresh rows for every position.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, this);
                LayoutParams params = row.getLayoutParams();
                addViewInLayout(row, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
            dataChanged = false;
        }
        // Rows take their natural width and at most the view's height; with widths 100 and 150
        // they sit at 0–100 and 100–250.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            row.layout(x, 0, x + row.getMeasuredWidth(), row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
    }

    /** Takes the touch from a row (e.g. its button) once the finger moves sideways. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down resets the state. Once the finger passes the touch slop, returning true takes the
        // rest of the gesture from the row, and onTouchEvent then scrolls from the lastX set here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The scroll is kept between 0 and the last row's right edge minus the view
                    // width. With that edge at 600 and a width of 400, a drag that would reach 230
                    // stops at 200.
                    int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
                    int max = Math.max(0, end - getWidth());
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Rows are laid out in unscrolled coordinates, so the scroll offset is added
                    // to the touch x before the hit test.
                    int at = (int) x + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        if (at >= row.getLeft() && at < row.getRight()) {
                            performItemClick(row, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
