package com.galbeto.chatoneplus.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

/**
 * Receives a GCM push (com.google.android.c2dm.intent.RECEIVE) and starts GcmMessageHandler with
 * the push extras. A partial wake lock keeps the device awake until the handler has processed the
 * intent and calls completeWakefulIntent with it.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    // The id of the wake lock held for a started handler intent travels in this extra.
    private static final String EXTRA_WAKE_LOCK_ID = "com.galbeto.chatoneplus.gcm.wake_lock_id";

    // A lock whose handler never completes is released after this many milliseconds.
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    /**
     * Locks by id. Every read and write synchronizes on this map, which also guards
     * nextWakeLockId.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Ids start at 1, because 0 is what completeWakefulIntent reads when the extra is missing.
     */
    private static int nextWakeLockId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent handlerIntent = new Intent(context, GcmMessageHandler.class);
        if (intent.getExtras() != null) {
            handlerIntent.putExtras(intent.getExtras());
        }
        startWakefulService(context, handlerIntent);
    }

    /**
     * Starts the service and takes a wake lock for it. The lock is stored under the id put into the
     * intent, inside the same lock the release takes, so the handler cannot finish before the lock
     * is stored.
     */
    private static void startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            int id = nextWakeLockId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);

            ComponentName componentName = context.startService(intent);
            // When the service cannot be found no lock is taken; the id is used up, and completing
            // that intent returns false.
            if (componentName == null) {
                Log.d(TAG, "message handler not started");
                return;
            }

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "chatoneplus:gcm");
            // Not reference counted, so the single release in completeWakefulIntent frees it.
            wakeLock.setReferenceCounted(false);
            // If the handler never completes, the lock is released after the timeout.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            activeWakeLocks.put(id, wakeLock);
        }
    }

    /**
     * Releases the wake lock taken for this intent. Returns false when the intent carries no lock
     * or its lock is already gone.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // 0 is the default for a missing extra; ids are never 0.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            activeWakeLocks.remove(id);
            return true;
        }
    }
}
