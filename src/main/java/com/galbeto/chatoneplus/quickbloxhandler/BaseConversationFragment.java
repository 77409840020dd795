/*
 * Gives the base screen for a call in progress. A subclass supplies the layout through
 * getContentView. onCreate decides the call direction from the arguments. onCreateView binds the
 * views, shows the friend from DataHolder and wires hang-up to CallActivity and the mic toggle to
 * the current session. The first onStart then either starts the session (outgoing) or accepts it
 * (incoming). The status text and timer are static so CallActivity can update them without holding
 * the fragment.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.CallActivity;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.HashMap;

/**
 * The screen of a running call: the friend, the call status and the timer, with hang-up and mic
 * controls. It starts the current session (outgoing) or accepts it (incoming); CallActivity
 * updates Status and timrstatus as the call goes on.
 */
public abstract class BaseConversationFragment extends Fragment {

    /**
     * Static, so each onCreateView overwrites both fields with the newest inflated views. Any code
     * using them sees the latest fragment's widgets.
     */
    public static TextView Status;
    public static Chronometer timrstatus;

    private Constants.CALL_DIRECTION_TYPE callDirectionType;
    private Button btnHangUp;
    private ToggleButton btnMic;
    /**
     * Per-instance guard that makes start or accept happen once, even though onStart runs again
     * every time the fragment comes back to the foreground.
     */
    private boolean callInitiated;

    protected abstract int getContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The direction arrives as an enum ordinal, with OUTGOING as the default when the key
            // is missing. For example, an argument equal to INCOMING.ordinal() maps back to
            // INCOMING. An int outside the enum's range throws ArrayIndexOutOfBoundsException, and
            // reordering the enum constants changes what stored ordinals mean.
            callDirectionType = Constants.CALL_DIRECTION_TYPE.values()[getArguments().getInt(
                    Constants.CALL_DIRECTION_TYPE_EXTRAS, Constants.CALL_DIRECTION_TYPE.OUTGOING.ordinal())];
        } else {
            // No arguments at all is treated as an outgoing call.
            callDirectionType = Constants.CALL_DIRECTION_TYPE.OUTGOING;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);

        Status = (TextView) view.findViewById(R.id.call_status);
        timrstatus = (Chronometer) view.findViewById(R.id.call_timer);
        btnHangUp = (Button) view.findViewById(R.id.button_hang_up);
        btnMic = (ToggleButton) view.findViewById(R.id.button_mic);

        showFriend((TextView) view.findViewById(R.id.friend_name), (ImageView) view.findViewById(R.id.friend_pic));
        // An outgoing call shows "calling" while waiting for the other side. An incoming call,
        // already accepted, shows "connecting".
        Status.setText(callDirectionType == Constants.CALL_DIRECTION_TYPE.OUTGOING
                ? R.string.call_status_calling : R.string.call_status_connecting);
        // Hidden here, and never shown again by this class, so whoever starts the timer must also
        // make it visible.
        timrstatus.setVisibility(View.GONE);

        btnHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are disabled first so a second tap cannot start another hang-up. The
                // cast assumes the host is CallActivity; any other host throws ClassCastException.
                actionButtonsEnabled(false);
                CallActivity callActivity = (CallActivity) getActivity();
                // The outgoing ring tone is stopped before hanging up, so it does not keep playing
                // while the session closes.
                callActivity.stopOutBeep();
                callActivity.hangUpCurrentSession();
            }
        });

        // Checked means the mic is on. It is set before the listener is attached, so this initial
        // state does not reach setAudioEnabled.
        btnMic.setChecked(true);
        btnMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The session is read again on every toggle. With no current session, only the
                // button's state changes.
                QBRTCSession session = DataHolder.getCurrentSession();
                if (session != null) {
                    session.setAudioEnabled(isChecked);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set even when the session is null. A session that becomes current later is
        // never started or accepted by this fragment instance.
        if (!callInitiated) {
            callInitiated = true;
            QBRTCSession session = DataHolder.getCurrentSession();
            if (session != null) {
                if (callDirectionType == Constants.CALL_DIRECTION_TYPE.OUTGOING) {
                    // Both branches pass an empty user-info map.
                    session.startCall(new HashMap<String, String>());
                } else {
                    session.acceptCall(new HashMap<String, String>());
                }
            }
        }
    }

    private void showFriend(TextView friendName, ImageView friendPic) {
        User friend = DataHolder.getInstance().getActiveQBUser();
        // With no active user, the name shows a placeholder and the picture keeps whatever the
        // layout defines.
        if (friend == null) {
            friendName.setText(R.string.call_unknown_caller);
            return;
        }
        friendName.setText(friend.getName());
        // displayImage needs a configured ImageLoader. When it is not initialized, loading is
        // skipped and the layout's image stays.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(friend.getPicURL(), friendPic,
                    Utils.getDisplayImageOption(R.drawable.default_profile_ico));
        }
    }

    public void actionButtonsEnabled(boolean enabled) {
        // The buttons are null before onCreateView. Only btnHangUp is checked because both buttons
        // are assigned together.
        if (btnHangUp != null) {
            btnHangUp.setEnabled(enabled);
            btnMic.setEnabled(enabled);
        }
    }
}
