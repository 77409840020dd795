/*
 * Sets up the views, the adapter and the friend in onCreate, then follows the lifecycle. It binds
 * to GcmMessageHandler from onStart to onStop, marks this friend as the active chat from onResume
 * to onPause, and reloads the conversation from the database on every resume. Each outgoing
 * message, whether text, a picked image or a picked video, is stored, appended to messageList (the
 * same list the adapter shows), and then sent. The send callback writes the outcome to the
 * database and to the matching list entry by row id. Row selection lives in the adapter and is
 * copied into the ListView's checked state after every change, and the delete button shows the
 * selected count.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.UserChattingAdapter;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.gcm.GcmMessageHandler;
import com.galbeto.chatoneplus.gcm.ServiceCallback;
import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.network.NetworkConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.OffensiveCheck;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One conversation with the friend whose id comes in the "receiver_id" extra. Own messages are
 * stored first and shown pending, then sent; the server's answer is recorded as the message
 * status. While this screen is open and resumed, pushed messages from the friend arrive through
 * the bound GcmMessageHandler instead of a notification.
 */
public class Chatting extends AppCompatActivity implements View.OnClickListener, ServiceCallback {

    private static final String TAG = Chatting.class.getSimpleName();

    /**
     * Distinct request codes let onActivityResult tell an image pick from a video pick; any other
     * code is ignored there.
     */
    private static final int PICK_IMAGE_REQUEST = 101;
    private static final int PICK_VIDEO_REQUEST = 102;

    // Message status 0 shows the pending icon, 1 the sent one; response status 0 means no answer
    // from the server yet (UserChattingAdapter shows the progress bar until one arrives).
    private static final int MESSAGE_STATUS_PENDING = 0;
    private static final int MESSAGE_STATUS_SENT = 1;
    /**
     * Written for both outcomes of a send, so the adapter's progress bar stops whether the server
     * accepted the message or not.
     */
    private static final int MESSAGE_RESPONSE_RECEIVED = 1;

    /**
     * Both refer to this screen; NetworkAPI's constructor takes them as separate arguments.
     */
    private Context context;
    private Activity activity;
    private DataBase database;
    private NetworkAPI networkAPI;
    private SharedPreferences pref;

    /**
     * userId and userName go into every stored and every sent message as the sender.
     */
    private String userId;
    private String userName;
    /**
     * Never null after onCreate: a missing extra becomes the empty string, so equals calls and
     * database lookups on it cannot throw.
     */
    private String receiverId;
    /**
     * Stays null until the database or the server supplies the friend; showFriendInfo is only
     * called once it is set.
     */
    private User friend;

    private ListView lvMessages;
    private EditText etMessage;
    private Button btnSend, btnSendImage, btnSendVideo, btnBack, btnDelete, btnClearChat;
    private TextView tvFriendName;
    private ImageView ivFriendPic;

    /**
     * The adapter is built on this same list instance, so additions and removals here are what it
     * displays.
     */
    private List<Message> messageList;
    private UserChattingAdapter userChattingAdapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Non-null only between onServiceConnected and onStop or a disconnect; every use checks for
     * null.
     */
    private GcmMessageHandler gcmMessageHandler;
    /**
     * Holds bindService's return value, so unbindService is called only after a bind that
     * succeeded; Android throws IllegalArgumentException when unbinding a connection that is not
     * bound.
     */
    private boolean isServiceBound;

