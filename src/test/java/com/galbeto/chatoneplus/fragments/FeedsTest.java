/*
 * Robolectric tests of the Feeds tab in HomeMain, run against the test backend through AppTestCase
 * helpers. openFeedsAsMe signs in, starts HomeMain through a kept controller and opens the tab. It
 * fills the shared fields controller, home and list, which every other helper and test reads
 * afterwards. The tests cover the loading and empty states, pulling newer and older pages, keeping
 * the list across tabs, reloading on resume, posting with a scaled picture, content checks, likes,
 * reporting, opening a poster's profile, and picture loads into recycled rows.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.FeedCommentActivity;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.tempstorage.FeedsTempStorage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FeedsTest extends AppTestCase {

    /**
     * The controller is kept so a test can pause and resume HomeMain around another activity.
     */
    private ActivityController<HomeMain> controller;
    private HomeMain home;
    private ListView list;

    /** The signed-in user's id (signing up again answers the same id). */
    private String me() throws Exception {
        return signUp("Me", "1", "Paris", "France", "1990-05-20");
    }

    /** Signs in as "Me" and opens the Feeds tab of HomeMain; answers Me's id. */
    private String openFeedsAsMe(boolean waitForRows) throws Exception {
        String me = me();
        signInAs(me, "Me");
        controller = Robolectric.buildActivity(HomeMain.class).setup();
        home = controller.get();
        list = feedsTab(home);
        if (waitForRows) {
            // Tests that check the loader or post into an empty list pass false, because waiting
            // for rows would hide the state they check.
            idleUntil(() -> list.getChildCount() > 0);
        }
        return me;
    }

    /** Taps HomeMain's Feeds icon and answers the feed list it shows. */
    public static ListView feedsTab(HomeMain home) {
        HomeMain.ivFeeds.performClick();
        // executePendingTransactions commits the tab's fragment switch synchronously, so feeds_lv
        // exists when it is looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.findViewById(R.id.feeds_lv);
    }

    private View row(int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one. For example, after setSelection(1) the first visible position is 1, and
        // row(1) returns child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View parent, int id) {
        // getCreatedFromResId reports which drawable resource the image was inflated from, so icon
        // states can be compared by resource id.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The gesture is a down, ten evenly spaced moves 10 ms apart, and an up at 110 ms. For
        // example, dragging from 10 to 490 puts move 5 at y = 10 + 480 * 5 / 10 = 250.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private JSONObject feedAsSeenBy(String userId, int index) throws Exception {
        // Reads the backend's feed list as seen by one viewer. Entries carry per-viewer flags such
        // as isLike and isProfileLike alongside the counts.
        return post("feed", "userid", userId).getJSONArray("message").getJSONObject(index);
    }

    @Test
    public void tabShowsLoaderThenNoFeedsAndPullsNewerAndOlder() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        openFeedsAsMe(false);
        View loader = home.findViewById(R.id.progressBarLoadingFeeds);
        View noFeeds = home.findViewById(R.id.textViewNoFeeds);
        // The loader shows before the first answer. An empty answer swaps it for the no-feeds
        // text.
        assertEquals(View.VISIBLE, loader.getVisibility());
        idleUntil(() -> noFeeds.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loader.getVisibility());

        // Twelve feeds are posted but the first pull is expected to fill only 10 rows, newest
        // ("Feed 12") on top.
        for (int i = 1; i <= 12; i++) {
            post("feed_upload", "userid", ann, "feedtext", "Feed " + i, "feedimage", "");
        }
        View pullArea = home.findViewById(R.id.feeds_swipe_bottom_container);
        drag(pullArea, 10, pullArea.getHeight() - 10);
        idleUntil(() -> list.getCount() == 10);
        assertEquals(View.GONE, noFeeds.getVisibility());
        assertEquals("Feed 12", text(row(0), R.id.textViewFeedText));
        assertEquals("Ann", text(row(0), R.id.textViewName));
        assertEquals("Lyon, France", text(row(0), R.id.textViewPlace));

        post("feed_upload", "userid", ann, "feedtext", "Feed 13", "feedimage", "");
        // A second pull down fetches only what is newer than the top row, so the one new feed
        // raises the count from 10 to 11.
        drag(pullArea, 10, pullArea.getHeight() - 10);
        idleUntil(() -> list.getCount() == 11);
        assertEquals("Feed 13", text(row(0), R.id.textViewFeedText));

        // The list must be at its end before an upward drag loads older feeds. The remaining "Feed
        // 2" and "Feed 1" bring the count to 13, and "Feed 1" ends up last at position 12.
        while (list.canScrollList(1)) {
            list.scrollListBy(100);
        }
        drag(pullArea, pullArea.getHeight() - 10, 10);
        idleUntil(() -> list.getCount() == 13);
        assertEquals("Feed 1", ((Feed) list.getItemAtPosition(12)).getFeedText());
    }

    @Test
    public void listIsKeptAcrossTabsAndReloadedAfterTheCommentScreen() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        post("feed_upload", "userid", ann, "feedtext", "Feed 1", "feedimage", "");
        openFeedsAsMe(true);
        post("feed_upload", "userid", ann, "feedtext", "Feed 2", "feedimage", "");

        // Switching away and back reuses the stored list. "Feed 2", posted after the first load,
        // is therefore absent: both the list and FeedsTempStorage still hold one feed.
        HomeMain.ivMeet.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        HomeMain.ivFeeds.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        list = home.findViewById(R.id.feeds_lv);
        settle();
        assertEquals(1, list.getCount());
        assertEquals(1, FeedsTempStorage.getFeedList().size());

        row(0).findViewById(R.id.linearLayoutComment).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("Feed 1", ((Feed) intent.getSerializableExtra("Feeds")).getFeedText());
        // Pausing before the comment screen and resuming after its back press mimics returning to
        // HomeMain. The resume is what reloads the list and brings in "Feed 2".
        controller.pause();
        FeedCommentActivity comments = Robolectric.buildActivity(FeedCommentActivity.class, intent).setup().get();
        comments.onBackPressed();
        controller.resume();
        idleUntil(() -> list.getCount() == 2);
        assertEquals("Feed 2", text(row(0), R.id.textViewFeedText));
    }

    @Test
    public void postsTextWithAScaledGalleryPicture() throws Exception {
        String me = openFeedsAsMe(false);
        settle();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 960 by 600 picture is expected to arrive at the backend as 480 by 300, halved with its
        // aspect ratio kept.
        Bitmap big = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) home.findViewById(R.id.editTextFeedPost)).setText("Sunny day");
        home.findViewById(R.id.buttonFeedAddPhoto).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the picked file's Uri as if the gallery had answered the
        // ACTION_GET_CONTENT request.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View preview = home.findViewById(R.id.imageViewFeedPostPreview);
        assertEquals(View.VISIBLE, preview.getVisibility());

        home.findViewById(R.id.buttonFeedPost).performClick();
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Sunny day", text(row(0), R.id.textViewFeedText));
        // A successful post clears both the preview and the text box.
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals("", text(home.findViewById(android.R.id.content), R.id.editTextFeedPost));
        // The uploaded picture is fetched back from the URL the backend stored and decoded to
        // check its size.
        try (InputStream in = new URL(feedAsSeenBy(me, 0).getString("feedimage")).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(480, sent.getWidth());
            assertEquals(300, sent.getHeight());
        }
    }

    @Test
    public void postIsRefusedWithoutContentOrWithAFlaggedWord() throws Exception {
        String me = openFeedsAsMe(false);
        settle();
        // With no text and no picture the post is refused. With a flagged word it is refused with
        // a different toast.
        home.findViewById(R.id.buttonFeedPost).performClick();
        assertEquals("Please write something or add a picture before posting", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.editTextFeedPost)).setText("Watch my SEX tape");
        home.findViewById(R.id.buttonFeedPost).performClick();
        assertEquals("Please remove offensive words from your feed", ShadowToast.getTextOfLatestToast());
        // After settling, the backend still holds no feeds, so neither refused attempt was sent.
        settle();
        assertEquals(0, post("feed", "userid", me).getJSONArray("message").length());
    }

    @Test
    public void likesAFeedAndItsPosterBothWays() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        post("feed_upload", "userid", ann, "feedtext", "Feed 1", "feedimage", "");
        String me = openFeedsAsMe(true);

        row(0).findViewById(R.id.linearLayoutFeedLike).performClick();
        // The feed like updates the row at once, before the server confirms. With zero likes the
        // count text is empty rather than "0".
        assertEquals("1", text(row(0), R.id.textViewFeedLike));
        assertEquals(R.drawable.like_active, icon(row(0), R.id.imageViewFeedLikeImage));
        idleUntil(() -> feedAsSeenBy(me, 0).getString("isLike").equals("1"));
        row(0).findViewById(R.id.linearLayoutFeedLike).performClick();
        idleUntil(() -> feedAsSeenBy(me, 0).getString("likecount").equals("0"));
        assertEquals("", text(row(0), R.id.textViewFeedLike));
        assertEquals(R.drawable.like, icon(row(0), R.id.imageViewFeedLikeImage));

        // Unlike the feed like, the profile like count changes only after the server answers,
        // hence the wait.
        row(0).findViewById(R.id.profile_like_iv).performClick();
        idleUntil(() -> text(row(0), R.id.textViewProfileLike).equals("1"));
        assertEquals(R.drawable.like_ico_active, icon(row(0), R.id.profile_like_iv));
        assertEquals("1", feedAsSeenBy(me, 0).getString("isProfileLike"));
        row(0).findViewById(R.id.profile_like_iv).performClick();
        idleUntil(() -> text(row(0), R.id.textViewProfileLike).equals(""));
        assertEquals(R.drawable.like_ico1, icon(row(0), R.id.profile_like_iv));
        assertEquals("0", feedAsSeenBy(me, 0).getString("profilelike"));
    }

    @Test
    public void reportsAnotherUsersFeedButNotOnesOwn() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        post("feed_upload", "userid", ann, "feedtext", "Ann's feed", "feedimage", "");
        // The viewer's own feed is posted last, so it is row 0 and the other user's feed is row 1.
        post("feed_upload", "userid", me(), "feedtext", "My feed", "feedimage", "");
        openFeedsAsMe(true);
        assertEquals("My feed", text(row(0), R.id.textViewFeedText));

        row(0).findViewById(R.id.reportDialog).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the report item to simulate choosing
        // it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.report));
        assertEquals("You can not report your feed ", ShadowToast.getTextOfLatestToast());
        // Reporting one's own feed only shows a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // setSelection scrolls the second feed to the top; row(1) accounts for that offset.
        list.setSelection(1);
        settle();
        row(1).findViewById(R.id.reportDialog).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RadioGroup) dialog.findViewById(R.id.report_option_list)).check(R.id.reportSpam);
        dialog.findViewById(R.id.submit_report).performClick();
        assertFalse(dialog.isShowing());
        // The confirmation toast comes after the server answers the report, so the test waits for
        // it.
        idleUntil(() -> "An action we be taken soon for this report...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void posterOpensTheirProfileFromTheFeed() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        post("feed_upload", "userid", ann, "feedtext", "Feed 1", "feedimage", "");
        // The viewer likes the poster's profile beforehand, so the opened profile shows a count of
        // "1" and the active icon.
        post("profile_like", "userid", me(), "friendid", ann);
        openFeedsAsMe(true);

        row(0).findViewById(R.id.userFeed).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        MeetProfile profile = (MeetProfile) home.getSupportFragmentManager().findFragmentById(R.id.linearLayoutFrame);
        assertTrue(profile.getArguments().getBoolean("fromfeed"));
        View view = profile.getView();
        assertTrue(text(view, R.id.textViewMeetProfileName).startsWith("Ann"));
        assertEquals("1", text(view, R.id.textViewMeetProfileLike));
        assertEquals(R.drawable.like_ico_active, icon(view, R.id.imageViewMeetProfileLike));
    }

    @Test
    public void aFeedPictureLoadsIntoItsOwnRowWhileAnotherRowBinds() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        post("feed_upload", "userid", ann, "feedtext", "Words only", "feedimage", "");
        post("feed_upload", "userid", ann, "feedtext", "With a photo", "feedimage", MeetTest.PNG);
        openFeedsAsMe(true);
        ImageView photo = row(0).findViewById(R.id.imageViewFeedPhoto);
        // The wait ends when the row shows something other than the feeds_image_bg placeholder,
        // meaning the picture has loaded.
        idleUntil(() -> icon(row(0), R.id.imageViewFeedPhoto) != R.drawable.feeds_image_bg);

        // Clearing the memory cache forces the rebinding of row 0 to load the picture again rather
        // than serve it from memory.
        ImageLoader.getInstance().clearMemoryCache();
        Drawable shown = photo.getDrawable();
        list.getAdapter().getView(0, row(0), list); // the picture loads again
        list.getAdapter().getView(1, null, list); // while another row binds
        // The new drawable must arrive in row 0's own ImageView even though another row was bound
        // while it loaded. Its progress bar must also be hidden.
        idleUntil(() -> photo.getDrawable() != shown);
        assertEquals(View.GONE, row(0).findViewById(R.id.progressBarFeedImage).getVisibility());
    }
}
