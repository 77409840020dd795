/*
 * Shows the list of users the current user has liked or disliked, depending on the boolean
 * "status" argument. onCreateView inflates the layout and finds the toolbar and list views, then
 * sets the title and binds an adapter to userLists before starting the network load. The load's
 * callback refills userLists in place. setListData then either refreshes the adapter or shows an
 * empty-state message that matches likeStatus.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.UserLikeDislikeAdapter;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchuserLikeDislikeFragment extends Fragment {

    View rooView;

    private Context mContext;
    Activity activity;
    private Toolbar toolbar;
    private NetworkAPI networkApi;

    private ListView userListLv;
    private UserLikeDislikeAdapter adapter;
    private List<User> userLists;
    /**
     * Static, so it is shared by every instance. When a fragment is created without arguments, it
     * keeps whatever value the last fragment set.
     */
    public static boolean likeStatus=false;

    private TextView matchUserLikeDislikeTv;
    private TextView headerBack,headerTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rooView=inflater.inflate(R.layout.activity_match_user_like_dislike,container,false);

        mContext=getActivity();
        activity=getActivity();
        networkApi = new NetworkAPI(mContext, activity);
        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            // Bundle.getBoolean returns false when the "status" key is absent, so an argument
            // bundle without it selects the disliked list.
            likeStatus=bundle.getBoolean("status");
        }
        // initActionBar must run first, because initUI looks up the header views inside the
        // toolbar it assigns.
        initActionBar();
        initUI();

        // The list is created once per fragment instance and cleared on each view creation, so a
        // recreated view stays empty until the new load completes.
        if (userLists == null)
            userLists = new ArrayList<>();

        userLists.clear();
        if (likeStatus){headerTitle.setText("Liked Users");}
        else {headerTitle.setText("Disliked Users");}

        adapter = new UserLikeDislikeAdapter(activity, userLists);
        userListLv.setAdapter(adapter);

        addListeners();
        loadUser(likeStatus);

        return rooView;
    }

    private void initActionBar() {

        toolbar = (Toolbar) rooView.findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    private void initUI() {
        headerBack=(TextView)toolbar.findViewById(R.id.header_back_tv);
        headerBack.setVisibility(View.GONE);
        headerTitle=(TextView)toolbar.findViewById(R.id.title_hdr);

        userListLv = (ListView) rooView.findViewById(R.id.like_dislike_lv);
        matchUserLikeDislikeTv=(TextView)rooView.findViewById(R.id.match_user_like_dislike_tv);
    }

    /**
     * A null or empty list shows the empty-state text, with wording chosen by likeStatus.
     * Otherwise the text is hidden and the adapter is told its data changed.
     */
    private void setListData() {
        if (userLists != null)

            if (userLists.size() != 0) {
                matchUserLikeDislikeTv.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                matchUserLikeDislikeTv.setVisibility(View.VISIBLE);
                if (likeStatus){matchUserLikeDislikeTv.setText("You haven't like any people till now");}
                else {matchUserLikeDislikeTv.setText("You haven't dislike any people till now");}
            }
        else{
            matchUserLikeDislikeTv.setVisibility(View.VISIBLE);
            if (likeStatus){matchUserLikeDislikeTv.setText("You haven't like any people till now");}
            else {matchUserLikeDislikeTv.setText("You haven't dislike any people till now");}
        }
    }

    private void addListeners() {

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void loadUser(boolean likeStatus) {

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("userid", PreferenceManager.getUserId(mContext));

        // onStart shows a modal progress dialog that cannot be cancelled by touch or back.
        // onComplete dismisses it and publishes the result.
        networkApi.matchLikeDisLikeUserList(paramsHashMap, null, likeStatus, new NetworkAPI.OnCompleteLikeDislikeList() {

            // Kept as a field of the callback object so onComplete dismisses the same dialog that
            // onStart created.
            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(mContext);
                dialog.setMessage("Please Wait..");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void onComplete(List<User> userList) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();


                // The contents are replaced in place rather than swapping the list object, so the
                // adapter built on userLists sees the new rows after setListData notifies it.
                userLists.clear();
                userLists.addAll(userList);
                setListData();
            }
        });
    }
}
