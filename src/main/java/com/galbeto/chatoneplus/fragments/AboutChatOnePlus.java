package com.galbeto.chatoneplus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;

/**
 * About screen from the home drawer: what the app is, its version, and where to find and reach us.
 */
public class AboutChatOnePlus extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager adds the view to the container, so it is not attached here.
        View rootView = inflater.inflate(R.layout.fragment_about_chat_one_plus, container, false);

        TextView tvAbout = (TextView) rootView.findViewById(R.id.textViewAbout);
        TextView tvVersion = (TextView) rootView.findViewById(R.id.textViewAboutVersion);
        TextView tvWebsite = (TextView) rootView.findViewById(R.id.textViewAboutWebsite);
        TextView tvContact = (TextView) rootView.findViewById(R.id.textViewAboutContact);

        tvAbout.setText(R.string.about_chat_one_1);
        // about_version holds one format argument, filled with the app's version name.
        tvVersion.setText(getString(R.string.about_version, Utils.getVersionName(getActivity())));
        // The site is shown as it is stored in Constants.WEBSITE.
        tvWebsite.setText(Constants.WEBSITE);
        // The constant is a mailto: link; only the address is shown, and autoLink makes it a link
        // again.
        tvContact.setText(Constants.CONTACT_US_EMAIL_ID.replace("mailto:", ""));
        return rootView;
    }
}
