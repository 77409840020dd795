// Stand-in for the Android support library's SwipeRefreshLayout, which no registry here serves: it
// wraps a scrolling list; a pull down by touch while the list is at its top, released past a
// trigger distance, starts refreshing and calls OnRefreshListener.onRefresh(). While refreshing (or
// pulling) a bar in the first scheme colour shows at the edge. Disabled or refreshing, it lets the
// touches pass to the list.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float TRIGGER_DP = 64;
    private static final float BAR_DP = 4;

    private final int touchSlop;
    private final float density;
    private final Paint barPaint = new Paint();
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float pulled;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(0xff000000);
        setWillNotDraw(false);
    }

    /** True when the pull is upwards at the bottom of the list (the bottom stand-in). */
    protected boolean pullsFromBottom() {
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            barPaint.setColor(getContext().getColor(colorResIds[0]));
            invalidate();
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return isEnabled() && !refreshing || super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // the list asks this while it would scroll; a pull at its end stays ours to see
        if (!disallow || canTargetScroll()) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** Follows the gesture; true while this layout owns it as a pull. */
    private boolean track(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = pullsFromBottom() ? downY - ev.getY() : ev.getY() - downY;
                if (!dragging && distance > touchSlop && !canTargetScroll()) {
                    dragging = true;
                }
                if (dragging) {
                    pulled = Math.max(0, distance);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && pulled >= TRIGGER_DP * density) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                pulled = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pulled = 0;
                invalidate();
                break;
        }
        return dragging;
    }

    private boolean canTargetScroll() {
        View target = findTarget(this);
        if (target == null) {
            return false;
        }
        int direction = pullsFromBottom() ? 1 : -1;
        if (target instanceof AbsListView) {
            return ((AbsListView) target).canScrollList(direction);
        }
        return target.canScrollVertically(direction);
    }

    /**
     * Searches nested children for a list or scroll view; the library targets its first direct
     * child.
     */
    private static View findTarget(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findTarget((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return group.getChildCount() > 0 ? group.getChildAt(0) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float part = refreshing ? 1f : Math.min(1f, pulled / (TRIGGER_DP * density));
        if (part > 0) {
            float barHeight = BAR_DP * density;
            float top = pullsFromBottom() ? getHeight() - barHeight : 0;
            float width = getWidth() * part;
            float left = (getWidth() - width) / 2;
            canvas.drawRect(left, top, left + width, top + barHeight, barPaint);
        }
    }
}
