/*
 * Tests the one-to-one chat screen against the stub backend, with Adam signed in and Bella as the
 * friend. Most tests put messages straight into DataBase, open Chatting on Bella's id and read the
 * rows the list lays out. The sending tests type text or pick a file, then wait until the
 * backend's answer changes the stored message status. The media tests check both directions:
 * picked files reach the backend as numbered media, and received media is downloaded into the
 * app's external storage folders and opened with a view intent. The helpers at the end build the
 * activity, force the list to lay out, fake long presses and picker results, and read row state
 * through Robolectric shadows.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ChattingTest extends AppTestCase {

    /**
     * Base64 image bytes used as the picture to send, upload and store.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final Application app = RuntimeEnvironment.getApplication();
    private DataBase database;
    /**
     * Backend user ids returned by signUp.
     */
    private String me, bella;

    @Before
    public void signUpBoth() throws Exception {
        me = signUp("Adam", "1", "Paris", "France", "1990-05-20");
        bella = signUp("Bella", "2", "Lyon", "France", "1992-03-02");
        signInAs(me, "Adam");
        database = new DataBase(app);
    }

    @Test
    public void conversationShowsFriendAndBothSidesAndBackReturnsToTheChatsTab() {
        // One message from Bella to Adam, then two from Adam with status 0 and status 1, so both
        // sides and both status icons appear.
        database.insertMsg(text(bella, me, "Hi Adam", 0));
        database.insertMsg(text(me, bella, "Hi Bella", 0));
        database.insertMsg(text(me, bella, "Still there?", 1));

        final Chatting chat = open(bella);
        // The friend's name appears only after background work, so the test waits for it before
        // checking the rows.
        idleUntil(() -> "Bella".contentEquals(((TextView) chat.findViewById(R.id.textViewUserName)).getText()));
        ListView list = chat.findViewById(R.id.listViewChat);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hi Adam", ((TextView) row(list, 0).findViewById(R.id.textViewMsg)).getText().toString());
        // A received row hides its status icon and sits on the left; sent rows sit on the right.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_status_iv).getVisibility());
        assertEquals(RelativeLayout.TRUE, bubbleRule(row(list, 0), RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, bubbleRule(row(list, 1), RelativeLayout.ALIGN_PARENT_RIGHT));
        // Status 0 shows watch_ico1 and status 1 shows read_receipt_sign1.
        assertEquals(R.drawable.watch_ico1, statusIcon(row(list, 1)));
        assertEquals(R.drawable.read_receipt_sign1, statusIcon(row(list, 2)));

        chat.findViewById(R.id.buttonChatBack).performClick();
        // Back starts HomeMain and finishes the chat. The HomeMain built from that intent opens on
        // the chats tab with its list shown.
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomeMain.class.getName(), back.getComponent().getClassName());
        assertTrue(chat.isFinishing());
        HomeMain home = Robolectric.buildActivity(HomeMain.class, back).setup().get();
        settle();
        assertEquals(HomeMain.chats, HomeMain.currentTab);
        assertTrue(home.findViewById(R.id.listViewChats).isShown());
    }

    @Test
    public void friendOpenedFromAListIsShownWithoutAskingTheServer() {
        User friend = new User();
        friend.setId(bella);
        friend.setName("Bella from Meet");
        // With a current friend already held in ChattingTempStorage, that friend's name shows
        // right after setup with no wait. It differs from the backend's "Bella".
        ChattingTempStorage.setCurrentChatingFriend(friend);
        Chatting chat = open(bella);
        assertEquals("Bella from Meet", ((TextView) chat.findViewById(R.id.textViewUserName)).getText().toString());
    }

    @Test
    public void sentTextIsStoredPendingThenMarkedSentOnTheServersAnswer() {
        Chatting chat = open(bella);
        ListView list = chat.findViewById(R.id.listViewChat);
        ((EditText) chat.findViewById(R.id.editTextMsg)).setText("  Dinner tonight? ");
        // The text is trimmed and stored at once with status 0, before any answer arrives, and the
        // input is cleared.
        chat.findViewById(R.id.buttonSendMsg).performClick();

        MessageText stored = database.getMessages(me, bella).get(0).getText();
        assertEquals("Dinner tonight?", stored.getMessage());
        assertEquals(me, stored.getSenderId());
        assertEquals(0, stored.getMessageStatus());
        assertEquals(R.drawable.watch_ico1, statusIcon(row(list, 0)));
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMsg)).getText().toString());

        // The backend's answer moves the status to 1, and the row's icon follows.
        idleUntil(() -> database.getMessages(me, bella).get(0).getText().getMessageStatus() == 1);
        assertEquals(R.drawable.read_receipt_sign1, statusIcon(row(list, 0)));
    }

    @Test
    public void pickedImageAndVideoAreSentAsFilePartsTheServerServes() throws Exception {
        Chatting chat = open(bella);
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        // The video bytes are arbitrary text; only byte equality is checked.
        byte[] video = "not really an mp4".getBytes("ISO-8859-1");
        pick(chat, R.id.buttonSendImage, "image/*", file("pick.png", png));
        // Waiting for the image to reach status 1 before picking the video keeps the uploads in
        // order, so they become the backend's media 1 and 2.
        idleUntil(() -> database.getMessages(me, bella).size() == 1
                && database.getMessages(me, bella).get(0).getImage().getMessageStatus() == 1);
        pick(chat, R.id.buttonSendVideo, "video/*", file("pick.mp4", video));
        idleUntil(() -> database.getMessages(me, bella).size() == 2
                && database.getMessages(me, bella).get(1).getVideo().getMessageStatus() == 1);

        // The backend serves each uploaded file part back byte for byte.
        assertArrayEquals(png, get(backend.baseUrl() + "/media/1"));
        assertArrayEquals(video, get(backend.baseUrl() + "/media/2"));
        ListView list = chat.findViewById(R.id.listViewChat);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.video_play_iv).getVisibility());
    }

    @Test
    public void emptyAndFlaggedTextAreRefusedAndASendTheServerRefusesStaysPending() {
        // 4242 is an id that no signUp returned.
        Chatting chat = open("4242");
        EditText input = chat.findViewById(R.id.editTextMsg);
        // Blank input after trimming, and then a flagged word, are each refused with a toast, and
        // nothing is stored.
        input.setText("   ");
        chat.findViewById(R.id.buttonSendMsg).performClick();
        assertEquals("Please type a message before sending", ShadowToast.getTextOfLatestToast());
        input.setText("Send me PORN");
        chat.findViewById(R.id.buttonSendMsg).performClick();
        assertEquals("Offensive words are not allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(database.getMessages(me, "4242").isEmpty());

        input.setText("Anyone?");
        chat.findViewById(R.id.buttonSendMsg).performClick();
        // The wait is on the response status rather than the message status. The answer arrives,
        // but the message stays at status 0 and the row keeps the pending icon.
        idleUntil(() -> database.getMessages(me, "4242").get(0).getText().getMessageResponseStatus() == 1);
        assertEquals(0, database.getMessages(me, "4242").get(0).getText().getMessageStatus());
        assertEquals("Message could not be sent", ShadowToast.getTextOfLatestToast());
        ListView list = chat.findViewById(R.id.listViewChat);
        assertEquals(R.drawable.watch_ico1, statusIcon(row(list, 0)));
    }

    @Test
    public void selectedMessagesAreDeletedAndTheChatCleared() {
        for (String body : new String[]{"one", "two", "three"}) {
            // Three received messages, all already at status 1.
            database.insertMsg(text(bella, me, body, 1));
        }
        Chatting chat = open(bella);
        ListView list = chat.findViewById(R.id.listViewChat);
        // Long-pressing rows 0 and 2 selects them, while the middle row keeps a transparent
        // background.
        longPress(list, 0);
        longPress(list, 2);
        // Expected background colour of a selected row.
        assertEquals(0xFFBBDEFB, highlight(row(list, 0)));
        assertEquals(Color.TRANSPARENT, highlight(row(list, 1)));
        TextView delete = chat.findViewById(R.id.buttonDeleteMsg);
        assertEquals("Delete (2)", delete.getText().toString());

        // Deleting removes only the selected messages from the table and the list, and hides the
        // button once nothing is selected.
        delete.performClick();
        List<Message> left = database.getMessages(me, bella);
        assertEquals(1, left.size());
        assertEquals("two", left.get(0).getText().getMessage());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());

        // Clearing asks for confirmation, and the positive button wipes the whole conversation.
        chat.findViewById(R.id.buttonClearChat).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(database.getMessages(me, bella).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void receivedImageAndVideoAreDownloadedIntoTheAppFoldersAndATapOpensThem() throws Exception {
        // Bella's sends go through the backend as another device would. Type "20" carries an image
        // and type "40" a video, and each answer holds the url the backend serves.
        String imageUrl = post("send_msg", "userid", bella, "friendid", me, "type", "20", "sendername", "Bella",
                "images", PNG).getString("url");
        String videoUrl = post("send_msg", "userid", bella, "friendid", me, "type", "40", "sendername", "Bella",
                "video", Base64.encodeToString("clip".getBytes("ISO-8859-1"), Base64.NO_WRAP)).getString("url");
        // A second image serves as the video's thumbnail, so the test can wait for it in the image
        // loader's cache.
        final String thumbUrl = post("send_msg", "userid", bella, "friendid", me, "type", "20", "sendername", "Bella",
                "images", PNG).getString("url");
        MessageImage image = new MessageImage();
        image.setSenderId(bella);
        image.setReceiverId(me);
        image.setImageUrl(imageUrl);
        // The image uses its own url as its thumbnail.
        image.setImageThumbUrl(imageUrl);
        // Both messages are stored straight into the table with urls but no local path, so the app
        // has to download them.
        database.insertMsgImage(image);
        MessageVideo received = new MessageVideo();
        received.setSenderId(bella);
        received.setReceiverId(me);
        received.setVideoUrl(videoUrl);
        received.setVideoThumbUrl(thumbUrl);
        database.insertMsgVideo(received);

        // Drops thumbnails cached by earlier tests, so the wait below only sees what this screen
        // loads.
        ImageLoader.getInstance().clearMemoryCache();
        Chatting chat = open(bella);
        final ListView list = chat.findViewById(R.id.listViewChat);
        // Waits until the video row is laid out and its thumbnail is in the memory cache.
        idleUntil(() -> row(list, 1) != null && !MemoryCacheUtils.findCacheKeysForImageUri(thumbUrl,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // Image and video rows both use the videoDownload view as their download control. Each tap
        // fills in the stored path once the file is written.
        row(list, 0).findViewById(R.id.videoDownload).performClick();
        idleUntil(() -> !database.getMessages(me, bella).get(0).getImage().getImagePath().isEmpty());
        row(list, 1).findViewById(R.id.videoDownload).performClick();
        idleUntil(() -> !database.getMessages(me, bella).get(1).getVideo().getVideoPath().isEmpty());
        settle();

        // Downloads land under ChatOnePlus/Images and ChatOnePlus/Videos in external storage, and
        // the video file holds the bytes that were uploaded.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChatOnePlus/";
        String imagePath = database.getMessages(me, bella).get(0).getImage().getImagePath();
        String videoPath = database.getMessages(me, bella).get(1).getVideo().getVideoPath();
        assertTrue(imagePath.startsWith(root + "Images/") && new File(imagePath).length() > 0);
        assertTrue(videoPath.startsWith(root + "Videos/"));
        assertEquals("clip", new String(java.nio.file.Files.readAllBytes(new File(videoPath).toPath()), "ISO-8859-1"));

        row(list, 0).findViewById(R.id.imageViewImage).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file://" + imagePath), view.getData());
        assertEquals("image/*", view.getType());
        row(list, 1).findViewById(R.id.video_play_iv).performClick();
        view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + videoPath), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void aReusedRowOpensNoFileOfTheMessageItShowedBefore() throws Exception {
        // kept has a local file; notYet has only a url.
        MessageImage kept = new MessageImage(), notYet = new MessageImage();
        kept.setImagePath(file("kept.png", Base64.decode(PNG, Base64.DEFAULT)).getPath());
        notYet.setImageUrl(backend.baseUrl() + "/media/1");
        // clip has a local file; gone names a path in the cache dir where nothing is ever written.
        MessageVideo clip = new MessageVideo(), gone = new MessageVideo();
        clip.setVideoPath(file("clip.mp4", "clip".getBytes("ISO-8859-1")).getPath());
        gone.setVideoPath(new File(app.getCacheDir(), "gone.mp4").getPath());
        for (MessageImage image : new MessageImage[]{kept, notYet}) {
            image.setSenderId(bella);
            image.setReceiverId(me);
            database.insertMsgImage(image);
        }
        for (MessageVideo video : new MessageVideo[]{clip, gone}) {
            video.setSenderId(bella);
            video.setReceiverId(me);
            database.insertMsgVideo(video);
        }
        Chatting chat = open(bella);
        ListView list = chat.findViewById(R.id.listViewChat);
        // A row that showed a message with its file is reused for one without.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        // The reused row now shows position 1, which has no file, so tapping it must start
        // nothing.
        row.findViewById(R.id.imageViewImage).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        // The same check for videos: on the row reused for the missing file, the play icon stays
        // visible but tapping it starts nothing.
        row = list.getAdapter().getView(2, null, list);
        list.getAdapter().getView(3, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_play_iv).getVisibility());
        row.findViewById(R.id.video_play_iv).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    private Chatting open(String friendId) {
        // receiver_id names the friend whose conversation opens.
        return Robolectric.buildActivity(Chatting.class, new Intent(app, Chatting.class)
                .putExtra("receiver_id", friendId)).setup().get();
    }

    private static View row(ListView list, int position) {
        // Measuring and laying out at 480 by 1600 makes the ListView create its child rows; a
        // position that was not laid out gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Children are indexed from the first visible position, not from 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly, with id 0, instead of simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
    }

    private static int bubbleRule(View row, int rule) {
        // getRule returns RelativeLayout.TRUE when the rule is set on the bubble container, and 0
        // otherwise.
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.video_msg_container_ll).getLayoutParams()).getRule(rule);
    }

    private static int highlight(View row) {
        // getCurrent picks the drawable for the row's current state; the cast fails if that
        // drawable is not a plain colour.
        return ((ColorDrawable) row.getBackground().getCurrent()).getColor();
    }

    private static int statusIcon(View row) {
        // Robolectric records which resource the status drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.message_status_iv)).getDrawable()).getCreatedFromResId();
    }

    private void pick(Chatting chat, int button, String type, File file) {
        chat.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(type, picker.intent.getType());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, byte[] bytes) throws Exception {
        // Writes into the app's cache dir, overwriting any file of the same name.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] get(String url) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    private static MessageText text(String from, String to, String body, int status) {
        MessageText msg = new MessageText();
        msg.setSenderId(from);
        msg.setReceiverId(to);
        msg.setMessage(body);
        // The current time becomes the message's timestamp.
        msg.setTime(System.currentTimeMillis());
        msg.setMessageStatus(status);
        return msg;
    }
}
