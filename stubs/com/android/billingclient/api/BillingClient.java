/*
 * Stand-in for Google Play Billing (the Play Store's in-app purchase service), which cannot be
 * reached here. It offers only what the premium plans screen calls: start a purchase for a product
 * key and answer, on the main thread, whether it was paid. It answers UNPAID: no purchase is ever
 * made here. Only a test's own call to setNextPurchasePaidForTest makes the next answer paid; no
 * app code calls it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    /**
     * Told how a purchase ended.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(String productKey, boolean paid);
    }

    private static boolean nextPurchasePaid;

    private final Activity activity;

    public BillingClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the next purchase of a product key answers paid (true) or unpaid (false).
     */
    public static synchronized void setNextPurchasePaidForTest(boolean paid) {
        nextPurchasePaid = paid;
    }

    private static synchronized boolean takeNextPurchasePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    /**
     * Starts the purchase of one product; the listener hears the answer later on the main thread.
     * A purchase without a product key is never paid.
     */
    public void launchPurchase(final String productKey, final PurchaseListener listener) {
        final boolean paid = productKey != null && productKey.length() > 0 && takeNextPurchasePaid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onPurchaseFinished(productKey, paid);
                }
            }
        });
    }
}
