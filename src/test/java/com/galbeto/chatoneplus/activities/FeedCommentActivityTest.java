/*
 * Drives the comment screen of a feed through Robolectric, against a backend reached with post
 * calls. Every test builds the same scene with openCommentsOfAnnsFeed: Ann posts a feed, any
 * requested comments are added, a third user signs in, and the comment screen is opened from the
 * first row of the Feeds tab. Tests then click views by id, wait with idleUntil for asynchronous
 * list and server changes, and check the screen and the server replies. The comment rows are read
 * through the static FeedCommentActivity.lv_comments, so the helpers see whichever comment screen
 * was built last.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.fragments.FeedsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class FeedCommentActivityTest extends AppTestCase {

    /**
     * User ids returned by signUp, set in openCommentsOfAnnsFeed. Later checks use them to ask the
     * server about the feed's poster and the signed-in user.
     */
    private String ann, me;
    /**
     * The activity under test, built from the intent that HomeMain started.
     */
    private FeedCommentActivity screen;

    /** Ann's feed in Me's Feeds tab; its comments opened from the row as the app does. */
    private void openCommentsOfAnnsFeed(String... bobsComment) throws Exception {
        ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        // The feed id comes from currentfeed.feedid in the upload reply, and each added comment
        // targets it.
        String feedId = post("feed_upload", "userid", ann, "feedtext", "Ann's feed", "feedimage", "")
                .getJSONObject("currentfeed").getString("feedid");
        // Each vararg timestamp adds one comment, and each pass signs up a new user named Bob to
        // write it. Passing nothing gives a feed with no comments.
        for (String at : bobsComment) {
            post("add_comment", "feedid", feedId, "userid", signUp("Bob", "1", "Nice", "France", "1991-01-01"),
                    "message", "Hi from Bob", "timestamp", at);
        }
        // The signed-in user is neither the poster nor a commenter. Rows written by others
        // therefore show no edit or delete controls, while this user's own rows do.
        me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        signInAs(me, "Me");
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        ListView feeds = FeedsTest.feedsTab(home);
        // Feed rows load asynchronously, so the test waits until the list has a child before
        // clicking row 0.
        idleUntil(() -> feeds.getChildCount() > 0);
        feeds.getChildAt(0).findViewById(R.id.linearLayoutComment).performClick();
        // Robolectric records the started activity instead of launching it. The recorded intent is
        // passed to buildActivity so the comment screen gets the extras the row click put in it.
        screen = Robolectric.buildActivity(FeedCommentActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource id the drawable was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View comment(int position) {
        // getChildAt returns null until a row exists at that position. The idleUntil(... != null)
        // waits in the tests rely on that.
        return FeedCommentActivity.lv_comments.getChildAt(position);
    }

    @Test
    public void showsAddsEditsAndDeletesComments() throws Exception {
        // The comment's timestamp is today at 12:30 local time, with seconds taken from now. The
        // row's time text is only checked to end with "12:30 PM", so the date part it shows does
        // not matter.
        Calendar halfPastNoon = Calendar.getInstance();
        halfPastNoon.set(Calendar.HOUR_OF_DAY, 12);
        halfPastNoon.set(Calendar.MINUTE, 30);
        openCommentsOfAnnsFeed(String.valueOf(halfPastNoon.getTimeInMillis()));
        View content = screen.findViewById(android.R.id.content);
        assertEquals("Ann", text(content, R.id.textViewName));
        assertEquals("Ann's feed", text(content, R.id.textViewFeedText));
        // The header's comment counter shows the single comment added during setup.
        assertEquals("1", text(content, R.id.textViewComment));
        idleUntil(() -> comment(0) != null);
        assertEquals("Hi from Bob", text(comment(0), R.id.textViewcomment));
        assertTrue(text(comment(0), R.id.textTime).endsWith("12:30 PM"));
        // The first comment belongs to another user, so both its edit and delete controls stay
        // hidden.
        assertEquals(View.GONE, comment(0).findViewById(R.id.editComment).getVisibility());
        assertEquals(View.GONE, comment(0).findViewById(R.id.deletecomment).getVisibility());

        ((EditText) screen.findViewById(R.id.editTextMsg)).setText("Mine");
        // The new comment is appended at position 1 and the header count rises to "2".
        screen.findViewById(R.id.imageButtonSendComment).performClick();
        idleUntil(() -> comment(1) != null);
        assertEquals("2", text(content, R.id.textViewComment));
        assertEquals("Mine", text(comment(1), R.id.textViewcomment));
        assertEquals(View.VISIBLE, comment(1).findViewById(R.id.editComment).getVisibility());

        comment(1).findViewById(R.id.editComment).performClick();
        // Clicking edit shows a dialog, and the latest dialog is the one the test types into and
        // submits.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.textVieweditComment)).setText("Mine, edited");
        edit.findViewById(R.id.imageSendComment).performClick();
        idleUntil(() -> text(comment(1), R.id.textViewcomment).equals("Mine, edited"));

        comment(1).findViewById(R.id.deletecomment).performClick();
        // Delete asks for confirmation, and clicking R.id.ok in the newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idleUntil(() -> FeedCommentActivity.lv_comments.getCount() == 1);
        assertEquals("1", text(content, R.id.textViewComment));
        // The server's first stored comment for feed id "1" is still the other user's message.
        assertEquals("Hi from Bob", post("get_comment", "feedid", "1").getJSONArray("comments")
                .getJSONObject(0).getString("message"));
    }

    @Test
    public void refusesAnEmptyComment() throws Exception {
        openCommentsOfAnnsFeed();
        ((EditText) screen.findViewById(R.id.editTextMsg)).setText("   ");
        // The text is whitespace only, and it is refused with a toast just like an empty field.
        screen.findViewById(R.id.imageButtonSendComment).performClick();
        assertEquals("Please add comment before sending", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerLikesTheFeedAndItsPosterBothWays() throws Exception {
        openCommentsOfAnnsFeed();
        // The like counter and icon are asserted without waiting, so the screen changes before the
        // server answers. The server's isLike flag is then polled to confirm the request landed.
        screen.findViewById(R.id.linearLayoutFeedLike).performClick();
        assertEquals("1", text(screen.findViewById(android.R.id.content), R.id.textViewFeedLike));
        assertEquals(R.drawable.like_active, icon(R.id.imageViewFeedLikeImage));
        // Ann's feed is the only one posted here, so it is item 0 of the message array for this
        // user.
        idleUntil(() -> post("feed", "userid", me).getJSONArray("message").getJSONObject(0).getString("isLike").equals("1"));
        screen.findViewById(R.id.linearLayoutFeedLike).performClick();
        assertEquals("0", text(screen.findViewById(android.R.id.content), R.id.textViewFeedLike));
        assertEquals(R.drawable.like, icon(R.id.imageViewFeedLikeImage));
        idleUntil(() -> post("feed", "userid", me).getJSONArray("message").getJSONObject(0).getString("isLike").equals("0"));

        // Unlike the feed like, the poster's profile-like icon is awaited, and only then is its
        // counter checked.
        screen.findViewById(R.id.profile_like_iv).performClick();
        idleUntil(() -> icon(R.id.profile_like_iv) == R.drawable.like_ico_active);
        assertEquals("1", text(screen.findViewById(android.R.id.content), R.id.textViewProfileLike));
        screen.findViewById(R.id.profile_like_iv).performClick();
        idleUntil(() -> icon(R.id.profile_like_iv) == R.drawable.like_ico1);
        assertEquals("0", text(screen.findViewById(android.R.id.content), R.id.textViewProfileLike));
        // A reply without profilelike counts as "0" because of optString's default.
        assertEquals("0", post("get_user_info", "userid", ann).getJSONObject("list").optString("profilelike", "0"));
    }

    @Test
    public void failedFeedLikeIsTakenBackOnScreen() throws Exception {
        openCommentsOfAnnsFeed();
        // With the backend stopped, the like request fails.
        backend.stop();
        screen.findViewById(R.id.linearLayoutFeedLike).performClick();
        // The count reads "1" at once, before the failure. After the error toast it goes back to
        // "0" and the icon returns to the plain like.
        assertEquals("1", text(screen.findViewById(android.R.id.content), R.id.textViewFeedLike));
        idleUntil(() -> "Somethings wrong!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(screen.findViewById(android.R.id.content), R.id.textViewFeedLike));
        assertEquals(R.drawable.like, icon(R.id.imageViewFeedLikeImage));
    }

    @Test
    public void commentOutsideAsciiIsSentAndShownAsWritten() throws Exception {
        openCommentsOfAnnsFeed();
        ((EditText) screen.findViewById(R.id.editTextMsg)).setText("Tr\u00e8s joli, \u0410\u043d\u043d\u0430 \u2600");
        // The message holds characters outside ASCII, and it must come back from the server and be
        // shown exactly as typed.
        screen.findViewById(R.id.imageButtonSendComment).performClick();
        idleUntil(() -> comment(0) != null);
        assertEquals("Tr\u00e8s joli, \u0410\u043d\u043d\u0430 \u2600", text(comment(0), R.id.textViewcomment));
    }

    @Test
    public void aLatePictureStaysOffACommentRowReusedForAnotherUser() throws Exception {
        // A user named Bob is given a profile picture from HomeMainTest.PNG before the scene is
        // built.
        post("pic_upload", "userid", signUp("Bob", "1", "Nice", "France", "1991-01-01"), "profileimage", HomeMainTest.PNG);
        // One comment is added at a fixed timestamp. With the signed-in user's comment below, the
        // list holds 2 rows.
        openCommentsOfAnnsFeed("1700000000000");
        ((EditText) screen.findViewById(R.id.editTextMsg)).setText("Mine");
        screen.findViewById(R.id.imageButtonSendComment).performClick();
        idleUntil(() -> FeedCommentActivity.lv_comments.getCount() == 2);
        ListView list = FeedCommentActivity.lv_comments;
        // Bob's picture is still downloading when his row is reused for my comment, which has none.
        View row = list.getAdapter().getView(0, null, list);
        // Passing the row as convertView makes the adapter rebind that same view for position 1.
        list.getAdapter().getView(1, row, list);
        // The drawable the reused row got for the signed-in user's comment, which it must keep.
        Drawable mine = ((ImageView) row.findViewById(R.id.imageUserPic)).getDrawable();
        // A fresh row for position 0 starts another load of the same picture. The test waits until
        // its placeholder is replaced, which shows the picture has arrived.
        ImageView later = list.getAdapter().getView(0, null, list).findViewById(R.id.imageUserPic);
        Drawable placeholder = later.getDrawable();
        idleUntil(() -> later.getDrawable() != placeholder);
        // Lets any callbacks still pending run before the reused row is checked.
        settle();
        // assertSame requires the very same drawable object, so any late write to the reused row
        // fails the test.
        assertSame(mine, ((ImageView) row.findViewById(R.id.imageUserPic)).getDrawable());
    }
}
