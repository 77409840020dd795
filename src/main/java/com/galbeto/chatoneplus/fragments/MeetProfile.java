/*
 * Shows the profile held in ChattingTempStorage and acts on it. onCreate reads the signed-in
 * user's id from preferences and whether the screen was opened from a feed. onCreateView binds the
 * views, and onActivityCreated takes the user, fills the views and wires the buttons. The like
 * icon sends a request through NetworkAPI and flips the local like state and count only when the
 * server reports success. Chat and calls hand this same User object to other screens, and back
 * swaps the host HomeMain to the Feeds or Meet fragment according to the stored flag.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.activities.PhotoAlbum;
import com.galbeto.chatoneplus.activities.UserFeedInfo;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.helper.UserInfoHelper;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.network.NetworkConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.HashMap;

/**
 * Another user's profile, the user being ChattingTempStorage.getCurrentViewProfile(): picture,
 * name and age, place, gender and profile likes, with like/unlike, chat, audio and video call,
 * the user's feeds and album. Opened from Meet (gender as the code "1"/"2") and from a feed's
 * poster (argument "fromfeed", gender as a word); back returns to the screen it came from.
 */
public class MeetProfile extends Fragment {

    /**
     * Kept from onCreate; the click handlers use it as the Context for new screens and, for back,
     * as the HomeMain host.
     */
    private Activity activity;
    private Context context;
    private SharedPreferences pref;
    private NetworkAPI networkAPI;
    private DataBase database;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private User user;
    private String userId;
    private boolean fromFeed;

    private ImageView ivProfilePic, ivProfileLike;
    private TextView tvName, tvPlace, tvGender, tvProfileLike, tvBack;
    private Button btnChat, btnAudioCall, btnVideoCall, btnFeeds, btnAlbum;
    private ProgressBar pbLike;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        context = activity;
        pref = PreferenceManager.getInstance(context);
        // Id of the signed-in user, sent as the liker in profileLike; it is empty when the
        // preference is absent.
        userId = pref.getString("user_id", "");
        database = new DataBase(context);

        Bundle bundle = getArguments();
        // Without arguments fromFeed stays false, so back leads to Meet.
        if (bundle != null) {
            fromFeed = bundle.getBoolean(Constants.FROMFEED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_meet_profile, container, false);

        tvBack = (TextView) view.findViewById(R.id.textViewMeetProfileBack);
        ivProfilePic = (ImageView) view.findViewById(R.id.imageViewMeetProfilePic);
        tvName = (TextView) view.findViewById(R.id.textViewMeetProfileName);
        tvPlace = (TextView) view.findViewById(R.id.textViewMeetProfilePlace);
        tvGender = (TextView) view.findViewById(R.id.textViewMeetProfileGender);
        tvProfileLike = (TextView) view.findViewById(R.id.textViewMeetProfileLike);
        ivProfileLike = (ImageView) view.findViewById(R.id.imageViewMeetProfileLike);
        pbLike = (ProgressBar) view.findViewById(R.id.progressBarMeetProfileLike);
        btnChat = (Button) view.findViewById(R.id.buttonMeetProfileChat);
        btnAudioCall = (Button) view.findViewById(R.id.buttonMeetProfileAudioCall);
        btnVideoCall = (Button) view.findViewById(R.id.buttonMeetProfileVideoCall);
        btnFeeds = (Button) view.findViewById(R.id.buttonMeetProfileFeeds);
        btnAlbum = (Button) view.findViewById(R.id.buttonMeetProfileAlbum);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        networkAPI = new NetworkAPI(context, activity);
        imageLoader = ImageLoader.getInstance();
        options = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 120);

        // Read once here; every click handler uses this same object, so a like changes the User
        // that chat and calls receive later.
        user = ChattingTempStorage.getCurrentViewProfile();

