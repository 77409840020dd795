/*
 * Shows the bundled user agreement page in a WebView, with one Continue button below it. Pressing
 * Continue stores the "first_lauch" flag as true and opens the Welcome screen in a new task. It
 * then finishes this screen and swaps it out with a zoom-in and top-to-bottom animation.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

public class PrivacyPolicy extends Activity {

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privacy_policy);

		pref = PreferenceManager.getInstance(PrivacyPolicy.this);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/html/user_agreement.html");

		Button buttonContinue = (Button) findViewById(R.id.buttonContinue);
		buttonContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit() writes the flag synchronously before Welcome starts, so the stored
				// value is already in place when the next screen reads preferences.
				pref.edit().putBoolean("first_lauch", true).commit();
				startActivity(new Intent(getApplicationContext(), Welcome.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
				// Called after finish() so these two animations replace the default transition
				// between this screen and Welcome.
				overridePendingTransition(R.anim.zoom_in, R.anim.top_to_bottom);
			}
		});
	}
}
