/*
 * Gets a Google Cloud Messaging registration id on a background AsyncTask, saves it in preferences
 * under "device_reg_id", and passes it to the caller's GcmHelperGetRegId callback on the main
 * thread. Because regid is reset to the empty string just before the check, each call runs the
 * registration task. The static fields are shared by all calls.
 */
package com.galbeto.chatoneplus.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmHelper {

	static SharedPreferences pref;
	/**
	 * Created lazily on the first registration and reused by later calls.
	 */
	static GoogleCloudMessaging gcm;
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static String TAG = GcmHelper.class.getSimpleName();
	static String regid;

	public interface GcmHelperGetRegId {

		void onComplete(String device_gcm_id);

	}

	public static void getRegId(final Context context,
			final GcmHelperGetRegId gcmHelperGetRegId) {
		pref = PreferenceManager.getInstance(context);
		regid = "";
		if (regid.equals("")) {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String msg = "";
					try {
						if (gcm == null) {
							gcm = GoogleCloudMessaging
									.getInstance(context.getApplicationContext());
						}
						// register blocks on the network, so it must stay inside doInBackground.
						// An IOException skips the preference write.
						regid = gcm.register(SENDER_ID);
						Log.i(TAG, "Device registered, registration ID=" + regid);

						// Persist the registration id.
						pref.edit().putString("device_reg_id", regid).commit();
					} catch (IOException ex) {
						msg = "Error :" + ex.getMessage();
					}
					return msg;
				}

				@Override
				protected void onPostExecute(String msg) {
					// The callback gets the shared static regid, not msg. If register threw, regid
					// is still the empty string set at the start of this call (unless another call
					// changed it), so callers see "" on failure.
					gcmHelperGetRegId.onComplete(regid);
				}
			}.execute(null, null, null);
		} else {
			gcmHelperGetRegId.onComplete(regid);
			Log.i(TAG, "Device registered, registration ID=" + regid);
		}
	}

}
