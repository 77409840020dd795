package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.MessageText;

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
        noon.set(2024, Calendar.MARCH, 5, 12, 30);
        DataBase database = new DataBase(RuntimeEnvironment.getApplication());
        database.insertMsg(text(bella, me, "Hi Adam", noon.getTimeInMillis() - 60000));
        database.insertMsg(text(me, bella, "Lunch?", noon.getTimeInMillis()));

        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        home.findViewById(R.id.imageViewChat).performClick();
        settle();
        final ListView list = home.findViewById(R.id.listViewChats);
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        final View row = list.getChildAt(0);
        idleUntil(() -> "Bella".contentEquals(((TextView) row.findViewById(R.id.textViewUserName)).getText()));
        assertEquals("Lunch?", ((TextView) row.findViewById(R.id.textViewMsg)).getText().toString());
        assertEquals("12:30 PM", ((TextView) row.findViewById(R.id.textViewTime)).getText().toString());

        row.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chatting.class.getName(), chat.getComponent().getClassName());
        assertEquals(bella, chat.getStringExtra("receiver_id"));
        assertTrue(home.isFinishing());
    }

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
