// Stand-in for the appcompat-v7 ActionBarDrawerToggle, which no registry here serves: the
// DrawerLayout's DrawerListener; it follows the drawer's state and syncState() shows it on the
// framework action bar's home button (its content description: "open" while closed, "close" while
// open).
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private boolean drawerOpen;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(
                    drawerOpen ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    /**
     * Empty here; the library animates its drawer icon by slideOffset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerOpen = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerOpen = false;
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
