/*
 * Robolectric tests of the Chats tab of HomeMain. The tab is built from messages stored in the
 * local DataBase and shows one row per conversation partner with that conversation's latest
 * message and time. The partner's name is filled in asynchronously, and tapping a row starts
 * Chatting and finishes HomeMain. The second test covers a recycled row whose pending name lookup
 * completes after the row has been rebound.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class ChatsTest extends AppTestCase {

    @Test
    public void chatsTabListsLatestMessagePerFriendAndOpensTheChat() throws Exception {
        String me = signUp("Adam", "1", "Paris", "France", "1990-05-20");
        String bella = signUp("Bella", "2", "Lyon", "France", "1992-03-02");
        signInAs(me, "Adam");
        Calendar noon = Calendar.getInstance();
        // A fixed clock time makes the time column predictable: 12:30 is expected to render as
        // "12:30 PM".
        noon.set(2024, Calendar.MARCH, 5, 12, 30);
        DataBase database = new DataBase(RuntimeEnvironment.getApplication());
        // Both messages belong to one conversation, a minute apart. The list should therefore hold
        // a single row showing the later "Lunch?", even though the signed-in user sent it.
        database.insertMsg(text(bella, me, "Hi Adam", noon.getTimeInMillis() - 60000));
        database.insertMsg(text(me, bella, "Lunch?", noon.getTimeInMillis()));

        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        home.findViewById(R.id.imageViewChat).performClick();
        settle();
        final ListView list = home.findViewById(R.id.listViewChats);
        assertEquals(1, list.getAdapter().getCount());
        // Without measure and layout the ListView creates no child views, so getChildAt(0) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        final View row = list.getChildAt(0);
        // The partner's name is resolved after binding, so the test polls for it instead of
        // asserting at once.
        idleUntil(() -> "Bella".contentEquals(((TextView) row.findViewById(R.id.textViewUserName)).getText()));
        assertEquals("Lunch?", ((TextView) row.findViewById(R.id.textViewMsg)).getText().toString());
        assertEquals("12:30 PM", ((TextView) row.findViewById(R.id.textViewTime)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chatting.class.getName(), chat.getComponent().getClassName());
        assertEquals(bella, chat.getStringExtra("receiver_id"));
        // Opening a chat also finishes HomeMain.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLateFriendLookupStaysOffARowReusedForAnotherFriend() throws Exception {
        String me = signUp("Adam", "1", "Paris", "France", "1990-05-20");
        String bella = signUp("Bella", "2", "Lyon", "France", "1992-03-02");
        String carl = signUp("Carl", "1", "Nice", "France", "1991-01-01");
        signInAs(me, "Adam");
        // This preference is what keeps the male sign-up out of the Meet grid counted below.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit().putString("interests", "Female").commit();
        DataBase database = new DataBase(RuntimeEnvironment.getApplication());
        database.insertMsg(text(bella, me, "Hi Adam", 1000));
        database.insertMsg(text(carl, me, "Yo", 2000));

        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        GridView meet = home.findViewById(R.id.gridViewMeetPeopleList);
        idleUntil(() -> meet.getCount() == 1); // Meet knows Bella; Carl must be asked of the server
        home.findViewById(R.id.imageViewChat).performClick();
        settle();
        ListView list = home.findViewById(R.id.listViewChats);
        Adapter adapter = list.getAdapter();
        // The adapter's order is not asserted here, so the row holding the male sender's message
        // is located by sender id.
        int carlsRow = carl.equals(((Message) adapter.getItem(0)).getText().getSenderId()) ? 0 : 1;
        // Carl's row is reused for Bella while his lookup is still pending.
        View row = adapter.getView(carlsRow, null, list);
        // The same view is rebound to the other conversation. The locally known name lands at
        // once, while the first lookup is still outstanding.
        adapter.getView(1 - carlsRow, row, list);
        // A fresh row for the same position starts a second lookup; waiting for its name also
        // gives the first lookup time to complete.
        TextView later = adapter.getView(carlsRow, null, list).findViewById(R.id.textViewUserName);
        idleUntil(() -> "Carl".contentEquals(later.getText()));
        // The reused row must still show the name it was last bound to, so a late answer may not
        // overwrite it.
        assertEquals("Bella", ((TextView) row.findViewById(R.id.textViewUserName)).getText().toString());
    }

    /**
     * Builds a stored text message between two users at a given epoch-millisecond time, with
     * message status set to 1.
     */
    private static MessageText text(String from, String to, String body, long time) {
        MessageText msg = new MessageText();
        msg.setSenderId(from);
        msg.setReceiverId(to);
        msg.setMessage(body);
        msg.setTime(time);
        msg.setMessageStatus(1);
        return msg;
    }
}
