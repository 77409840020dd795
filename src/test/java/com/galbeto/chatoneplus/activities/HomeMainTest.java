/*
 * Exercises HomeMain, the main screen. It covers the bottom tabs that swap fragments in
 * R.id.linearLayoutFrame, the drawer header and items, back-press handling, call start gated on
 * connectivity, and the PreferenceActivity layout. startHome, shown and clickDrawerItem are public
 * static helpers that build a signed-in home and inspect it. HomeMain.currentTab is static state
 * that picks the first fragment when HomeMain is built, so tests set it before calling startHome.
 * Connectivity is faked with setConnected, which swaps the shadow network and broadcasts the
 * change.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.fragments.AboutChatOnePlus;
import com.galbeto.chatoneplus.fragments.Chats;
import com.galbeto.chatoneplus.fragments.Feeds;
import com.galbeto.chatoneplus.fragments.Match_fragment;
import com.galbeto.chatoneplus.fragments.Meet;
import com.galbeto.chatoneplus.fragments.MeetProfile;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeMainTest extends AppTestCase {

    /**
     * Base64 text sent as image data in upload requests here and in FeedCommentActivityTest.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /** HomeMain built for a signed-up, signed-in user, its first screen settled. */
    public static HomeMain startHome(String userId) {
        // The user is signed in under the name "Ann" whatever id is passed.
        signInAs(userId, "Ann");
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        // Lets the first fragment attach before callers inspect the screen.
        settle();
        return home;
    }

    public static Fragment shown(HomeMain home) {
        // The fragment currently held by the frame container, or null if none is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.linearLayoutFrame);
    }

    /** Clicks the drawer row of the given index (the header sits at list position 0). */
    public static void clickDrawerItem(HomeMain home, int index) {
        ListView list = home.findViewById(R.id.left_drawer);
        // The list position is index + 1 because the header takes position 0, and index is passed
        // as the item id. For example, index 1 clicks list position 2.
        list.performItemClick(null, index + 1, index);
        settle();
    }

    @Test
    public void tabsSwapTheScreensAndMeOpensTheRefreshedDrawer() throws Exception {
        String ann = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        HomeMain home = startHome(ann);
        // With no tab requested, the first screen is Meet and the ad area holds an ad view.
        assertTrue(shown(home) instanceof Meet);
        LinearLayout ads = home.findViewById(R.id.advertisinglayout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // icons and screens are parallel arrays, and clicking the i-th icon must show the i-th
        // class. Meet comes last, so the loop ends on the starting tab.
        int[] icons = {R.id.imageViewMatch, R.id.imageViewFeed, R.id.imageViewChat, R.id.imageViewMeet};
        Class<?>[] screens = {Match_fragment.class, Feeds.class, Chats.class, Meet.class};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            settle();
            assertEquals(screens[i], shown(home).getClass());
        }

        // The reply's image_url becomes pic_url, so the drawer has a real picture to load.
        String picture = post("upload_album", "userid", ann, "image", PNG).getJSONObject("data").getString("image_url");
        // The preferences are changed after HomeMain was built. The drawer can only show the new
        // values if opening it re-reads them.
        PreferenceManager.getInstance(home).edit().putString("name", "Ann B").putString("city", "Lyon")
                .putString("pic_url", picture).commit();
        ListView drawer = home.findViewById(R.id.left_drawer);
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        home.findViewById(R.id.imageViewMe).performClick();
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        assertEquals("Ann B", ((TextView) drawer.findViewById(R.id.name_user)).getText().toString());
        // The about line joins city and country with a space: the stored "Lyon", a space, then the
        // signed-up "France".
        assertEquals("Lyon France", ((TextView) drawer.findViewById(R.id.about_user)).getText().toString());
        final ImageView photo = drawer.findViewById(R.id.profile_user);
        // The photo loads asynchronously and ends up as a RoundedDrawable from the image loader's
        // rounded displayer.
        idleUntil(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void opensOnTheTabCurrentTabAsksFor() throws Exception {
        // Set before building the activity, because HomeMain reads it when it starts.
        HomeMain.currentTab = HomeMain.chats;
        HomeMain home = startHome(signUp("Ann", "2", "Paris", "France", "1990-05-20"));
        assertTrue(shown(home) instanceof Chats);

        // back from a chat opened on a profile: the profile shows, and the Chats tab opens the chats
        User bob = new User();
        bob.setName("Bob");
        // The miniProfile tab shows the profile kept in ChattingTempStorage, so that profile is
        // stored first.
        ChattingTempStorage.setCurrentViewProfile(bob);
        HomeMain.currentTab = HomeMain.miniProfile;
        // The user id is read back from the preferences the first home used.
        HomeMain again = startHome(PreferenceManager.getUserId(home));
        assertTrue(shown(again) instanceof MeetProfile);
        again.findViewById(R.id.imageViewChat).performClick();
        settle();
        assertTrue(shown(again) instanceof Chats);
    }

    @Test
    public void drawerHeaderOpensProfileAndAlbum() throws Exception {
        HomeMain home = startHome(signUp("Ann", "2", "Paris", "France", "1990-05-20"));
        ListView drawer = home.findViewById(R.id.left_drawer);
        drawer.findViewById(R.id.gotoalbum).performClick();
        // gotoalbum starts PhotoAlbum. The row holding name_user starts UserProfile.
        assertEquals(PhotoAlbum.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((View) drawer.findViewById(R.id.name_user).getParent()).performClick();
        assertEquals(UserProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenAboutShareRateAndMail() throws Exception {
        HomeMain home = startHome(signUp("Ann", "2", "Paris", "France", "1990-05-20"));

        // Drawer item 1 shows the about fragment with its fixed texts.
        clickDrawerItem(home, 1);
        assertTrue(shown(home) instanceof AboutChatOnePlus);
        View about = shown(home).getView();
        assertEquals(home.getString(R.string.about_chat_one_1), text(about, R.id.textViewAbout));
        assertEquals("Version 1.0", text(about, R.id.textViewAboutVersion));
        assertEquals("http://datingapp.example/", text(about, R.id.textViewAboutWebsite));
        assertEquals("contact@datingapp.example", text(about, R.id.textViewAboutContact));

        clickDrawerItem(home, 2);
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Rate us: the market link, or the web page when no store app takes it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // At first only the web link resolves, so the market link fails and the app opens the web
        // page. Once the market link is registered too, it is used.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        clickDrawerItem(home, 3);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + home.getPackageName()));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, browser);
        clickDrawerItem(home, 3);
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
        // Turned back off so later activity starts are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Drawer item 4 composes a mail with ACTION_SENDTO and a mailto data URI.
        clickDrawerItem(home, 4);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void backTwiceExitsAndBackFirstClosesTheDrawer() throws Exception {
        HomeMain home = startHome(signUp("Ann", "2", "Paris", "France", "1990-05-20"));
        ListView drawer = home.findViewById(R.id.left_drawer);
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.imageViewMe).performClick();
        // The first back press only closes the open drawer and shows no toast.
        home.onBackPressed();
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        assertNull(ShadowToast.getLatestToast());

        home.onBackPressed();
        assertEquals("press back again to exit...", ShadowToast.getTextOfLatestToast());
        // 3 seconds pass, so the warning from the last press has lapsed. The next press only warns
        // again, and a press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void callsAreRefusedWhileTheConnectionIsDown() throws Exception {
        HomeMain home = startHome(signUp("Ann", "2", "Paris", "France", "1990-05-20"));
        User friend = new User();
        // The qbUserId "7" comes back as the int extra opponents_list.
        friend.setId("2");
        friend.setQbUserId("7");

        // While offline the call is refused with a toast and no activity starts.
        setConnected(false);
        HomeMain.callAudioVideo(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, "audio", friend, DataBase.getInstance(home), home);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // not logged in to the chat service: the call starts once the login has finished
        setConnected(true);
        HomeMain.callAudioVideo(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, "audio", friend, DataBase.getInstance(home), home);
        // Online but not logged in to the chat service, nothing starts at once. CallActivity
        // appears only after the login completes.
        assertNull(shadowOf(home).getNextStartedActivity());
        idleUntil(() -> QBChatService.getInstance().isLoggedIn());
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(7, call.getIntExtra("opponents_list", 0));
    }

    @Test
    public void preferenceScreenShowsItsLayout() {
        PreferenceActivity screen = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals("Profile", text(screen.findViewById(android.R.id.content), R.id.profile));
        assertEquals("Questions", text(screen.findViewById(android.R.id.content), R.id.questions));
    }

    /**
     * Replaces the active network on the shadow ConnectivityManager and broadcasts
     * CONNECTIVITY_ACTION. It then idles the main looper so receivers see the change before the
     * caller continues.
     */
    private static void setConnected(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
