/*
 * Shows the activity_premium_services layout as its screen and adds nothing beyond setting that
 * content view.
 */
package com.galbeto.chatoneplus.inappbilling;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galbeto.chatoneplus.R;

public class PremiumServicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_services);
    }
}
