package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.ChatlistAdapter;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.Message;

import java.util.List;

/**
 * Chats tab: one row per conversation with its latest message, read from the local database. A
 * tap on a row opens the conversation (ChatlistAdapter handles it).
 */
public class Chats extends Fragment {

    Activity activity;
    private DataBase database;
    private ListView lvChats;
    private TextView tvNoChats;
    private ChatlistAdapter chatlistAdapter;
    private List<Message> chatList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // getActivity is not null during onCreate, so the database helper is made once for the
        // fragment's life.
        database = new DataBase(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);

        lvChats = (ListView) view.findViewById(R.id.listViewChats);
        tvNoChats = (TextView) view.findViewById(R.id.textViewNoChats);
        // With an empty adapter the list hides itself and shows tvNoChats instead.
        lvChats.setEmptyView(tvNoChats);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so messages stored meanwhile (sent or pushed) show up.
        loadChatList();
    }

    private void loadChatList() {
        // Each load reads the whole chat list again and sets a new adapter. Setting it sends the
        // list back to the top.
        chatList = database.getChatList();
        // ChatlistAdapter casts its context to Activity, so the activity is passed, not a
        // Context.
        chatlistAdapter = new ChatlistAdapter(activity, R.layout.chat_list_row, chatList);
        lvChats.setAdapter(chatlistAdapter);
    }
}
