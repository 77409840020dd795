/*
 * Shows the ringing screen for an incoming call. It reads the caller from DataHolder's active user
 * and the call type from the current session. Accept hands the caller's id to CallActivity to open
 * the conversation screen in the INCOMING direction, and reject asks CallActivity to reject the
 * session. Both actions disable the buttons first.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.CallActivity;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.Collections;

/**
 * The ringing screen of an incoming call: who calls and whether it is an audio or a video call,
 * with accept and reject.
 */
public class IncomeCallFragment extends Fragment {

    /**
     * Kept as fields so enableButtons can reach them from the click listeners.
     */
    private Button btnAccept;
    private Button btnReject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income_call, container, false);

        TextView callerName = (TextView) view.findViewById(R.id.friend_name);
        ImageView callerPic = (ImageView) view.findViewById(R.id.friend_pic);
        TextView callType = (TextView) view.findViewById(R.id.call_type);
        btnAccept = (Button) view.findViewById(R.id.button_accept);
        btnReject = (Button) view.findViewById(R.id.button_reject);

        // Set by IncomeCallListenerService in onReceiveNewSession from the local database. When
        // the database has no match, the placeholder name is shown instead.
        User caller = DataHolder.getInstance().getActiveQBUser();
        if (caller != null) {
            callerName.setText(caller.getName());
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(caller.getPicURL(), callerPic,
                        Utils.getDisplayImageOption(R.drawable.default_profile_ico));
            }
        } else {
            callerName.setText(R.string.call_unknown_caller);
        }

        QBRTCSession session = DataHolder.getCurrentSession();
        // Only a video conference type shows "video". A null session, or any other type, shows
        // "audio".
        if (session != null && QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.equals(session.getConferenceType())) {
            callType.setText(R.string.call_incoming_video);
        } else {
            callType.setText(R.string.call_incoming_audio);
        }

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is read again at click time. If there is none, the tap does nothing
                // and the buttons stay enabled.
                QBRTCSession session = DataHolder.getCurrentSession();
                if (session == null) {
                    return;
                }
                // Disabling first stops a double tap from adding two conversation screens. The
                // caller is passed as the only opponent, with INCOMING, the direction under which
                // BaseConversationFragment accepts rather than starts the session.
                enableButtons(false);
                ((CallActivity) getActivity()).addConversationFragment(Collections.singletonList(session.getCallerID()),
                        session.getConferenceType(), Constants.CALL_DIRECTION_TYPE.INCOMING);
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are disabled before delegating. Unlike accept, reject does not check
                // here whether a session exists.
                enableButtons(false);
                ((CallActivity) getActivity()).rejectCurrentSession();
            }
        });
        return view;
    }

    private void enableButtons(boolean enabled) {
        // There is no null check. The method is only called from the click listeners, which exist
        // only after the buttons are bound.
        btnAccept.setEnabled(enabled);
        btnReject.setEnabled(enabled);
    }
}
