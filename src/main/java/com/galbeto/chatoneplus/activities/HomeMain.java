/*
 * Runs the app's main screen: a row of five bottom icons swaps the fragment shown in
 * linearLayoutFrame, and a side drawer with a profile header offers menu pages and actions. State
 * that outlives one instance sits in static fields. currentTab records the active tab and decides
 * which fragment onCreate shows first, and the static icon views let the static updateTabs clear
 * every highlight before a caller marks one. onCreate also initialises the QuickBlox chat service
 * and logs in if needed. The static callAudioVideo starts an outgoing call, logging in first when
 * required, and is gated on the connection state reported to processCurrentConnectionState.
 */
package com.galbeto.chatoneplus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.OptionListAdapter;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.fragments.AboutChatOnePlus;
import com.galbeto.chatoneplus.fragments.Chats;
import com.galbeto.chatoneplus.fragments.Feeds;
import com.galbeto.chatoneplus.fragments.Match_fragment;
import com.galbeto.chatoneplus.fragments.Meet;
import com.galbeto.chatoneplus.fragments.MeetProfile;
import com.galbeto.chatoneplus.fragments.PremiumServiceFragment;
import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.quickbloxhandler.DataHolder;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.GAnalyticsUtils;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeMain extends BaseActivity
{
	private static final String TAG = HomeMain.class.getSimpleName();

	/**
	 * Codes stored in currentTab. The value 0 means no bottom tab is active, as used for the
	 * drawer pages and before the first tab is chosen. miniProfile has no icon of its own.
	 */
	public static final int match = 1;
	public static final int feed = 2;
	public static final int meet = 3;
	public static final int chats = 4;
	public static final int miniProfile = 5;
	/**
	 * Static, so within the process it outlives this activity instance; onCreate reads it to pick
	 * the first fragment, which lets another screen request the Meet, Chats or MeetProfile page on
	 * return.
	 */
	public static int currentTab = 0;
	/**
	 * Static because the static updateTabs uses them. They point at the views of whichever
	 * instance last ran init, so init must run before updateTabs or tabClicked is called.
	 */
	public static ImageView ivMatch, ivFeeds, ivMeet, ivChat, ivMe;
	Animation animation;
	boolean backButtonPressed;
	private static QBChatService chatService;
	private Context context;
	// Drawer List
	DrawerLayout dLayout;
	ListView dList;
	OptionListAdapter adapter;
	TextView HeaderName;
	TextView AboutUser;
	ImageView ProfilePic;
	TextView GototAlbum;
	NetworkAPI networkAPI;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String name;
	String city;
	String dob;
	String email;
	String about_me;
	String contactNo;
	String country;
	String state;
	String countryCode;
	String filePath = Environment.getExternalStorageDirectory() + "/ChatOnePlus";
	String fileName = "ProfilePic.jpg";
	File fileProfilePic = new File(filePath, fileName);
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String userId;
	ArrayList<AlbumModel> imageData;

	// drawer content
	String TITLES[];
	int ICONS[];
	/**
	 * Last connectivity state reported to processCurrentConnectionState. It starts false, so
	 * callAudioVideo shows its no-connection toast until a report with true arrives.
	 */
	private static boolean isWifiConnected;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_home_main);
		pref = PreferenceManager.getInstance(HomeMain.this);
		editor = pref.edit();
		userId = pref.getString("user_id", "");
		networkAPI = new NetworkAPI(this, this);

		imageLoader = ImageLoader.getInstance();
		options = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 100);
		imageData = new ArrayList<AlbumModel>();
		animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);

		// Must run before the drawer listener and the initial tab selection below, since both
		// reach the icon views it looks up.
		init();
		getFragmentManager();
		pref = PreferenceManager.getInstance(HomeMain.this);
		userId = pref.getString("user_id", "");

		Utils.loadAdMobAd(this, this, (LinearLayout) findViewById(R.id.advertisinglayout));

		// TITLES and ICONS are parallel arrays, and the adapter pairs them by index; the drawer
		// click handler maps list positions back to these indices.
		TITLES = new String[]{"Premium Services", "About ChatOne+", "Tell a friend", "Rate us", "Reach us"};
		ICONS = new int[]{R.drawable.premium, R.drawable.about_ico, R.drawable.share_ico, R.drawable.rate_ico, R.drawable.contact_us};
		dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		dList = (ListView) findViewById(R.id.left_drawer);
		adapter = new OptionListAdapter(this, R.layout.option_item_row, TITLES, ICONS);
		View header = LayoutInflater.from(this).inflate(R.layout.drawer_header_layout, dList, false);
		HeaderName = (TextView) header.findViewById(R.id.name_user);
		AboutUser = (TextView) header.findViewById(R.id.about_user);

		ProfilePic = (ImageView) header.findViewById(R.id.profile_user);
		GototAlbum = (TextView) header.findViewById(R.id.gotoalbum);
		GototAlbum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(HomeMain.this.context, PhotoAlbum.class);
				startActivity(intent);
			}
		});
		header.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(HomeMain.this, UserProfile.class));

				dLayout.closeDrawers();
			}
		});
		// Added with isSelectable false, so the list's item listener ignores it and only its own
		// click listener opens UserProfile; it still takes list position 0.
		dList.addHeaderView(header, null, false);

		dList.setAdapter(adapter);
		dList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// All icons go inactive because a drawer choice is not a bottom tab; the two page
				// entries also set currentTab to 0, so a later tap on any tab replaces the page
				// again.
				updateTabs();
				// the list header occupies position 0
				int itemIndex = position - 1;
				dLayout.closeDrawers();
				// Example: "Rate us" is list position 4, so itemIndex is 3 and the store branch
				// runs.
				if (itemIndex == 0)
				{
					currentTab = 0;
					Fragment detail = new PremiumServiceFragment();
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().replace(R.id.linearLayoutFrame, detail).commit();

				} else if (itemIndex == 1)
				{
					currentTab = 0;
					Fragment detail = new AboutChatOnePlus();
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().replace(R.id.linearLayoutFrame, detail).commit();
				} else if (itemIndex == 2)
				{
					Utils.shareIt(HomeMain.this);
				} else if (itemIndex == 3)
				{
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// If no installed app handles the market: URI, startActivity throws
					// ActivityNotFoundException, and the catch opens the store's web page in a
					// browser instead.
					try
					{
						startActivity(goToMarket);
					} catch (Exception e)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
					}

				} else if (itemIndex == 4)
				{
					try
					{
						// ACTION_SENDTO with a mailto: URI restricts the chooser to email apps; if
						// none exists the exception is only printed.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						emailIntent.setData(Uri.parse("mailto:hello@support.example"));
						startActivity(emailIntent);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		// tabClicked skips the fragment replace when currentTab already equals the target, so meet
		// and chats reset it to 0 first. miniProfile shows MeetProfile with every icon inactive,
		// and any other value falls back to Meet.
		switch (currentTab)
		{
			case meet:
				currentTab = 0;
				tabClicked(ivMeet);
				break;
			case chats:
				currentTab = 0;
				tabClicked(ivChat);
				break;
			case miniProfile:
				Fragment frag = new MeetProfile();
				FragmentManager frgManager = getSupportFragmentManager();
				FragmentTransaction ft = frgManager.beginTransaction();
				ft.replace(R.id.linearLayoutFrame, frag).commit();
				currentTab = miniProfile;
				updateTabs();
				break;
			default:
				currentTab = 0;
				tabClicked(ivMeet);
		}

		// The login credentials are built from the stored user id with fixed prefixes, the same
		// scheme callAudioVideo uses. Any failure is only printed and the screen still opens.
		try
		{
			if (!QBChatService.isInitialized())
			{
				QBChatService.init(HomeMain.this.getApplicationContext());
			}
			if (!QBChatService.getInstance().isLoggedIn())
			{
				startIncomeCallListenerService("chatoneplususer_" + PreferenceManager.getUserId(HomeMain.this.getApplicationContext()), "chatonepluspass_" + PreferenceManager.getUserId(HomeMain.this.getApplicationContext()), Constants.LOGIN_TASK_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GAnalyticsUtils.loadAnalytics(this);
		mDrawerToggle = new ActionBarDrawerToggle(this, dLayout, R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);

				name = pref.getString("name", "");
				city = pref.getString("city", "");
				country = pref.getString("country", "");
				imageLoader.displayImage(pref.getString("pic_url", ""), ProfilePic, options);
				HeaderName.setText(name);
				AboutUser.setText(city + " " + country);
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);
			}
		};

		// Set the drawer toggle as the DrawerListener
		dLayout.setDrawerListener(mDrawerToggle);
		// syncState is posted so it runs after the drawer has been laid out; any exception it
		// throws is swallowed.
		dLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					mDrawerToggle.syncState();
				} catch (Exception e)
				{
				}
			}
		});

	}

	ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onPause()
	{
		super.onPause();
		GAnalyticsUtils.pauseAnalytics(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GAnalyticsUtils.resumeAnalytics(this);
		HeaderName.setText(pref.getString("name", ""));
		// Unlike onDrawerOpened, a missing city shows a placeholder. Example: no city and country
		// "India" gives "Location not available, India".
		AboutUser.setText(pref.getString("city", "Location not available") + ", " + pref.getString("country", ""));
		showUserProfilePic();
	}

	/**
	 * Removes the picture URL from both the disk and memory caches before displaying it, so a new
	 * picture uploaded under the same URL is fetched again rather than served stale.
	 */
	private void showUserProfilePic()
	{
		DiskCacheUtils.removeFromCache(pref.getString("pic_url", ""), ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(pref.getString("pic_url", ""), ImageLoader.getInstance().getMemoryCache());
		imageLoader.displayImage(pref.getString("pic_url", ""), ProfilePic, options);
	}


	private void init()
	{
		ivMatch = (ImageView) findViewById(R.id.imageViewMatch);
		ivFeeds = (ImageView) findViewById(R.id.imageViewFeed);
		ivMeet = (ImageView) findViewById(R.id.imageViewMeet);
		ivChat = (ImageView) findViewById(R.id.imageViewChat);
		ivMe = (ImageView) findViewById(R.id.imageViewMe);
		ivMatch.startAnimation(animation);
		ivFeeds.startAnimation(animation);
		ivMeet.startAnimation(animation);
		ivChat.startAnimation(animation);
		ivMe.startAnimation(animation);

	}

	/**
	 * For Feed, Match and Chat, frgManager is set only when the tapped tab differs from
	 * currentTab. Re-tapping the active tab therefore re-highlights the icon but keeps the
	 * existing fragment. Meet does the same check inline.
	 */
	public void tabClicked(View view)
	{
		FragmentManager frgManager = null;

		switch (view.getId())
		{
			// The Me icon only toggles the drawer on the options list; it leaves currentTab and
			// the icon highlights unchanged.
			case R.id.imageViewMe:
				if (dLayout.isActivated())
				{
					dLayout.closeDrawers();
				} else
				{
					dLayout.openDrawer(dList);
				}
				break;

			case R.id.imageViewFeed:
				updateTabs();
				ivFeeds.setImageResource(R.drawable.feed_icon_active);
				Fragment fragFeed = new Feeds();
				if (currentTab != feed)
				{
					frgManager = getSupportFragmentManager();
				}
				if (fragFeed != null && frgManager != null)
				{
					FragmentTransaction ft = frgManager.beginTransaction();
					ft.replace(R.id.linearLayoutFrame, fragFeed).commit();
				}
				currentTab = feed;

				break;

			case R.id.imageViewMeet:
				updateTabs();
				ivMeet.setImageResource(R.drawable.meet_icon_active);
				Fragment frag = new Meet();
				if (currentTab != meet)
				{
					Log.d("**********", "Testing");
					frgManager = getSupportFragmentManager();

					if (frag != null && frgManager != null)
					{
						FragmentTransaction ft = frgManager.beginTransaction();
						ft.replace(R.id.linearLayoutFrame, frag).commit();
					}
				}
				currentTab = meet;

				break;

			case R.id.imageViewMatch:
				updateTabs();
				 ivMatch.setImageResource(R.drawable.match_icon_active);
				Fragment fragMatch = new Match_fragment();
				if (currentTab != match)
				{
					frgManager = getSupportFragmentManager();
				}
				if (fragMatch != null && frgManager != null)
				{
					FragmentTransaction ft = frgManager.beginTransaction();
					ft.replace(R.id.linearLayoutFrame, fragMatch).commit();
				}
				currentTab = match;

				break;

			case R.id.imageViewChat:
				updateTabs();
				 ivChat.setImageResource(R.drawable.chat_ico_active);
				Fragment fragChat = new Chats();
				if (currentTab != chats)
				{
					frgManager = getSupportFragmentManager();
				}
				if (fragChat != null && frgManager != null)
				{
					FragmentTransaction ft = frgManager.beginTransaction();
					ft.replace(R.id.linearLayoutFrame, fragChat).commit();
				}
				currentTab = chats;

				break;

		}
	}

	/**
	 * Resets all five icons to their inactive images; callers then set the one active icon, so the
	 * call order matters.
	 */
	public static void updateTabs()
	{

		 ivMatch.setImageResource(R.drawable.match_icon);
		 ivFeeds.setImageResource(R.drawable.feed_icon);
		 ivMeet.setImageResource(R.drawable.meet_icon);
		 ivChat.setImageResource(R.drawable.chat_ico);
		 ivMe.setImageResource(R.drawable.option_ico);

	}

	@Override
	public void onBackPressed()
	{
		// An open drawer is closed first. Otherwise, two presses within 2000 ms finish the
		// activity, because the posted runnable clears the flag when that window ends.
		if (dLayout.isDrawerOpen(dList))
		{
			dLayout.closeDrawers();
		} else if (backButtonPressed)
		{
			finish();
		} else
		{
			backButtonPressed = true;
			Toast.makeText(HomeMain.this, "press back again to exit...", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					backButtonPressed = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Connectivity hook called by the base activity; the result is kept in the static
	 * isWifiConnected for callAudioVideo.
	 */
	@Override
	void processCurrentConnectionState(boolean isConnected)
	{
		if (!isConnected)
		{
			Log.d(TAG, "Internet is turned off");
			isWifiConnected = false;
		} else
		{
			Log.d(TAG, "Internet is turned on");
			isWifiConnected = true;
		}
	}


	/**
	 * Handles three cases: no connection shows a toast; no chat login creates a session, logs in
	 * and starts the call from inside the login callback; an existing login starts the call at
	 * once. In every path the friend's chat record from the database is made the active user
	 * before CallActivity starts. Session or login errors are only logged, so no call starts.
	 */
	public static void callAudioVideo(QBRTCTypes.QBConferenceType callType,String mediaType,final User friend,final DataBase dataBase, final Context context)
	{
		try {
			if (!isWifiConnected) {
				Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
			} else if (!QBChatService.getInstance().isLoggedIn()) {
				Log.d(TAG, "QBChatService is not not LoggedIn");
				Toast.makeText(context, "initializing_in_chat", Toast.LENGTH_SHORT).show();
				if (!QBChatService.isInitialized()) {
					Log.d(TAG, "QBChatService is not initialized");
					QBChatService.init(context);
				} else {
					Log.d(TAG, "QBChatService is initialized");
				}
				// Kept in the static field so the session callback below can reach the same
				// instance when it logs in.
				chatService = QBChatService.getInstance();
				final String login = "chatoneplususer_" + PreferenceManager.getUserId(context);
				final String password = "chatonepluspass_" + PreferenceManager.getUserId(context);
				final QBUser user = new QBUser(login, password);

				QBAuth.createSession(user, new QBEntityCallback<QBSession>() {
					@Override
					public void onSuccess(QBSession session, Bundle bundle) {
						chatService.login(user, new QBEntityCallbackImpl<QBUser>() {
							@Override
							public void onSuccess() {
								Log.d(TAG, "Chat Service Login Success");
								// the call starts once the chat login has finished
								DataHolder.getInstance().setActiveQBUser(dataBase.getQBFriendInfo(friend.getQbUserId()));
								Log.d(TAG, "Calling : " + friend.getId() + ", QBId: " + friend.getQbUserId());
								CallActivity.start(context, callType, Integer.valueOf(friend.getQbUserId()), Constants.CALL_DIRECTION_TYPE.OUTGOING,mediaType, dataBase);
							}

							@Override
							public void onError(List<String> list) {
								Log.d(TAG, "Chat Service Login Failed");

							}
						});
					}

					@Override
					public void onError(List<String> errors) {
						Log.d(TAG, "Errot in creating Success");

					}


					// This no-argument success callback only logs; the call is started solely from
					// the session-carrying onSuccess above.
					@Override
					public void onSuccess() {
						Log.d(TAG, "Create Session Success without session arg");

					}
				});

			} else if (QBChatService.getInstance().isLoggedIn()) {
				Log.d(TAG, "QBChatService is LoggedIn");

				Log.d(TAG, "Calling : " + friend.getId() + ", QBId: " + friend.getQbUserId());
				DataHolder.getInstance().setActiveQBUser(dataBase.getQBFriendInfo(friend.getQbUserId()));
				CallActivity.start(context, callType, Integer.valueOf(friend.getQbUserId()), Constants.CALL_DIRECTION_TYPE.OUTGOING,mediaType, dataBase);

			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Sets currentTab to meet while clearing every highlight. As a result, a following tap on the
	 * Meet icon highlights it but does not replace the fragment shown here.
	 */
	public void changeFragment(Fragment fragment){
        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction ft = frgManager.beginTransaction();
        ft.replace(R.id.linearLayoutFrame, fragment).commit();
        currentTab = meet;
        updateTabs();
	}

	/**
	 * Wraps a single user id in a one-element list, e.g. 42 gives [42].
	 */
	public static ArrayList<Integer> getOpponentsIds(Integer userId)
	{
		ArrayList<Integer> opponentsIds = new ArrayList<Integer>();
		opponentsIds.add(userId);
		return opponentsIds;
	}


}
