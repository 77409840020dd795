/*
 * Robolectric test of UserFeedInfo, the screen that lists one poster's feeds. It is reached by
 * tapping a poster in the home Feeds tab and then the profile's feeds button. The screen is built
 * from the intent HomeMain tried to start. The test checks the header (name, place, profile likes)
 * and that only that poster's feeds appear, newest first, with per-row details hidden and like
 * controls disabled.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.fragments.FeedsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserFeedInfoTest extends AppTestCase {

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneUsersFeedsWithLikesDisabled() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        String me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        // The three feeds interleave two posters, so the screen must filter by user as well as
        // order by time: "Newer", then "Older", with "Mine" left out.
        post("feed_upload", "userid", ann, "feedtext", "Older", "feedimage", "");
        post("feed_upload", "userid", me, "feedtext", "Mine", "feedimage", "");
        post("feed_upload", "userid", ann, "feedtext", "Newer", "feedimage", "");
        // A single profile like from the viewer makes the header count read "1" and switches the
        // heart icon to its active drawable.
        post("profile_like", "userid", me, "friendid", ann);
        signInAs(me, "Me");
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        ListView feeds = FeedsTest.feedsTab(home);
        idleUntil(() -> feeds.getChildCount() > 0);
        // The newest feed overall is the poster's "Newer", so row 0 belongs to the poster whose
        // screen is wanted.
        feeds.getChildAt(0).findViewById(R.id.userFeed).performClick();
        // Committing the fragment transaction synchronously is what lets findFragmentById return
        // the profile fragment on the next line.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.linearLayoutFrame);
        profile.getView().findViewById(R.id.buttonMeetProfileFeeds).performClick();

        // Building the activity from the intent HomeMain recorded passes the same extras the real
        // navigation would.
        UserFeedInfo screen = Robolectric.buildActivity(UserFeedInfo.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        View content = screen.findViewById(android.R.id.content);
        assertEquals("Ann", text(content, R.id.textViewName));
        assertEquals("Lyon, France", text(content, R.id.textViewPlace));
        assertEquals("1", text(content, R.id.textViewProfileLike));
        assertEquals(R.drawable.like_ico_active, shadowOf(((ImageView) screen.findViewById(R.id.profile_like_iv))
                .getDrawable()).getCreatedFromResId());
        ListView list = screen.findViewById(R.id.feed_up_lv);
        idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Newer", text(row, R.id.textViewFeedText));
        assertEquals("Older", text(list.getChildAt(1), R.id.textViewFeedText));
        // Rows on this screen are read-only views: details are hidden, and both feed like and
        // profile like are disabled.
        assertEquals(View.GONE, row.findViewById(R.id.ufeed_details).getVisibility());
        assertFalse(row.findViewById(R.id.linearLayoutFeedLike).isEnabled());
        assertFalse(row.findViewById(R.id.profile_like_iv).isEnabled());
    }
}
