/*
 * Shows one user's profile header and that user's feed list. The User object arrives as a
 * serializable intent extra under "userFeed". Its id drives loadFeeds, which asks
 * NetworkAPI.userfeedInfo for that user's posts, appends them to userFeedsLists and binds a fresh
 * UserFeedsAdapterBoth. Pulling down from the top clears the list and loads it again. The scroll
 * listener enables that pull only while the list rests at its first row. Two static flags connect
 * this screen to others: fromIndiFeed is set on back navigation, and
 * FeedCommentActivity.frmCmntFeed is cleared after a load and, when found true in onResume,
 * triggers a full reload.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.UserFeedsAdapterBoth;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.FeedsTempStorage;
import com.galbeto.chatoneplus.uilisteners.UserFeedsPostUpdateListeners;
import com.galbeto.chatoneplus.utils.BitmapManager;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFeedInfo extends AppCompatActivity implements
		SwipeRefreshLayoutBottom.OnRefreshListener, UserFeedsPostUpdateListeners {


	private Activity activity = null;
	private Context context = null;

	private ListView UserFeedsLv;
	private NetworkAPI networkAPI;
	private String tag = "Feeds";

	private ProgressBar pbLoader;
	private String userId;

	private UserFeedsAdapterBoth userFeedsAdapter;
	/**
	 * Backing list for the adapter; loadFeeds only appends, so every reload path clears it first.
	 */
	private List<Feed> userFeedsLists;
	private SharedPreferences pref;
	private User userData;
	private LinearLayout backtofeed;
	private Feed feeds;

	private TextView userName, noFeeds, profileLikeCount;
	private ImageView profilePic, profileLikeIcon;

	private TextView userPlace;

	/**
	 * Bottom pull layout; this activity is its listener, and onRefresh does no work.
	 */
	private SwipeRefreshLayoutBottom swipeRefreshLayoutBottom;
	private SwipeRefreshLayout swipeRefreshLayoutTop;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Public and static, so it outlives this instance; this class only ever sets it to true, in
	 * onBackPressed.
	 */
	public static boolean fromIndiFeed = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_feeds);

		context = this;
		activity = this;
		getSupportActionBar().hide();
		userFeedsLists = new ArrayList<>();
		networkAPI = new NetworkAPI(context, activity);
		// Shared app preferences from PreferenceManager; this screen stores the reference and
		// never reads or writes it.
		pref = PreferenceManager.getInstance(context);
		userPlace = (TextView) findViewById(R.id.textViewPlace);

		pbLoader = (ProgressBar) findViewById(R.id.progressBarLoadinFeeds);
		UserFeedsLv = (ListView) findViewById(R.id.feed_up_lv);
		profileLikeIcon = (ImageView) findViewById(R.id.profile_like_iv);
		backtofeed = (LinearLayout) findViewById(R.id.backtofeed);
		noFeeds = (TextView) findViewById(R.id.nofeeds);
		profileLikeCount = (TextView) findViewById(R.id.textViewProfileLike);
		profilePic = (ImageView) findViewById(R.id.imageViewUserPic);
		userName = (TextView) findViewById(R.id.textViewName);
		UserFeedsLv = (ListView) findViewById(R.id.feed_up_lv);
		imageLoader = ImageLoader.getInstance();
		options = Utils.getRoundedDisplayImageOption(
				R.drawable.default_profile_ico, 120);


		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = getIntent().getExtras();
			// The extra is read only when the bundle holds at least one entry; otherwise userData
			// keeps its earlier value.
			if (bundle != null && bundle.size() > 0) {
				userData = (User) bundle.getSerializable("userFeed");
			}
			userId = userData.getId();
			userName.setText(userData.getName());
			Log.w("like counter", userData.getLikeCounter()+"");
			profileLikeCount.setText(userData.getLikeCounter());

			// Any exception from building the place text or from the like-state check is
			// swallowed. The place text and like icon then keep whatever the layout gave them.
			try {
				userPlace.setText(userData.getCity() + ", "
						+ userData.getCountry());
				// The like state is a string, compared case-insensitively with "true"; any other
				// value shows the inactive icon.
				if (userData.isProfileLIke().equalsIgnoreCase("true")) {
					
					profileLikeIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.like_ico_active));
				} else {
					
					profileLikeIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.like_ico1));
				}
			} catch (Exception e) {
				

			}


		}


		// dp_circle is the placeholder while loading and after a failure or cancel. A loaded
		// bitmap is cropped to a circle by BitmapManager before it is shown.
		imageLoader.displayImage(userData.getPicURL(), profilePic, options,

      new ImageLoadingListener() {

         @Override
         public void onLoadingStarted(String imageUri, View view) {
        	 profilePic.setImageResource(R.drawable.dp_circle);
         }

         @Override
         public void onLoadingFailed(String imageUri, View view,
               FailReason failReason) {
        	 profilePic.setImageResource(R.drawable.dp_circle);
          
         }

         @Override
         public void onLoadingComplete(String imageUri, View view,
               Bitmap loadedImage) {
        	 if (loadedImage != null) {
					if (this != null) {
						profilePic.setImageBitmap(BitmapManager.getCircularBitmap(loadedImage));
					}
				} else {
					profilePic.setImageResource(R.drawable.dp_circle);
				} 
           
            
         }

         @Override
         public void onLoadingCancelled(String imageUri, View view) {
        	 profilePic.setImageResource(R.drawable.dp_circle);
          
         }

     });
		
		UserFeedsLv.setAdapter(userFeedsAdapter);
		
		swipeRefreshLayoutTop = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Starts disabled; the scroll listener and onLoadFeedUI are what turn it on and off later.
		swipeRefreshLayoutTop.setEnabled(false);
		swipeRefreshLayoutTop.setColorSchemeResources(
				R.color.Theme_color_pink, R.color.theme_color_dark_pink);

		swipeRefreshLayoutTop
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Refreshing scrolls back to the top and loads the feeds again.
						UserFeedsLv.setSelection(0);
						// Cleared before reloading because loadFeeds appends to the list. Without
						// this, every refresh would duplicate the existing posts.
						userFeedsLists.clear();
						loadFeeds();

					}
				});

		UserFeedsLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int topPosition = view.getFirstVisiblePosition();

				// top swipe refresh is only allowed when idle at the first item
				if (scrollState == 0 && topPosition == 0) {
					UserFeedsLv.setSelection(0);
					UserFeedsLv.invalidateViews();
					swipeRefreshLayoutTop.setEnabled(true);
				} else {

					swipeRefreshLayoutTop.setEnabled(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		swipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) findViewById(R.id.swipe_bottom_container);
		swipeRefreshLayoutBottom.setColorSchemeResources(
				R.color.Theme_color_pink, R.color.theme_color_dark_pink);
		swipeRefreshLayoutBottom.setOnRefreshListener(this);

		// First fetch, using the userId read from the intent above.
		loadFeeds();

		backtofeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so fromIndiFeed is set on this path too; the
				// profile picture click below does the same.
				onBackPressed();

			}
		});
		
		

		profilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed(), which finishes the activity, so the flag is already
		// true when the previous screen comes back.
		fromIndiFeed = true;
		super.onBackPressed();
	}

	/**
	 * Sends {"userid": userId} to NetworkAPI.userfeedInfo. onStart shows the spinner and
	 * onComplete handles the result. A non-empty result is appended and rebound through a new
	 * adapter; an empty or null result hides the list and shows the "no feeds" text.
	 */
	private void loadFeeds() {

		HashMap<String, String> paramsHashMap = new HashMap<>();
		paramsHashMap.put("userid", userId);
		Log.w("loadFeeds", "loadFeeds"
				+ userId);
		networkAPI.userfeedInfo(paramsHashMap,
				new NetworkAPI.OnCompleteFeedInfo() {

					@Override
					public void onStart() {
						pbLoader.setVisibility(View.VISIBLE);

					}

					@Override
					public void onComplete(List<Feed> FeedList) {

						Log.w("Feed ", " Feed list=" + (FeedList != null ? FeedList.size() : null));
						if (FeedList != null && FeedList.size() > 0) {

							userFeedsLists.addAll(FeedList);
							UserFeedsLv.setAdapter(userFeedsAdapter = new UserFeedsAdapterBoth(
									context, userFeedsLists, true, true));
							userFeedsAdapter.notifyDataSetChanged();
							// Clearing this flag stops onResume from reloading again after a load
							// that has already happened.
							FeedCommentActivity.frmCmntFeed = false;
							onLoadFeedUI(true);

						} else {
							noFeeds.setVisibility(View.VISIBLE);
							UserFeedsLv.setVisibility(View.GONE);
						}

						// Runs for both outcomes. onLoadFeedUI(false) runs after the success
						// branch's onLoadFeedUI(true), so both refresh layouts end up disabled.
						// Top refresh comes back only through the scroll listener.
						pbLoader.setVisibility(View.GONE);
						swipeRefreshLayoutTop.setRefreshing(false);
						onLoadFeedUI(false);

					}

				});

	}

	private void onLoadFeedUI(boolean status) {
		swipeRefreshLayoutBottom.setEnabled(status);
		swipeRefreshLayoutTop.setEnabled(status);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onStart() {
		Log.w("mira", "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {

		Log.w("mira", "onResume" + FeedCommentActivity.frmCmntFeed);
		// When the comment screen has set this flag, the cached feed list in FeedsTempStorage is
		// dropped and this user's feeds are fetched again from the start.
		if (FeedCommentActivity.frmCmntFeed) {

			FeedsTempStorage.setFeedList(null);
			// Cleared for the same reason as in the top refresh: loadFeeds appends.
			userFeedsLists.clear();
			loadFeeds();

		}

		super.onResume();
	}

	@Override
	public void onPause() {

		Log.w("mira", " onPause");
		super.onPause();
	}

	@Override
	public void onStop() {

		Log.w("mira", " onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.w("mira", "onDestroy");

		super.onDestroy();
	}

	@Override
	public void updateLikes(int LikeCount) {

	}


 

}
