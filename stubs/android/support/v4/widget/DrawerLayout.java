// Stand-in for the Android support library's DrawerLayout, which no registry here serves: the
// content is the first child, a child with layout_gravity start/left (or end/right) is a drawer.
// A closed drawer is hidden; an open one is shown over the content. Opening and closing tell the
// DrawerListener at once (no animation); a tap on the content outside an open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) {
            child.setVisibility(GONE);
        }
    }

    public void openDrawer(View drawerView) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a drawer");
        }
        if (drawerView.getVisibility() != VISIBLE) {
            drawerView.setVisibility(VISIBLE);
            drawerView.bringToFront();
            dispatchMove(drawerView, true);
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerOpen(child)) {
                child.setVisibility(GONE);
                dispatchMove(child, false);
            }
        }
    }

    public boolean isDrawerOpen(View drawerView) {
        return isDrawerView(drawerView) && drawerView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerOpen(child) && !isOver(child, ev)) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasOpenDrawer()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawers();
        }
        return true;
    }

    private boolean hasOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawerOpen(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean isOver(View child, MotionEvent ev) {
        return ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                && ev.getY() >= child.getTop() && ev.getY() < child.getBottom();
    }

    private boolean isDrawerView(View child) {
        if (child == null || child.getParent() != this
                || !(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        // Start and end are masked to plain left and right here, so a start drawer always counts
        // as the left one whatever the layout direction; the support library's DrawerLayout
        // instead resolves start and end against the layout direction, so in a right-to-left
        // layout a start drawer sits on the right.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    private void dispatchMove(View drawerView, boolean opened) {
        if (listener == null) {
            return;
        }
        listener.onDrawerStateChanged(STATE_SETTLING);
        listener.onDrawerSlide(drawerView, opened ? 1f : 0f);
        if (opened) {
            listener.onDrawerOpened(drawerView);
        } else {
            listener.onDrawerClosed(drawerView);
        }
        listener.onDrawerStateChanged(STATE_IDLE);
    }
}
