// Stand-in for the SwipeRefreshLayoutBottom custom widget (android.support.library21.custom), a
// bottom twin of the support library's SwipeRefreshLayout, which no registry here serves: a pull
// up by touch while the wrapped list is at its bottom, released past the trigger distance, starts
// refreshing and calls OnRefreshListener.onRefresh() (the shared work is the SwipeRefreshLayout
// stand-in's).
package android.support.library21.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeRefreshLayoutBottom extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean pullsFromBottom() {
        return true;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
