package com.galbeto.chatoneplus.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galbeto.chatoneplus.quickbloxhandler.IncomeCallListenerService;
import com.galbeto.chatoneplus.utils.Constants;

/**
 * Base of the screens that take part in calls. It tells the subclass the connection state when the
 * activity starts and again on every connectivity change, starts the call listener service, and
 * times a connected call.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Log tag for the call timer.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    private BroadcastReceiver connectivityReceiver;
    private long timerStartedAt;
    private boolean timerRunning;

    /**
     * Called with true while a network is connected and false while none is.
     */
    abstract void processCurrentConnectionState(boolean isConnected);

    @Override
    protected void onStart() {
        super.onStart();
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast handed over at registration repeats the state already
                // reported below.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                processCurrentConnectionState(isConnected());
            }
        };
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 the receiver can be registered as not exported, so other apps cannot
        // deliver broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, intentFilter);
        }
        // The first report comes from here rather than the receiver, because the sticky broadcast
        // at registration is skipped.
        processCurrentConnectionState(isConnected());
    }

    @Override
    protected void onStop() {
        // Set back to null once unregistered, so a second onStop does not unregister again;
        // Android throws IllegalArgumentException for a receiver that is not registered.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onStop();
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the screen is told it is offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Starts the call listener service, which logs in to the chat service with these credentials
     * and reports back through a pending result for LOGIN_TASK_CODE.
     */
    public void startIncomeCallListenerService(String login, String password, int startServiceVariant) {
        // From Android 12 every PendingIntent must state its mutability. FLAG_MUTABLE lets the
        // service add its result extras when it sends the result back.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = createPendingResult(Constants.LOGIN_TASK_CODE, new Intent(), flags);
        Intent intent = new Intent(this, IncomeCallListenerService.class);
        intent.putExtra(Constants.LOGIN, login);
        intent.putExtra(Constants.PASSWORD, password);
        intent.putExtra(Constants.START_SERVICE_VARIANT, startServiceVariant);
        intent.putExtra(Constants.PARAM_PINTENT, pendingIntent);
        startService(intent);
    }

    /**
     * Starts timing a connected call.
     */
    protected void startTimer() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so a
        // clock adjustment mid-call does not skew the duration.
        timerStartedAt = SystemClock.elapsedRealtime();
        timerRunning = true;
    }

    /**
     * Stops timing the call; a timer that was never started stops silently.
     */
    protected void stopTimer() {
        if (timerRunning) {
            // Whole seconds, rounded down. For example, started at 10 000 ms and stopped at 73 500
            // ms gives 63 s.
            long seconds = (SystemClock.elapsedRealtime() - timerStartedAt) / 1000;
            Log.d(TAG, "Call lasted " + seconds + " s");
            timerRunning = false;
        }
    }
}