        // Must come after user is set, because setUserData and every listener read that field.
        setUserData();
        actionListeners();
    }

    private void setUserData() {

        imageLoader.displayImage(user.getPicURL(), ivProfilePic, options);

        // A missing birthday reaches the age helper as an empty string rather than null.
        String dob = user.getDob() == null ? "" : user.getDob();
        // The helper's text is appended straight after the name, with no separator added here.
        tvName.setText(user.getName() + UserInfoHelper.getAgeFromBirthday(dob));
        tvPlace.setText(user.getCity() + ", " + user.getCountry());

        // Meet's users carry the gender as a code, feeds' posters as a word.
        if (Constants.GENDER_MALE.equals(user.getGender())) {
            tvGender.setText("Male");
        } else if (Constants.GENDER_FEMALE.equals(user.getGender())) {
            tvGender.setText("Female");
        } else {
            tvGender.setText(user.getGender());
        }

        showProfileLike();
    }

    private void showProfileLike() {
        // Appending to "" turns the int count into the text shown.
        tvProfileLike.setText(getProfileLikeCount() + "");
        if (isProfileLiked()) {
            ivProfileLike.setImageResource(R.drawable.like_ico_active);
        } else {
            ivProfileLike.setImageResource(R.drawable.like_ico1);
        }
    }

    private boolean isProfileLiked() {
        // Only the text "true", in any letter case, counts as liked; null or any other value reads
        // as not liked.
        return "true".equalsIgnoreCase(user.isProfileLIke());
    }

    private int getProfileLikeCount() {
        // A count that is not a whole number, null and empty text included, reads as 0; for
        // example "12" gives 12 and "abc" gives 0.
        try {
            return Integer.parseInt(user.getLikeCounter());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void actionListeners() {

        ivProfileLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLike();
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chatting gets the user through ChattingTempStorage as well as through the
                // receiver id extra.
                ChattingTempStorage.setCurrentChatingFriend(user);
                Intent intent = new Intent(context, Chatting.class);
                intent.putExtra(Constants.INTENT_RECEIVER_ID, user.getId());
                intent.putExtra(Constants.FROMCHAT, true);
                startActivity(intent);
                // As the chat list does: Chatting brings HomeMain back, on this profile, when it closes.
                activity.finish();
            }
        });

        btnAudioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, Constants.CALL_MEDIA_TYPE_AUDIO);
            }
        });

        btnVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, Constants.CALL_MEDIA_TYPE_VIDEO);
            }
        });

        btnFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserFeedInfo.class);
                intent.putExtra("userFeed", user);
                startActivity(intent);
            }
        });

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoAlbum.class);
                intent.putExtra("CurrentUserId", user.getId());
                startActivity(intent);
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void call(QBRTCTypes.QBConferenceType callType, String mediaType) {
        // The call screen finds the friend in the local database by its QuickBlox id.
        database.insertUserInfo(user);
        // Runs after the insert, so the row already exists when the call screen looks the friend
        // up.
        HomeMain.callAudioVideo(callType, mediaType, user, database, context);
    }

    private void profileLike() {

        // Only the two ids are sent, not whether to like or unlike; the outcome is applied below
        // by toggling the local state.
        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        paramsHashMap.put(NetworkConstants.FRIENDID, user.getId());

        networkAPI.profilelike(paramsHashMap, new NetworkAPI.OnCompleteProfileLike() {

            @Override
            public void onStart() {
                // Disabling the icon while the request runs keeps a second tap from sending
                // another request before this one ends.
                ivProfileLike.setEnabled(false);
                pbLike.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(boolean result) {
                // Re-enabled whatever the result, so a failed request leaves the old state shown
                // and the user can tap again.
                ivProfileLike.setEnabled(true);
                pbLike.setVisibility(View.GONE);
                // The like is applied only once the server confirms it.
                if (result) {
                    int count = getProfileLikeCount();
                    if (isProfileLiked()) {
                        // Unlike: a count of 5 becomes 4; max keeps a count of 0, or one that
                        // failed to parse, from going to -1.
                        user.setLikeCounter(Math.max(count - 1, 0) + "");
                        user.setIsProfileLIke("false");
                    } else {
                        // Like: a count of 5 becomes 6.
                        user.setLikeCounter((count + 1) + "");
                        user.setIsProfileLIke("true");
                    }
                    // Redraws the count and icon from the updated User.
                    showProfileLike();
                }
            }
        });
    }

    private void goBack() {
        // The cast assumes the host activity is HomeMain; any other host throws ClassCastException
        // here.
        HomeMain homeMain = (HomeMain) activity;
        if (fromFeed) {
            homeMain.changeFragment(new Feeds());
            // Sets HomeMain's static tab marker and icon, so the tab bar shows Feeds as current.
            HomeMain.currentTab = HomeMain.feed;
            HomeMain.ivFeeds.setImageResource(R.drawable.feed_icon_active);
        } else {
            // Opens a new Meet fragment and marks only the Meet icon active; currentTab is left as
            // it is.
            homeMain.changeFragment(new Meet());
            HomeMain.ivMeet.setImageResource(R.drawable.meet_icon_active);
        }
    }
}
