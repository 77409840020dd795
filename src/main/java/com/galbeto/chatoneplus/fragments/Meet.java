/*
 * Shows the Meet screen: a horizontal strip of featured users and a paged grid of users. The grid
 * is fetched from the server using the gender and location filters stored in shared preferences.
 * onCreate prepares preferences, and onActivityCreated looks up views, binds adapters to two lists
 * that are refilled in place, and starts the first load. A bottom pull (onRefresh) raises the
 * static page and appends that page, while either filter dialog resets page to 0 and reloads both
 * lists. Taps on a user or on the premium icon replace the content frame with another fragment and
 * update HomeMain's tab state.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.adapters.FeaturePeopleAdapter;
import com.galbeto.chatoneplus.adapters.MeetPeopleAdapter;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.helper.UserInfoHelper;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.models.UserDialogMeetSearchFilter;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.MyDialogs;
import com.galbeto.chatoneplus.utils.Utils;
import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Meet extends Fragment implements SwipeRefreshLayoutBottom.OnRefreshListener {

    ProgressBar pbFeatureLoader, pbLoader;

    ProgressDialog progressDialog;
    int count =1;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Activity activity;
    HorizontalListView featureMeList;
    GridView meetPeopleList;
    ImageView ivFeaturedMe,ivpremium, ivSearchUser, ivBack;
    LinearLayout llSearch, llSearchText, llSearchFilter;
    NetworkAPI networkApi;
    Context context;
    String userId;
    private DataBase database;
    private List<User> allFeatureList;
    private List<User> allFriendUserList;
    private MeetPeopleAdapter friendAdapter;
    private FeaturePeopleAdapter featureFriendAdapter;

    private SwipeRefreshLayoutBottom swipeRefreshLayoutBottom;
    private SwipeRefreshLayout swipeRefreshLayoutTop;

    /**
     * Static page counter, shared across instances and surviving view recreation. A new Meet
     * fragment starts again from page 0 in hitApi.
     */
    public static int page = 0 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        activity = getActivity();

        // Set in onCreate because onActivityCreated and every request read the user id, interests
        // and location from these preferences.
        pref = PreferenceManager.getInstance(activity);
        editor = pref.edit();
        database = new DataBase(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_meet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than the inflated view. This works only
        // once the fragment's layout is attached, which has happened by onActivityCreated but not
        // during onCreateView.
        progressDialog = MyDialogs.getInstance(activity).getProgressDialog();
        networkApi = new NetworkAPI(activity, activity);

        userId = pref.getString("user_id", "");

        pbLoader = (ProgressBar) activity.findViewById(R.id.progressBarMeetUser);

        pbFeatureLoader = (ProgressBar) activity.findViewById(R.id.progressBarMeetFeaturedUser);

        ivFeaturedMe = (ImageView) activity.findViewById(R.id.imageViewFeatureMeImage);
        ivpremium=(ImageView)activity.findViewById(R.id.ivPremium);
        ivSearchUser = (ImageView) activity.findViewById(R.id.imageViewSearchUser);
        ivBack = (ImageView) activity.findViewById(R.id.imageViewBack);
        meetPeopleList = (GridView) activity.findViewById(R.id.gridViewMeetPeopleList);

        llSearch = (LinearLayout) activity.findViewById(R.id.linearLayoutSearch);
        llSearchText = (LinearLayout) activity.findViewById(R.id.linearLayoutSearchUser);

        featureMeList = (HorizontalListView) activity.findViewById(R.id.horizontalListViewFeaturePeople);

        swipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) activity .findViewById(R.id.meet_swipe_bottom_container);
        swipeRefreshLayoutBottom.setColorSchemeResources(R.color.Theme_color_pink ,R.color.theme_color_dark_pink);
        // Routes bottom pulls to onRefresh, which loads the next page.
        swipeRefreshLayoutBottom.setOnRefreshListener(this);

        allFeatureList = new ArrayList<>();
        allFriendUserList = new ArrayList<>();

        friendAdapter = new MeetPeopleAdapter(context, R.layout.adaper_meet_screen_people, allFriendUserList, meetPeopleList);
        featureFriendAdapter = new FeaturePeopleAdapter(context, R.layout.adapter_feature_me_people , allFeatureList, featureMeList);

        meetPeopleList.setAdapter(friendAdapter);
        featureMeList.setAdapter(featureFriendAdapter);

        hitApi();

        actionListeners();

    }

    @Override
    public void onStart() {
        // The lifecycle overrides only log the current page under the "devtag" tag and call super.
        Log.w("devtag", "onStart"+page);
        super.onStart();
    }
    @Override
    public void onStop() {
        Log.w("devtag", "onStop"+page);
        super.onStop();
    }
    @Override
    public void onResume() {
        Log.w("devtag", "onResume"+page);
        Log.w("devtag", "onResume2"+page);
        super.onResume();
    }
    @Override
    public void onPause() {
        Log.w("devtag", "onPause"+page);
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        Log.w("devtag", "onDestroyView");
        super.onDestroyView();
    }

    /**
     * The featured strip is requested first. The grid then restarts at page 0 with reset true, so
     * it is replaced and scrolled to the top rather than appended to.
     */
    private void hitApi() {

        hitApiForFeatureMe();
        page = 0;
        hitApiUserList(page, true);

    }

    private void hitApiForFeatureMe() {

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("userid", userId);

        String interest = pref.getString("interests", "Male & Female");
        String locationType = pref.getString("location", "world");
        String location = "";

        if (locationType.equals("city")) {
            location = pref.getString("city", "");
        } else if (locationType.equals("state")) {
            location = pref.getString("state", "");
        } else if (locationType.equals("country")) {
            location = pref.getString("country", "");
        }

        if (locationType.equalsIgnoreCase("world")
                && interest.equalsIgnoreCase("Male & Female")) {
        }

        Utils.isNetworkAvailable(activity);
        // Featured users are requested with the user id as the only parameter. A non-null reply
        // replaces the strip's contents, a null reply keeps them, and the loader is hidden in both
        // cases.
        networkApi.featureMeUser(paramsHashMap,
                new NetworkAPI.OnCompleteFeatureMeUser() {

                    @Override
                    public void onStart() {
                        // The loader appears only while the strip is empty, so a reload over
                        // existing users shows no spinner.
                        if(allFeatureList.size()==0) {
                            pbFeatureLoader.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete(List<User> userList) {

                        if (userList != null) {
                            allFeatureList.clear();
                            allFeatureList.addAll(userList);
                            featureFriendAdapter.notifyDataSetChanged();
                        }
                        pbFeatureLoader.setVisibility(View.GONE);
                    }
                });
    }

    // Load userList from online
    private void hitApiUserList(int page, final boolean reset) {

        // page is the page number sent to the server. reset true replaces the grid's contents, and
        // false appends to them.
        HashMap<String, String> paramsHashMap = new HashMap<>();

        String interest = pref.getString("interests", "Male & Female");
        String interestType = Constants.INTEREST_BOTH;  // default =   male & female

        // The stored interest maps to a gender code; for example, "Male" becomes
        // Constants.GENDER_MALE. Any stored value other than the three listed keeps the
        // INTEREST_BOTH default.
        if (interest.equals("Male & Female")) {
            interestType = Constants.INTEREST_BOTH;
        } else if (interest.equals("Male")) {
            interestType = Constants.GENDER_MALE;
        } else if (interest.equals("Female")) {
            interestType = Constants.GENDER_FEMALE;
        }

        paramsHashMap.put("gender", interestType);
        // Sent as a decimal string; for example, page 3 becomes "3".
        paramsHashMap.put("page", "" + page);

        paramsHashMap.put("userid", userId);

        String locationType = pref.getString("location", "world");
        String location = "";

        if (locationType.equals("city")) {
            location = pref.getString("city", "");
        } else if (locationType.equals("state")) {
            location = pref.getString("state", "");
        } else if (locationType.equals("country")) {
            location = pref.getString("country", "");
        }

        // Location keys are added only for a non-world type with a stored value. For example, type
        // "city" with no stored city adds neither key, so the search is not narrowed by location.
        if (!locationType.equals("world") && !location.equals("")) {
            paramsHashMap.put("locationtype", locationType);
            paramsHashMap.put("location", location);
        }


        Utils.isNetworkAvailable(activity);
        networkApi.userList("searching", paramsHashMap, new NetworkAPI.OnCompleteUserList() {

            @Override
            public void onStart() {
                // As with the featured strip, the grid loader shows only when there are no users
                // yet.
                if(allFriendUserList.size()==0) {
                    pbLoader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(List<User> userList) {
                // The swipe indicator stops on every result. A null result leaves the list
                // unchanged and takes back the page of a bottom refresh, so the next pull asks
                // for it again. A page beyond Meet.page was asked before a filter change reset
                // the paging, and is dropped.
                swipeRefreshLayoutBottom.setRefreshing(false);
                // For example, after two bottom pulls Meet.page is 2. If a filter change sets it
                // to 0 before the page-2 reply arrives, that reply (reset false, 2 > 0) is
                // ignored.
                if (userList != null && (reset || page <= Meet.page)) {
                    if (reset)
                        allFriendUserList.clear();
                    allFriendUserList.addAll(userList);
                    friendAdapter.notifyDataSetChanged();
                    // Jumps back to the top on a reset load only; appended pages keep the scroll.
                    if (reset)
                        meetPeopleList.setSelection(0);
                } else if (userList == null && !reset && page == Meet.page) {
                    // For example, a pull that asked for page 3 and got null moves Meet.page back
                    // to 2, so the next pull asks for 3 again.
                    Meet.page--;
                }
                // Hidden on every reply, including null or dropped ones.
                pbLoader.setVisibility(View.GONE);
            }
        });
    }

    private void actionListeners() {

        // Looked up here rather than with the other views in onActivityCreated. It must exist in
        // the activity's layout before the listener below is set.
        llSearchFilter = (LinearLayout) activity .findViewById(R.id.linearLayoutSearchFilter);

        llSearchFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new dialog object is obtained on each tap, and its Done listener is attached
                // after the dialog is shown.
                final UserDialogMeetSearchFilter userDialogMeetSearchFilter = UserInfoHelper
                        .getUserDialogMeetSearchFilter(context, activity);

                userDialogMeetSearchFilter.getDialog().show();
                userDialogMeetSearchFilter.getBtnDone().setOnClickListener(
                        new View.OnClickListener() {  // Event After Setting Filter for Meet

                            @Override
                            public void onClick(View v) {
                                // Resetting before the request makes replies to earlier bottom
                                // pages fail the page <= Meet.page check and be dropped. The page
                                // on the next line resolves to this static field, so page 0 is
                                // requested.
                                Meet.page = 0;
                                hitApiUserList(page, true);
                                hitApiForFeatureMe();
                                userDialogMeetSearchFilter.getDialog()
                                        .dismiss();

                            }
                        });

            }
        });

        meetPeopleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        ivSearchUser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final UserDialogMeetSearchFilter userDialogMeetSearchFilter = UserInfoHelper.getUserDialogMeetSearchFilter(context, activity);
                userDialogMeetSearchFilter.getDialog().show();

                userDialogMeetSearchFilter.getBtnDone().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Same reset-then-reload sequence as the filter layout's Done
                                // button, so both entry points leave paging in the same state.
                                Meet.page = 0;

                                hitApiUserList(page, true);
                                hitApiForFeatureMe();
                                userDialogMeetSearchFilter.getDialog().dismiss();


                            }
                        });
            }
        });

        // Swaps back from the search text row to the search bar container.
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                llSearch.setVisibility(View.VISIBLE);
                llSearchText.setVisibility(View.GONE);

            }
        });

        featureMeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // MAKE PROFILE OF USER

                ChattingTempStorage .setCurrentViewProfile(allFeatureList .get(position));
                Fragment detail = new MeetProfile();
                FragmentManager fragmentManager = getFragmentManager();
                // The replacement is committed without a back-stack entry.
                fragmentManager .beginTransaction() .replace(R .id .linearLayoutFrame, detail) .commit();
                // Keeps the tab bar in step with the replaced content: the Meet tab for profiles, 0
                // for premium.
                HomeMain .currentTab = HomeMain.meet;
                HomeMain .updateTabs();

            }
        });

        meetPeopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid taps follow the same path as featured taps, indexing allFriendUserList, the
                // grid adapter's list.
                ChattingTempStorage	.setCurrentViewProfile(allFriendUserList .get(position));

                Fragment detail = new MeetProfile();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager .beginTransaction() .replace(R .id .linearLayoutFrame, detail) .commit();
                HomeMain .currentTab = HomeMain.meet;
                HomeMain .updateTabs();
            }
        });



        ivpremium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Premium opens in the same content frame, and the tab state is set to 0 rather
                // than the Meet tab.
                Fragment detail = new PremiumServiceFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.linearLayoutFrame, detail).commit();
                HomeMain.currentTab = 0;
                HomeMain.updateTabs();
            }
        });
    }

@Override
public void onDestroy() {
        // Clears the active-status flag in preferences before the fragment is torn down.
        PreferenceManager.setActiveStatus(getActivity(), false);
        super.onDestroy();
}

    @Override
    public void onRefresh() {
        // Each pull requests the next page and appends it. For example, after the first load (page
        // 0), the first pull asks for page 1 and the second for page 2, both with reset false.
        page ++ ;
        hitApiUserList(page, false) ;
    }
}
