/*
 * Shows the user-preferences layout and makes this activity the click listener for its profile and
 * questions views; onClick has an empty body, so taps on either have no effect.
 */
package com.galbeto.chatoneplus.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;

public class PreferenceActivity extends AppCompatActivity implements View.OnClickListener{

    TextView selectProfile, selectQuestions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_preferences);

        selectProfile = (TextView)findViewById(R.id.profile);
        selectQuestions = (TextView)findViewById(R.id.questions);

        // Both views share this single listener, so any handling in onClick has to tell them apart
        // by the clicked view.
        selectProfile.setOnClickListener(this);
        selectQuestions.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

    }
}
