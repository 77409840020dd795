package com.galbeto.chatoneplus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;

/*
 * Can be Used to Show Alert Message
 */

public class MyDialogs {

    /**
     * The context of the caller that made this instance; its progress dialog shows on that screen.
     */
    private Context context;
    private static MyDialogs myDialogs;
    private ProgressDialog progressDialog;
    static Dialog alertDialog;

    private MyDialogs(Context context) {
        this.context = context;
    }

    /**
     * Makes a new instance on every call, so no progress dialog is shared between callers.
     */
    public static MyDialogs getInstance(Context context) {
        myDialogs = new MyDialogs(context);
        return myDialogs;
    }

    public ProgressDialog getProgressDialog()

    {
        // Made once per MyDialogs instance and reused after that.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(context);
        return progressDialog;
    }

    /**
     * Shows at most one alert at a time; while one is open, later calls do nothing and return the
     * dialog already showing.
     */
    public static Dialog showAlertDialog(final Context context, final Activity activity, final String message, final String title) {

        if (alertDialog == null) {
            // Inflated on the calling thread; only the build and show steps are moved to the UI
            // thread.
            final View view = activity.getLayoutInflater().inflate(R.layout.dialog_my, null, false);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        // an earlier request was shown first
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                    builder.setView(view);
                    ((TextView) view.findViewById(R.id.textViewDialogTitle)).setText(title);
                    ((TextView) view.findViewById(R.id.textViewDialogMsg)).setText(message);
                    // alertDialog is only set inside the runnable, so a call made off the UI
                    // thread returns null; a second call that got past the null check before it
                    // was set stops at the check above.
                    alertDialog = builder.create();
                    // Allow a later alert to be shown once this one is gone
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    // The title bar is hidden because the inflated layout has its own title text
                    // view.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ((Button) view.findViewById(R.id.buttonDialogOk)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

        }
        // May be null if the runnable has not run yet.
        return alertDialog;
    }
}
