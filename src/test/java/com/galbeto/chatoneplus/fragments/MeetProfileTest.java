/*
 * Drives the profile screen opened from the Meet tab through a fully started HomeMain, with users
 * and likes set up by posting requests rather than through the UI. Each test signs up "Me" and
 * Anna, opens Meet as "Me" and waits for the grid to fill. It then reaches MeetProfile from the
 * grid, the featured strip or a feed poster, and checks the shown fields and the like toggle. It
 * also checks the activity intents started by the profile's buttons and where Back leads. The
 * helpers share the `home` and `grid` fields, so `openMeet` must run before any lookup.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.CallActivity;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.activities.PhotoAlbum;
import com.galbeto.chatoneplus.activities.UserFeedInfo;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class MeetProfileTest extends AppTestCase {

    /**
     * Ids returned by `signUp`, used as `userid` and `friendid` in later posts and compared with
     * intent extras.
     */
    private String me, anna;
    private HomeMain home;
    private GridView grid;

    /** "Me" and Anna, who turns 30 tomorrow; with {@code featured} Anna has an active plan. */
    private void signUpMeAndAnna(boolean featured) throws Exception {
        me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        // A birth date one day short of 30 years, so the profile must show age 29 today and not
        // round up to 30.
        anna = signUp("Anna", "2", "Lyon", "France", LocalDate.now().minusYears(30).plusDays(1).toString());
        if (featured) {
            // Anna needs both a photo and a plan expiring one day (86 400 000 ms) from now to
            // appear in the featured strip.
            post("pic_upload", "userid", anna, "profileimage", MeetTest.PNG);
            post("update_plans", "userid", anna, "planid", "1", "expirytimestamp", "" + (System.currentTimeMillis() + 86400000L));
        }
    }

    private void openMeet(int people) {
        signInAs(me, "Me");
        home = Robolectric.buildActivity(HomeMain.class).setup().get();
        grid = home.findViewById(R.id.gridViewMeetPeopleList);
        // Waits for the exact count, so a test that expects fewer people fails on a timeout rather
        // than on a later assertion.
        idleUntil(() -> grid.getCount() == people);
        settle();
    }

    private Fragment shown() {
        // Settles first so that a fragment transaction started by the last click has been
        // committed before the container is read.
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.linearLayoutFrame);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int likeIcon() {
        // Reads which drawable resource the like icon was built from, so the active and inactive
        // states can be told apart.
        return shadowOf(((ImageView) home.findViewById(R.id.imageViewMeetProfileLike)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject annaSeenByMe() throws Exception {
        // Takes the first entry of Me's page-0 list, so it relies on Anna being listed first, as
        // the grid shows her at position 0.
        return post("users_list", "userid", me, "page", "0").getJSONArray("list").getJSONObject(0);
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        settle();
        // Returns the intent of the activity the click started, so a test can check its target
        // class and extras.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void profileFromTheGridShowsTheUserAndTogglesTheLikeBothWays() throws Exception {
        signUpMeAndAnna(false);
        // A third user adds a second like for Anna, giving a count of 2 before Me toggles
        // anything.
        String other = signUp("Other", "1", "Paris", "France", "1990-01-01");
        post("profile_like", "userid", me, "friendid", anna);
        post("profile_like", "userid", other, "friendid", anna);
        // The grid should hold 2 people: Anna and Other, without Me.
        openMeet(2);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(shown() instanceof MeetProfile);
        assertEquals("Anna, 29", text(R.id.textViewMeetProfileName));
        assertEquals("Lyon, France", text(R.id.textViewMeetProfilePlace));
        assertEquals("Female", text(R.id.textViewMeetProfileGender));
        assertEquals("2", text(R.id.textViewMeetProfileLike));
        assertEquals(R.drawable.like_ico_active, likeIcon());

        // Unliking drops the count from 2 to 1, switches the icon and must reach the server, which
        // then reports `isProfileLike` "0".
        home.findViewById(R.id.imageViewMeetProfileLike).performClick();
        idleUntil(() -> text(R.id.textViewMeetProfileLike).equals("1"));
        assertEquals(R.drawable.like_ico1, likeIcon());
        assertEquals("0", annaSeenByMe().getString("isProfileLike"));

        // Liking again restores the count to 2, and the server reports "1".
        home.findViewById(R.id.imageViewMeetProfileLike).performClick();
        idleUntil(() -> text(R.id.textViewMeetProfileLike).equals("2"));
        assertEquals(R.drawable.like_ico_active, likeIcon());
        assertEquals("1", annaSeenByMe().getString("isProfileLike"));

        // From a grid profile, Back returns to Meet and marks Meet as the current tab.
        home.findViewById(R.id.textViewMeetProfileBack).performClick();
        assertTrue(shown() instanceof Meet);
        assertEquals(HomeMain.meet, HomeMain.currentTab);
    }

    @Test
    public void profileFromTheFeaturedStripOpensFeedsAlbumCallsAndChat() throws Exception {
        signUpMeAndAnna(true);
        openMeet(1);
        HorizontalListView strip = home.findViewById(R.id.horizontalListViewFeaturePeople);
        idleUntil(() -> strip.getChildCount() == 1);
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        assertTrue(shown() instanceof MeetProfile);
        assertEquals("Anna, 29", text(R.id.textViewMeetProfileName));
        ImageView photo = home.findViewById(R.id.imageViewMeetProfilePic);
        // The image starts as the default icon, so the test waits until the uploaded photo has
        // replaced it.
        idleUntil(() -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_profile_ico);

        Intent feeds = click(R.id.buttonMeetProfileFeeds);
        assertEquals(UserFeedInfo.class.getName(), feeds.getComponent().getClassName());
        assertEquals(anna, ((User) feeds.getSerializableExtra("userFeed")).getId());

        Intent album = click(R.id.buttonMeetProfileAlbum);
        assertEquals(PhotoAlbum.class.getName(), album.getComponent().getClassName());
        assertEquals(anna, album.getStringExtra("CurrentUserId"));

        // The QuickBlox id is read before the call, since the call intent must carry it as an
        // Integer in `opponents_list` and the profile must be saved in the local DataBase under
        // that id.
        String qbId = annaSeenByMe().getString("quickbloxid");
        Intent audio = click(R.id.buttonMeetProfileAudioCall);
        assertEquals(CallActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("Audio", audio.getStringExtra("MEDIA"));
        assertEquals(Integer.valueOf(qbId), audio.getSerializableExtra("opponents_list"));
        assertEquals("Anna", new DataBase(home).getQBFriendInfo(qbId).getName());
        Intent video = click(R.id.buttonMeetProfileVideoCall);
        assertEquals("Video", video.getStringExtra("MEDIA"));
        // Starting CallActivity with the video intent checks that the extras are enough for it to
        // set up.
        Robolectric.buildActivity(CallActivity.class, video).setup();

        // Chat also stores Anna as the current chat friend and finishes HomeMain.
        Intent chat = click(R.id.buttonMeetProfileChat);
        assertEquals(Chatting.class.getName(), chat.getComponent().getClassName());
        assertEquals(anna, chat.getStringExtra("receiver_id"));
        assertEquals(anna, ChattingTempStorage.getCurrentChatingFriend().getId());
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileFromAFeedPosterGoesBackToFeeds() throws Exception {
        signUpMeAndAnna(false);
        // Anna posts a text-only feed so that the Feeds list has one row whose poster can be
        // tapped.
        post("feed_upload", "userid", anna, "feedtext", "Hello from Lyon", "feedimage", "");
        // Me's like makes the profile show a count of 1 and the active icon when it is opened from
        // the feed.
        post("profile_like", "userid", me, "friendid", anna);
        openMeet(1);
        // Opens the feed tab and waits until its list exists and has at least one row.
        home.findViewById(R.id.imageViewFeed).performClick();
        idleUntil(() -> home.findViewById(R.id.feeds_lv) != null
                && ((ListView) home.findViewById(R.id.feeds_lv)).getChildCount() > 0);

        ((ListView) home.findViewById(R.id.feeds_lv)).getChildAt(0).findViewById(R.id.userFeed).performClick();
        assertTrue(shown() instanceof MeetProfile);
        assertEquals("Anna, 29", text(R.id.textViewMeetProfileName));
        assertEquals("Female", text(R.id.textViewMeetProfileGender));
        assertEquals("1", text(R.id.textViewMeetProfileLike));
        assertEquals(R.drawable.like_ico_active, likeIcon());

        // A profile opened from Feeds returns to Feeds, not Meet, and makes the feed tab current.
        home.findViewById(R.id.textViewMeetProfileBack).performClick();
        assertTrue(shown() instanceof Feeds);
        assertEquals(HomeMain.feed, HomeMain.currentTab);
    }

    @Test
    public void backFromAChatStartedOnAProfileShowsThatProfileAgain() throws Exception {
        signUpMeAndAnna(false);
        openMeet(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(shown() instanceof MeetProfile);

        // Chatting is built from the intent the chat button started. Its Back button in turn
        // starts HomeMain again.
        Chatting chat = Robolectric.buildActivity(Chatting.class, click(R.id.buttonMeetProfileChat)).setup().get();
        chat.findViewById(R.id.buttonChatBack).performClick();
        // A new HomeMain built from that intent must restore MeetProfile for Anna rather than open
        // on the Meet grid.
        home = Robolectric.buildActivity(HomeMain.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertTrue(shown() instanceof MeetProfile);
        assertEquals("Anna, 29", text(R.id.textViewMeetProfileName));
    }
}