    /**
     * A single final instance, because unbindService must receive the same ServiceConnection
     * object that was passed to bindService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A host that runs no service (a test) may connect with no binder.
            if (service instanceof GcmMessageHandler.LocalBinder) {
                gcmMessageHandler = ((GcmMessageHandler.LocalBinder) service).getService();
                // From here on, pushes from the friend reach updateMsg, updateMsgImage and
                // updateMsgVideo.
                gcmMessageHandler.setCallbacks(Chatting.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost. The reference is dropped so that onStop
            // does not call setCallbacks on a dead service.
            gcmMessageHandler = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);

        // The layout has its own header, with a back button and the friend's name and picture.
        getSupportActionBar().hide();

        context = this;
        activity = this;
        database = new DataBase(context);
        networkAPI = new NetworkAPI(context, activity);
        pref = PreferenceManager.getInstance(context);

        userId = PreferenceManager.getUserId(context);
        userName = pref.getString("name", "");

        receiverId = getIntent().getStringExtra("receiver_id");
        if (receiverId == null) {
            receiverId = "";
        }

        imageLoader = ImageLoader.getInstance();
        options = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 64);

        // Must run before the adapter is attached, because lvMessages is only looked up here;
        // setAdapter on a null list would throw.
        initializeIds();

        messageList = new ArrayList<Message>();
        userChattingAdapter = new UserChattingAdapter(context, messageList, database);
        lvMessages.setAdapter(userChattingAdapter);

        // Comes after initializeIds because showFriendInfo writes into tvFriendName and
        // ivFriendPic.
        loadFriend();
    }

    private void initializeIds() {
        lvMessages = (ListView) findViewById(R.id.listViewChat);
        etMessage = (EditText) findViewById(R.id.editTextMsg);
        btnSend = (Button) findViewById(R.id.buttonSendMsg);
        btnSendImage = (Button) findViewById(R.id.buttonSendImage);
        btnSendVideo = (Button) findViewById(R.id.buttonSendVideo);
        btnBack = (Button) findViewById(R.id.buttonChatBack);
        btnDelete = (Button) findViewById(R.id.buttonDeleteMsg);
        btnClearChat = (Button) findViewById(R.id.buttonClearChat);
        tvFriendName = (TextView) findViewById(R.id.textViewUserName);
        ivFriendPic = (ImageView) findViewById(R.id.imageViewUserPic);

        btnSend.setOnClickListener(this);
        btnSendImage.setOnClickListener(this);
        btnSendVideo.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnClearChat.setOnClickListener(this);

        // The adapter keeps the selection; the list's checked state mirrors it so the selected
        // rows show as activated.
        lvMessages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // A long press selects or deselects a message; while any message is selected, a tap does
        // the same.
        lvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                userChattingAdapter.toggleSelection(position);
                showSelection(position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire and toggle the same row back.
                return true;
            }
        });

        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (userChattingAdapter.getSelectedCount() > 0) {
                    userChattingAdapter.toggleSelection(position);
                }
                // In CHOICE_MODE_MULTIPLE the ListView flips a row's checked state on every tap,
                // so this resets it to the adapter's value. A tap with nothing selected therefore
                // leaves the row unchecked.
                showSelection(position);
            }
        });
    }

    /**
     * The friend opened from a list or profile is in ChattingTempStorage; a chat opened by id
     * alone (the notification, an uncached chat row) looks the friend up locally, then on the
     * server.
     */
    private void loadFriend() {
        User currentFriend = ChattingTempStorage.getCurrentChatingFriend();
        // The cached friend is used only if its id matches, so a friend left over from an earlier
        // chat is never shown here.
        if (currentFriend != null && receiverId.equals(currentFriend.getId())) {
            friend = currentFriend;
        } else {
            // Returns null when the friend is not stored locally, which falls through to the
            // server request below.
            friend = database.getFriendInfo(receiverId);
        }

        if (friend != null) {
            showFriendInfo();
        } else {
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            paramsHashMap.put(NetworkConstants.USER_ID, receiverId);
            networkAPI.getFriendInfo(paramsHashMap, new NetworkAPI.OnCompleteGetFriendInfo() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(User user) {
                    // A late answer that arrives after the screen has started finishing is
                    // dropped, so views of a closing screen are not touched.
                    if (user != null && !isFinishing()) {
                        // The server's answer carries no id, so the requested one is set.
                        user.setId(receiverId);
                        friend = user;
                        showFriendInfo();
                    }
                }
            });
        }
    }

    private void showFriendInfo() {
        tvFriendName.setText(friend.getName());
        // With no picture address, the image view keeps whatever the layout put there.
        if (friend.getPicURL() != null) {
            imageLoader.displayImage(friend.getPicURL(), ivFriendPic, options);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running. The binding lasts until
        // onStop.
        isServiceBound = bindService(new Intent(this, GcmMessageHandler.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler compares this with a push's sender to decide between this screen and a
        // notification.
        PreferenceManager.setActiveFriendStatus(receiverId, context);
        // Reloaded so messages pushed while the screen was in the background show up.
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared as soon as the screen is paused, so pushes from this friend that arrive while it
        // is away become notifications.
        PreferenceManager.setActiveFriendStatus("", context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gcmMessageHandler != null) {
            // The callback is detached before unbinding, so no push is delivered to a stopped
            // screen.
            gcmMessageHandler.setCallbacks(null);
            gcmMessageHandler = null;
        }
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The chat list or a profile's Chat button finished HomeMain when it opened this screen, so
        // back starts it again on the Chats tab, or on that profile.
        HomeMain.currentTab = getIntent().getBooleanExtra(Constants.FROMCHAT, false) ? HomeMain.miniProfile : HomeMain.chats;
        Intent intent = new Intent(context, HomeMain.class);
        // CLEAR_TOP removes any activities stacked above an existing HomeMain, and finish removes
        // this chat, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the six buttons wired in initializeIds reach this method.
        switch (v.getId()) {
            case R.id.buttonSendMsg:
                sendTextMessage();
                break;

            case R.id.buttonSendImage:
                pickMedia("image/*", PICK_IMAGE_REQUEST);
                break;

            case R.id.buttonSendVideo:
                pickMedia("video/*", PICK_VIDEO_REQUEST);
                break;

            case R.id.buttonChatBack:
                onBackPressed();
                break;

            case R.id.buttonDeleteMsg:
                deleteSelectedMessages();
                break;

            case R.id.buttonClearChat:
                clearChat();
                break;
        }
    }

    private void loadMessages() {
        // The list is rebuilt in place rather than replaced, because the adapter holds this
        // instance.
        messageList.clear();
        messageList.addAll(database.getMessages(userId, receiverId));
        // Positions change after a reload, so any old selection would point at the wrong rows.
        clearSelection();
        scrollToBottom();
    }

    private void addMessage(Message message) {
        messageList.add(message);
        userChattingAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void scrollToBottom() {
        // An empty list is skipped, so setSelection is never called with -1.
        if (userChattingAdapter.getCount() > 0) {
            lvMessages.setSelection(userChattingAdapter.getCount() - 1);
        }
    }

    private void sendTextMessage() {
        // Trimmed first, so a message of spaces only counts as empty.
        String message = etMessage.getText().toString().trim();

        if (message.length() == 0) {
            Toast.makeText(context, "Please type a message before sending", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is lowercased with the default locale before it is checked.
        if (OffensiveCheck.checker(message.toLowerCase(Locale.getDefault()))) {
            Toast.makeText(context, "Offensive words are not allowed", Toast.LENGTH_SHORT).show();
            return;
        }

        MessageText msgText = new MessageText();
        msgText.setSenderId(userId);
        msgText.setSenderName(userName);
        msgText.setReceiverId(receiverId);
        msgText.setTime(System.currentTimeMillis());
        msgText.setMessage(message);
        msgText.setMessageStatus(MESSAGE_STATUS_PENDING);
        msgText.setMessageResponseStatus(0);
        // The message is inserted before it is sent because getDbId is read afterwards to key the
        // status update for this row.
        database.insertMsg(msgText);

        Message msg = new Message();
        msg.setType(Constants.MESSAGE_TYPE_TEXT);
        msg.setText(msgText);
        addMessage(msg);
        // The field is cleared only after the message has been stored and shown, so a rejected
        // message keeps its text for editing.
        etMessage.setText("");

        // The timestamp sent is the same millisecond value that was stored locally.
        HashMap<String, String> paramsHashMap = getMessageParams(Constants.MESSAGE_TYPE_TEXT, msgText.getTime());
        paramsHashMap.put(NetworkConstants.MESSAGE_TEXT, message);
        // A text message carries no file parts, so null is passed for the file map.
        sendMessage(paramsHashMap, null, msgText.getDbId());
    }

    private void sendImageMessage(File file) {
        MessageImage msgImage = new MessageImage();
        msgImage.setSenderId(userId);
        msgImage.setSenderName(userName);
        msgImage.setReceiverId(receiverId);
        msgImage.setTime(System.currentTimeMillis());
        msgImage.setImagePath(file.getAbsolutePath());
        msgImage.setMessageStatus(MESSAGE_STATUS_PENDING);
        msgImage.setMessageResponseStatus(0);
        database.insertMsgImage(msgImage);

        Message msg = new Message();
        msg.setType(Constants.MESSAGE_TYPE_IMAGE);
        msg.setImage(msgImage);
        addMessage(msg);

        HashMap<String, File> fileHashMap = new HashMap<String, File>();
        // The file map's key names the upload field: MESSAGE_IMAGE here, MESSAGE_VIDEO for videos.
        fileHashMap.put(NetworkConstants.MESSAGE_IMAGE, file);
        sendMessage(getMessageParams(Constants.MESSAGE_TYPE_IMAGE, msgImage.getTime()), fileHashMap,
                msgImage.getDbId());
    }

    private void sendVideoMessage(File file) {
        MessageVideo msgVideo = new MessageVideo();
        msgVideo.setSenderId(userId);
        msgVideo.setSenderName(userName);
        msgVideo.setReceiverId(receiverId);
        msgVideo.setTime(System.currentTimeMillis());
        msgVideo.setVideoPath(file.getAbsolutePath());
        msgVideo.setMessageStatus(MESSAGE_STATUS_PENDING);
        msgVideo.setMessageResponseStatus(0);
        database.insertMsgVideo(msgVideo);

        Message msg = new Message();
        msg.setType(Constants.MESSAGE_TYPE_VIDEO);
        msg.setVideo(msgVideo);
        addMessage(msg);

        HashMap<String, File> fileHashMap = new HashMap<String, File>();
        fileHashMap.put(NetworkConstants.MESSAGE_VIDEO, file);
        sendMessage(getMessageParams(Constants.MESSAGE_TYPE_VIDEO, msgVideo.getTime()), fileHashMap,
                msgVideo.getDbId());
    }

    /**
     * Builds the fields shared by the three message types; each caller then adds the text or the
     * file.
     */
    private HashMap<String, String> getMessageParams(String type, long time) {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.SENDER_ID, userId);
        paramsHashMap.put(NetworkConstants.RECEIVER_ID, receiverId);
        paramsHashMap.put(NetworkConstants.MESSAGE_TYPE, type);
        paramsHashMap.put(NetworkConstants.SENDER_NAME, userName);
        paramsHashMap.put(NetworkConstants.TIMESTAMP, String.valueOf(time));
        return paramsHashMap;
    }

    /**
     * Sends a stored message. The answer is recorded by the message's row id, so it still lands on
     * the right bubble if the list was reloaded meanwhile. A refused message stays pending.
     */
    private void sendMessage(HashMap<String, String> paramsHashMap, HashMap<String, File> fileHashMap,
                             final long dbId) {
        networkAPI.sendMsg(paramsHashMap, fileHashMap, new NetworkAPI.OnCompleteUserSendMsg() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Boolean result) {
                // A null result counts as a failure, as does false.
                if (result != null && result) {
                    updateMessageStatus(dbId, MESSAGE_STATUS_SENT, MESSAGE_RESPONSE_RECEIVED);
                } else {
                    // Marks the message as answered but pending: the progress bar stops and the
                    // pending icon stays.
                    updateMessageStatus(dbId, MESSAGE_STATUS_PENDING, MESSAGE_RESPONSE_RECEIVED);
                    Toast.makeText(context, "Message could not be sent", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateMessageStatus(long dbId, int messageStatus, int responseStatus) {
        // DataBase takes the row id as an int.
        database.updateMessageStatus((int) dbId, messageStatus, responseStatus);

        // The whole list is scanned with no early exit. The type test picks the getter that holds
        // the row id, and every entry that matches is updated.
        for (Message message : messageList) {
            if (Constants.MESSAGE_TYPE_TEXT.equals(message.getType())
                    && message.getText().getDbId() == dbId) {
                message.getText().setMessageStatus(messageStatus);
                message.getText().setMessageResponseStatus(responseStatus);
            } else if (Constants.MESSAGE_TYPE_IMAGE.equals(message.getType())
                    && message.getImage().getDbId() == dbId) {
                message.getImage().setMessageStatus(messageStatus);
                message.getImage().setMessageResponseStatus(responseStatus);
            } else if (Constants.MESSAGE_TYPE_VIDEO.equals(message.getType())
                    && message.getVideo().getDbId() == dbId) {
                message.getVideo().setMessageStatus(messageStatus);
                message.getVideo().setMessageResponseStatus(responseStatus);
            }
        }
        // Redraws the rows so the new status icons and the stopped progress bars appear.
        userChattingAdapter.notifyDataSetChanged();
    }

    private void pickMedia(String mimeType, int requestCode) {
        // GET_CONTENT with a MIME type lets any app that can supply that content answer. When no
        // app can, startActivityForResult throws ActivityNotFoundException, which is caught below.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to pick the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or a result with no uri, sends nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST) {
            // The name carries the current time in milliseconds, so later picks do not overwrite
            // earlier copies.
            loadPickedFile(data.getData(), Constants.IMAGE_PATH,
                    "image_" + System.currentTimeMillis() + ".jpg", true);
        } else if (requestCode == PICK_VIDEO_REQUEST) {
            loadPickedFile(data.getData(), Constants.VIDEO_PATH,
                    "video_" + System.currentTimeMillis() + ".mp4", false);
        }
    }

    /**
     * A picked file is copied into the app's folder off the UI thread (videos can be large), then
     * sent. A file: uri is used where it is.
     */
    private void loadPickedFile(final Uri uri, final String folder, final String fileName, final boolean isImage) {
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {
                // Runs on a worker thread: the copy may read a large stream.
                return getPickedFile(uri, folder, fileName);
            }

            @Override
            protected void onPostExecute(File file) {
                // onPostExecute runs on the UI thread, where the send methods change the list and
                // the adapter.
                if (file == null) {
                    Toast.makeText(context, "The file could not be read", Toast.LENGTH_SHORT).show();
                } else if (isImage) {
                    sendImageMessage(file);
                } else {
                    sendVideoMessage(file);
                }
            }
        }.execute();
    }

    private File getPickedFile(Uri uri, String folder, String fileName) {
        // A file: uri names a path on disk, so it is used after an existence check and not copied.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                // openInputStream can return null when the provider yields no stream.
                return null;
            }
            // The folder string is appended as text to the storage root's absolute path.
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
            if (!directory.exists()) {
                // Whether mkdirs succeeds is not checked. If the folder is still missing,
                // FileOutputStream throws an IOException, which returns null below.
                directory.mkdirs();
            }
            File file = new File(directory, fileName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The finally block closes both streams before the caller receives the file.
            return file;
        } catch (IOException e) {
            Log.e(TAG, "copy of picked file failed", e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSelection(int position) {
        // SparseBooleanArray.get returns false for a position it has never held, so such a row is
        // unchecked.
        lvMessages.setItemChecked(position, userChattingAdapter.getSelectedIds().get(position));
        updateDeleteButton();
    }

    private void clearSelection() {
        userChattingAdapter.removeSelection();
        // Clears the ListView's own checked states, which removeSelection in the adapter does not
        // reach.
        lvMessages.clearChoices();
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        int count = userChattingAdapter.getSelectedCount();
        if (count > 0) {
            // The count is formatted into the label; three selected rows pass 3 to chat_delete.
            btnDelete.setText(getString(R.string.chat_delete, count));
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void deleteSelectedMessages() {
        // A SparseBooleanArray keeps its keys in ascending order, so walking the indices downward
        // visits positions from the highest to the lowest.
        SparseBooleanArray selected = userChattingAdapter.getSelectedIds();
        // From the last position down, so removing a message does not shift the ones still to go.
        for (int i = selected.size() - 1; i >= 0; i--) {
            // Rows that were selected and then deselected can remain with the value false; they
            // are skipped.
            if (selected.valueAt(i)) {
                Message message = (Message) userChattingAdapter.getItem(selected.keyAt(i));
                database.deleteUserMessage(message);
                userChattingAdapter.remove(message);
            }
        }
        clearSelection();
    }

    private void clearChat() {
        new AlertDialog.Builder(context)
                .setMessage("Delete all messages of this chat?")
                .setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are deleted from the database first, then from the list. A reload
                        // would not bring them back.
                        database.deleteUserChat(userId, receiverId);
                        messageList.clear();
                        clearSelection();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // ServiceCallback: called on the handler's worker thread, so the list changes on the UI
    // thread. The handler has already stored the message.

    @Override
    public void updateMsg(final MessageText msg) {
        // Each callback wraps the pushed message in a Message of the matching type and appends it
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setType(Constants.MESSAGE_TYPE_TEXT);
                message.setText(msg);
                addMessage(message);
            }
        });
    }

    @Override
    public void updateMsgImage(final MessageImage msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setType(Constants.MESSAGE_TYPE_IMAGE);
                message.setImage(msg);
                addMessage(message);
            }
        });
    }

    @Override
    public void updateMsgVideo(final MessageVideo msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.setType(Constants.MESSAGE_TYPE_VIDEO);
                message.setVideo(msg);
                addMessage(message);
            }
        });
    }
}
