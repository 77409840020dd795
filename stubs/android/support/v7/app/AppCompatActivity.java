// Stand-in for the appcompat-v7 AppCompatActivity, which no registry here serves: a support-v4 r7
// FragmentActivity whose getSupportActionBar() hands on to the framework action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Framework ActionBar here; the library returns its own support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
