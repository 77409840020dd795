/*
 * Hosts three tabs, Unlike, Match and Like, and on each tab selection swaps a freshly created
 * child fragment into viewpager_fragment_container. The Match tab shows Match. Both outer tabs
 * show MatchuserLikeDislikeFragment, differing only in the boolean "status" argument that
 * replaceFRag sets: false for Unlike, true for Like. Creation loads Match and then selects the
 * middle tab.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbeto.chatoneplus.R;

public class Match_fragment extends Fragment {
    View rooView;
    Activity activity;
    public TabLayout tabLayout;
    private Context mContext;
    /**
     * Position of the most recently selected tab.
     */
    int tabpos=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragemnt_parent_match, container, false);
        mContext=getActivity();
        activity=getActivity();
        tabLayout=(TabLayout)rooView.findViewById(R.id.tabsMatch);
        setTabDataAdapter();

        Fragment fragment = new Match();
        // Loads Match directly. Selecting tab 1 next fires the listener set in setTabDataAdapter,
        // because tab 0 was auto-selected when first added, so the container is replaced again
        // with another new Match.
        replaceFRag(fragment,false);// for initial loading
        tabLayout.getTabAt(1).select();// 1 for default selection of tabs in middle of tab
        return rooView;
    }
    public void setTabDataAdapter() {
        TabLayout.Tab  like=tabLayout.newTab();
        TabLayout.Tab  match=tabLayout.newTab();
        TabLayout.Tab  unlike=tabLayout.newTab();

        match.setText("Match");
        like.setText("Like");
        unlike.setText("Unlike");

        // Explicit indexes fix the positions at Unlike 0, Match 1 and Like 2, which the branches
        // in onTabSelected rely on.
        tabLayout.addTab(unlike,0);
        tabLayout.addTab(match,1);
        tabLayout.addTab(like,2);

        tabLayout.setTabTextColors(ContextCompat.getColorStateList(activity,R.drawable.tab_selector));

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(activity,R.color.bg_color));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                tabpos=tab.getPosition();
                if(tabpos==0)
                {
                    Fragment fr=new MatchuserLikeDislikeFragment();
                    replaceFRag(fr,false);
                    // Selecting the tab that is already selected goes to onTabReselected, which is
                    // empty, so this does not recurse.
                    tabLayout.getTabAt(0).select();
                }
                else if(tabpos==1)
                {
                    Fragment fr=new Match();
                    replaceFRag(fr, false);
                    tabLayout.getTabAt(1).select();


                }
                else if(tabpos==2)
                {
                    Fragment fr=new MatchuserLikeDislikeFragment();
                    tabLayout.getTabAt(2).select();
                    replaceFRag(fr,true);



                }
                Log.w("pos","pos"+tabpos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }
    /**
     * Any arguments the fragment already had are replaced by a bundle holding only "status"; the
     * swap uses the fragment manager this fragment belongs to and is committed at once.
     */
    public void replaceFRag(Fragment fragment,boolean status) {


        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        Bundle args = new Bundle();
        args.putBoolean("status", status);
        fragment.setArguments(args);


        fragmentTransaction.replace(R.id.viewpager_fragment_container, fragment).commit();


    }
}
