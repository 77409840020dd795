/*
 * Lists recent conversations, one row per message. getView works out the other party of each
 * message from the logged-in user id kept in preferences and fills the time and preview text. It
 * then fills the name and picture from users cached in MeetTempStorage, or from a server lookup if
 * none is cached. Tapping a row stores the cached user for that friend as the current chat
 * partner, opens the Chatting screen for them and finishes the host activity. The context must be
 * an Activity, since it is cast to one in the constructor and in the click handler.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.galbeto.chatoneplus.tempstorage.MeetTempStorage;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatlistAdapter extends BaseAdapter {

    int resource;
    Context context;
    List<Message> list;
    String userId;
    NetworkAPI networkApi;
    private DisplayImageOptions options;
    ImageLoader imageLoader;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public ChatlistAdapter(Context context, int resource, List<Message> list) {
        this.context = context;
        this.resource = resource;
        this.list = list;

        pref = PreferenceManager.getInstance(context);
        editor = pref.edit();

        networkApi = new NetworkAPI(context, (Activity) context);

        imageLoader = ImageLoader.getInstance();
        // These display options are used for every profile picture this adapter loads, both from
        // the cache and after a server lookup.
        options = Utils.getRoundedDisplayImageOption(
                R.drawable.default_profile_ico, 64);

        // get userId
        userId = pref.getString("user_id", "");

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parrent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resource, parrent, false);
        }

        final TextView tvUserName = (TextView) view
                .findViewById(R.id.textViewUserName);
        TextView tvTime = (TextView) view.findViewById(R.id.textViewTime);
        TextView tvMessage = (TextView) view.findViewById(R.id.textViewMsg);
        final ImageView ivUserPic = (ImageView) view
                .findViewById(R.id.imageViewUserPic);

        // friendId stays empty if the message type matches none of the three branches; the row
        // then looks up an empty id, and the time and message views keep their previous text.
        String friendId = "";

        Message message = list.get(pos);

        if (message.getType().equals(Constants.MESSAGE_TYPE_TEXT)) {// text
            MessageText msg = message.getText();
            // When the logged-in user sent the message, the other party is the receiver, otherwise
            // the sender. For example, with userId "7", a message from "7" to "9" gives friendId
            // "9", and one from "9" to "7" also gives "9".
            if (msg.getSenderId().equals(userId)) {

                friendId = msg.getReceiverId();
            } else {
                friendId = msg.getSenderId();
            }

            tvTime.setText(getTimeFormat(msg.getTime()));
            tvMessage.setText(msg.getMessage());

        } else if (message.getType().equals(Constants.MESSAGE_TYPE_IMAGE)) {// image
            MessageImage msg = message.getImage();
            if (msg.getSenderId().equals(userId)) {

                friendId = msg.getReceiverId();

            } else {
                friendId = msg.getSenderId();

            }
            tvTime.setText(getTimeFormat(msg.getTime()));
            // Media messages have no text to preview, so a fixed label stands in.
            tvMessage.setText("Image File");

        } else if (message.getType().equals(Constants.MESSAGE_TYPE_VIDEO)) {// video
            MessageVideo msg = message.getVideo();
            if (msg.getSenderId().equals(userId)) {

                friendId = msg.getReceiverId();

            } else {
                friendId = msg.getSenderId();

            }
            tvTime.setText(getTimeFormat(msg.getTime()));
            tvMessage.setText("Video File");

        }

        Log.d("alex", "userId: " + userId);
        Log.d("alex", "friend: " + friendId);
        loadFriendInfo(friendId, tvUserName, ivUserPic);

        // action listener
        actionListener(view, friendId);

        return view;
    }

    private void actionListener(View view, final String friendId) {

        // The listener is replaced on each bind, so a recycled row always opens the friend it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cached user is null when this friend was never cached, and it is stored as
                // is.
                ChattingTempStorage.setCurrentChatingFriend(
                        getUserFromTemStorage(friendId));
                Intent i = new Intent(context, Chatting.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Chatting gets the friend id under "receiver_id", and the host activity is
                // finished right after, so leaving the chat does not come back to this list.
                i.putExtra("receiver_id", friendId);
                context.startActivity(i);
                ((Activity) context).finish();

            }
        });

    }

    // get friend info
    private void loadFriendInfo(final String friendId,
                                final TextView tvUserName, final ImageView ivUserPic) {

        // Cached users are shown at once; otherwise the server is asked on every bind, with no
        // caching of the answer. The row is tagged with the friend it shows now.
        tvUserName.setTag(friendId);
        User user = getUserFromTemStorage(friendId);
        if (user != null) {
            tvUserName.setText(user.getName());
            // With no picture address nothing is loaded, so the view keeps its current image.
            if (user.getPicURL() != null)
                imageLoader.displayImage(user.getPicURL(), ivUserPic, options);
        } else {
            // retrieve from server
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            // The server lookup is keyed by "userid"; a null user in the reply leaves the row
            // unchanged.
            paramsHashMap.put("userid", friendId);
            networkApi.getFriendInfo(paramsHashMap,
                    new NetworkAPI.OnCompleteGetFriendInfo() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(User user) {
                            // The views may belong to a recycled row by the time this returns, so
                            // the reply is shown only while the row still shows this friend.
                            if (user != null && friendId.equals(tvUserName.getTag())) {
                                tvUserName.setText(user.getName());
                                if (user.getPicURL() != null)
                                    imageLoader.displayImage(user.getPicURL(),
                                            ivUserPic, options);
                            }

                        }
                    });
        }

    }

    // get user detail from temp storage
    private User getUserFromTemStorage(String friendId) {
        // Looks a user up by id in MeetTempStorage, first in the user list and then in the
        // featured list, and returns the first match. Both lists must be non-null for either to be
        // searched, so if one is null the result is null even when the other holds the user.
        // FeaturePeopleAdapter fills the featured list in its constructor.
        User user = null;
        if (MeetTempStorage.getUserList() != null
                && MeetTempStorage.getFeaturedList() != null) {

            // search user list
            for (User tempUser : MeetTempStorage.getUserList()) {

                // equals is called on the caller's id, so a null friendId throws here, while a
                // null user id just fails to match.
                if (friendId.equals(tempUser.getId())) {
                    return tempUser;

                }

            }

            // search featured list
            for (User tempUser : MeetTempStorage.getFeaturedList()) {

                if (friendId.equals(tempUser.getId())) {
                    return tempUser;

                }

            }

        }

        return user;
    }

    private String getTimeFormat(long timeDate) {
        // 12-hour clock counted 01 to 12, e.g. 12:30 shows as "12:30 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a",
                Locale.getDefault());

        // Example: a time at five past one in the afternoon formats as "01:05 PM" in an English
        // locale; the AM/PM marker follows the device locale.
        return formatter.format(new Date(timeDate));
    }

}
