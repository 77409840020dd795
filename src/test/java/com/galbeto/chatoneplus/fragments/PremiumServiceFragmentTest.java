/*
 * Tests the premium plans screen opened from the first drawer item of HomeMain, and the standalone
 * PremiumServicesActivity. The plan test buys Silver twice, first unpaid and then paid. It checks
 * the toasts, the server's activation status and the list rows before and after activation. Rows
 * are read through `row`, which builds a fresh view from the adapter.
 */
package com.galbeto.chatoneplus.fragments;

import static com.galbeto.chatoneplus.activities.HomeMainTest.clickDrawerItem;
import static com.galbeto.chatoneplus.activities.HomeMainTest.shown;
import static com.galbeto.chatoneplus.activities.HomeMainTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.inappbilling.PremiumServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PremiumServiceFragmentTest extends AppTestCase {

    @Test
    public void onlyAPaidPurchaseActivatesThePlan() throws Exception {
        String ann = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        HomeMain home = startHome(ann);
        clickDrawerItem(home, 0);
        assertTrue(shown(home) instanceof PremiumServiceFragment);
        final ListView plans = shown(home).getView().findViewById(R.id.listViewPlans);
        idleUntil(() -> plans.getAdapter() != null);
        assertEquals(3, plans.getAdapter().getCount());
        assertEquals("Silver", row(plans, 0, R.id.plan_name));
        assertEquals("Get Featured", row(plans, 0, R.id.plan_validity));

        // An unpaid purchase must show a toast and leave the server's activation status at "0".
        plans.performItemClick(null, 0, 0);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("0", post("fetch_plans", "userid", ann).getJSONArray("plans").getJSONObject(0).getString("activation_status"));

        // Holds the current adapter, because activation replaces it, and that replacement is what
        // the wait below watches for.
        final Object unpaidList = plans.getAdapter();
        BillingClient.setNextPurchasePaidForTest(true);
        long before = System.currentTimeMillis();
        plans.performItemClick(null, 0, 0);
        idleUntil(() -> plans.getAdapter() != unpaidList);
        assertEquals("Silver plan activated", ShadowToast.getTextOfLatestToast());
        assertEquals("Active", row(plans, 0, R.id.plan_name));
        assertEquals("Silver", row(plans, 0, R.id.plan_amount));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // 7 days in ms. The shown expiry is checked against the times just before and just after
        // the purchase, because the minute can roll over while it runs.
        long week = 7L * 24 * 60 * 60 * 1000;
        String shownExpiry = row(plans, 0, R.id.plan_validity);
        assertTrue(shownExpiry, shownExpiry.equals("Expire on " + date.format(new Date(before + week)))
                || shownExpiry.equals("Expire on " + date.format(new Date(System.currentTimeMillis() + week))));
        // Only the bought plan changes, and the next plan still offers "Get Featured".
        assertEquals("Get Featured", row(plans, 1, R.id.plan_validity));

        // Clicking an active plan is refused at once with a toast, with no wait needed.
        plans.performItemClick(null, 0, 0);
        assertEquals("This plan is already active", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumServicesScreenShowsItsLayout() {
        PremiumServicesActivity screen = Robolectric.buildActivity(PremiumServicesActivity.class).setup().get();
        // The first child of the content root is the screen's layout, and its first child is the
        // title TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Premium Services", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    private static String row(ListView list, int position, int id) {
        // Builds a new row from the adapter instead of reading laid-out children, so any position
        // can be read whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
