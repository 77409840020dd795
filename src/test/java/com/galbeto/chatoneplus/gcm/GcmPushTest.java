/*
 * Tests GcmMessageHandler by sending GCM push broadcasts for a message from bella to me. push
 * builds and sends the RECEIVE broadcast and returns the handler intent the receiver started,
 * which the tests then run by hand. With no chat open, the message is stored in DataBase and a
 * notification is posted whose intent opens Chatting on that message. With a Chatting screen bound
 * to the handler, the message shows in its list and no notification is posted.
 */
package com.galbeto.chatoneplus.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.ListView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.Message;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

public class GcmPushTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private String me, bella;

    @Before
    public void signUpBoth() throws Exception {
        me = signUp("Adam", "1", "Paris", "France", "1990-05-20");
        bella = signUp("Bella", "2", "Lyon", "France", "1992-03-02");
        signInAs(me, "Adam");
    }

    @Test
    public void pushWithChatClosedIsStoredAndNotifiedAndTheNotificationOpensTheChat() throws Exception {

        Intent handlerIntent = push("10", "message", "Are you there?");
        // The receiver takes a wake lock before starting the handler. The test checks it is held
        // now and released after the message is handled.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Robolectric records started services without running them, so the handler intent is run
        // here by hand.
        Robolectric.buildService(GcmMessageHandler.class, handlerIntent).create().startCommand(0, 1);
        final DataBase database = new DataBase(app);
        // Handling is asynchronous, so the test waits until the one message between me and bella
        // is stored.
        idleUntil(() -> database.getMessages(me, bella).size() == 1);
        idleUntil(() -> !wakeLock.isHeld());
        assertEquals("Are you there?", database.getMessages(me, bella).get(0).getText().getMessage());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bella", shadowOf(notification).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(notification).getContentText().toString());
        // The last saved intent is the one shown on top. Earlier entries form the back stack under
        // it.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(Chatting.class.getName(), open.getComponent().getClassName());

        // Opening the chat from the notification intent must list the stored message.
        Chatting chat = Robolectric.buildActivity(Chatting.class, open).setup().get();
        ListView list = chat.findViewById(R.id.listViewChat);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pushWhileTheChatIsOpenIsShownThere() throws Exception {
        // Registers this handler's binder for its component, so when Chatting binds to
        // GcmMessageHandler it reaches this same instance.
        ServiceController<GcmMessageHandler> handler = Robolectric.buildService(GcmMessageHandler.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GcmMessageHandler.class),
                handler.get().onBind(null));
        Chatting chat = Robolectric.buildActivity(Chatting.class, new Intent(app, Chatting.class)
                .putExtra("receiver_id", bella)).setup().get();
        settle();

        // Sends an image message from bella to get the url the server stored, which the push then
        // carries.
        String url = post("send_msg", "userid", bella, "friendid", me, "type", "20", "sendername", "Bella",
                "images", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
                .getString("url");
        Intent handlerIntent = push("20", "image", url, "thumbs", url);
        // startId 2, so this delivery counts as a new start for the created service.
        handler.withIntent(handlerIntent).startCommand(0, 2);
        final ListView list = chat.findViewById(R.id.listViewChat);
        // The open chat shows the image message and also stores it, and no notification is posted.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(url, ((Message) list.getAdapter().getItem(0)).getImage().getImageUrl());
        assertEquals(1, new DataBase(app).getMessages(me, bella).size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** Delivers the push broadcast as the GCM service would; answers the handler intent it started. */
    private Intent push(String type, String... contentKeysAndValues) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("sender", bella).putExtra("receiver", me).putExtra("sendername", "Bella")
                .putExtra("time", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i < contentKeysAndValues.length; i += 2) {
            push.putExtra(contentKeysAndValues[i], contentKeysAndValues[i + 1]);
        }
        app.sendBroadcast(push);
        settle();
        // Takes queued started services one by one and drops the ones that are not the handler.
        // The handler intent must carry the sender extra.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(GcmMessageHandler.class.getName()) && started.hasExtra("sender")) {
                return started;
            }
        }
        throw new AssertionError("handler not started");
    }
}
