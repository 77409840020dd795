// Stand-in for the appcompat-v7 Toolbar, which no registry here serves: a FrameLayout holding the
// views its layout gives it (placed by layout_gravity); the content insets are kept on top of the
// layout's own horizontal padding.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    private int basePaddingLeft;
    private int basePaddingRight;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        keepBasePadding();
    }

    private void keepBasePadding() {
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();
    }

    /**
     * Insets become padding here; the library keeps them apart from padding.
     */
    public void setContentInsetsAbsolute(int contentInsetLeft, int contentInsetRight) {
        setPadding(basePaddingLeft + contentInsetLeft, getPaddingTop(),
                basePaddingRight + contentInsetRight, getPaddingBottom());
    }
}
