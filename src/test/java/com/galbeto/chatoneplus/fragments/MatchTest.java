/*
 * Robolectric tests of the Match tab of HomeMain and its three sub-tabs: Unlike, Match and Like.
 * openMatch signs in, opens the tab and waits for either a card or the no-users text; it shares
 * the home and me fields with the other helpers. Cards are liked or disliked by button or by a
 * simulated drag onto a drop zone, and each choice appears in the matching list tab. Other tests
 * cover the info dialog, the location filter, refetching and the empty texts.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.models.MatchProfile;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.MatchTempData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The Match tab of a signed-in HomeMain; candidates sign up as men (Match asks for gender 1). */
public class MatchTest extends AppTestCase {

    /**
     * Base64 image payload used for profile picture uploads.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private HomeMain home;
    private String me;

    private String candidate(String name, String city) throws Exception {
        // Every candidate has the same birth year, so nameAge can predict the age the card shows.
        return signUp(name, "1", city, "France", "1995-03-10");
    }

    private static String nameAge(String name) {
        // The expected age is the current year minus the candidates' fixed birth year.
        return name + ", " + (Calendar.getInstance().get(Calendar.YEAR) - 1995);
    }

    /** Signs in the caller, starts HomeMain and opens its Match tab until the cards are loaded. */
    private void openMatch() throws Exception {
        // A test that signed up the user itself, to upload their picture first, keeps that id
        // instead of signing up again.
        me = me != null ? me : signUp("Ann", "2", "Paris", "France", "1990-05-20");
        signInAs(me, "Ann");
        home = Robolectric.buildActivity(HomeMain.class).setup().get();
        settle();
        home.findViewById(R.id.imageViewMatch).performClick();
        // The card and the no-users text are alternatives, so waiting for either covers the empty
        // case as well.
        idleUntil(() -> shown(R.id.linearLayoutMatchProfile) || shown(R.id.textViewNoUsers));
    }

    private boolean shown(int id) {
        View view = home.findViewById(id);
        // The view may be absent once the sub-tab's page has been replaced, so null counts as not
        // shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.viewpager_fragment_container);
    }

    private void tab(int position) {
        ((TabLayout) home.findViewById(R.id.tabsMatch)).getChildAt(position).performClick();
        settle();
    }

    /** Opens a list tab and answers its adapter once the list has loaded. */
    private ListAdapter listTab(int position) {
        tab(position);
        // The list tabs show a dialog while loading, so the adapter is read only once that dialog
        // has closed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return ((ListView) home.findViewById(R.id.like_dislike_lv)).getAdapter();
    }

    /** Touches the card (which starts a drag) and drags it onto a drop zone, as the window would. */
    private void dragCardOnto(int zoneId) {
        // Clearing the last drag data first makes the next assertion prove that this touch started
        // a new drag.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        home.findViewById(R.id.linearLayoutMatchProfile)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());
        View zone = home.findViewById(zoneId);
        int[] at = new int[2];
        // The drop is aimed at the zone's centre in window coordinates. The four events are sent
        // to the decor view in the order the window would deliver them, each carrying the drag's
        // clip data.
        zone.getLocationInWindow(at);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            home.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder()
                    .setAction(action).setX(at[0] + zone.getWidth() / 2f).setY(at[1] + zone.getHeight() / 2f)
                    .setClipData(ShadowWindowManagerGlobal.getLastDragClipData())
                    .setClipDescription(ShadowWindowManagerGlobal.getLastDragClipData().getDescription())
                    .setResult(true).build());
        }
    }

    @Test
    public void matchTabOpensOnMatchAndEachTabPutsItsPage() throws Exception {
        candidate("Bob", "Paris");
        openMatch();
        TabLayout tabs = home.findViewById(R.id.tabsMatch);
        assertEquals("Unlike", text((TextView) tabs.getChildAt(0)));
        assertEquals("Match", text((TextView) tabs.getChildAt(1)));
        assertEquals("Like", text((TextView) tabs.getChildAt(2)));
        // Of the three tabs, the middle one, Match, is selected on opening.
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(page() instanceof Match);

        listTab(2);
        assertTrue(page() instanceof MatchuserLikeDislikeFragment);
        assertEquals("Liked Users", text(home.findViewById(R.id.title_hdr)));
        listTab(0);
        assertEquals("Disliked Users", text(home.findViewById(R.id.title_hdr)));
        tab(1);
        idleUntil(() -> shown(R.id.linearLayoutMatchProfile));
        assertTrue(page() instanceof Match);
    }

    @Test
    public void cardShowsTheCandidateAndTheUsersOwnPhoto() throws Exception {
        String bob = candidate("Bob", "Paris");
        post("pic_upload", "userid", bob, "profileimage", PNG);
        me = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        // The user's own picture URL is stored under "pic_url". The wait below ends when their
        // avatar is no longer a GradientDrawable and the card shows a bitmap.
        String myPic = post("pic_upload", "userid", me, "profileimage", PNG).getString("profilepicurl");
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit().putString("pic_url", myPic).commit();
        openMatch();

        assertEquals(1, MatchTempData.getMatchProfile().size());
        MatchProfile profile = MatchTempData.getMatchProfile().get(0);
        assertEquals(bob, profile.getId());
        assertEquals(nameAge("Bob"), text(home.findViewById(R.id.textViewMatcherName)));
        ImageView card = home.findViewById(R.id.imageViewMatchProfile);
        ImageView own = home.findViewById(R.id.imageViewProfilePic);
        idleUntil(() -> card.getDrawable() instanceof BitmapDrawable && !(own.getDrawable() instanceof GradientDrawable));
    }

    @Test
    public void likeAndDislikeMoveEachUserIntoItsListUntilNoUsersAreLeft() throws Exception {
        // Candidates appear in sign-up order. Liking the first and third and disliking the second
        // and fourth fills each list with two names: Bob and Dan liked, Carl and Eve disliked.
        for (String name : new String[]{"Bob", "Carl", "Dan", "Eve"}) {
            candidate(name, "Paris");
        }
        openMatch();
        assertEquals(nameAge("Bob"), text(home.findViewById(R.id.textViewMatcherName)));
        home.findViewById(R.id.linearLayoutLike).performClick();
        assertEquals(nameAge("Carl"), text(home.findViewById(R.id.textViewMatcherName)));
        home.findViewById(R.id.linearLayoutDislike).performClick();
        assertEquals(nameAge("Dan"), text(home.findViewById(R.id.textViewMatcherName)));
        dragCardOnto(R.id.linearDropLike);
        assertEquals(nameAge("Eve"), text(home.findViewById(R.id.textViewMatcherName)));
        dragCardOnto(R.id.linearDropDislike);

        assertTrue(shown(R.id.textViewNoUsers));
        // After the last card the card area is INVISIBLE rather than GONE, and the like, dislike
        // and info controls are disabled.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.linearLayoutMatchProfile).getVisibility());
        for (int id : new int[]{R.id.linearLayoutLike, R.id.linearLayoutDislike, R.id.linearLayoutInfo}) {
            assertFalse(home.findViewById(id).isEnabled());
        }
        // The choices reach the server asynchronously, so the test waits until the two backend
        // lists hold all four users together.
        idleUntil(() -> post("match_like_list", "userid", me).getJSONArray("data").length()
                + post("match_dislike_list", "userid", me).getJSONArray("data").length() == 4);

        String[][] lists = {{"Bob", "Dan"}, {"Carl", "Eve"}};
        for (int i = 0; i < 2; i++) {
            // Pass 0 opens the Like tab (index 2) and pass 1 the Unlike tab (index 0), matching
            // lists[i]. Names are sorted because row order is not asserted.
            ListAdapter adapter = listTab(i == 0 ? 2 : 0);
            assertEquals(2, adapter.getCount());
            assertEquals(View.GONE, home.findViewById(R.id.match_user_like_dislike_tv).getVisibility());
            List<String> names = new ArrayList<>();
            for (int row = 0; row < 2; row++) {
                View view = adapter.getView(row, null, home.findViewById(R.id.like_dislike_lv));
                names.add(text(view.findViewById(R.id.textViewLikeDislikeUserName)));
                assertEquals("Paris, France", text(view.findViewById(R.id.textViewLikeDislikeUserPlace)));
                assertTrue(text(view.findViewById(R.id.textViewLikeDislikeTime)).startsWith(i == 0 ? "Liked on " : "Disliked on "));
            }
            Collections.sort(names);
            assertEquals(Arrays.asList(nameAge(lists[i][0]), nameAge(lists[i][1])), names);
        }
        tab(1);
        idleUntil(() -> shown(R.id.textViewNoUsers));
        assertFalse(shown(R.id.linearLayoutMatchProfile));
    }

    @Test
    public void infoDialogShowsTheCardsUser() throws Exception {
        String bob = candidate("Bob", "Paris");
        post("pic_upload", "userid", bob, "profileimage", PNG);
        // A second candidate likes the card's user, so the dialog's profile like count reads "1".
        post("profile_like", "userid", candidate("Carl", "Lyon"), "friendid", bob);
        openMatch();
        home.findViewById(R.id.linearLayoutInfo).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(nameAge("Bob"), text(dialog.findViewById(R.id.textViewDialogName)));
        assertEquals("Male", text(dialog.findViewById(R.id.textViewDialogGender)));
        assertEquals("Paris, France", text(dialog.findViewById(R.id.textViewPlace)));
        assertEquals("1", text(dialog.findViewById(R.id.textViewDialogProfileLike)));
        ImageView photo = dialog.findViewById(R.id.imageViewDialogPic);
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void locationChoiceAndTitleTapFetchTheCardsAgain() throws Exception {
        candidate("Bob", "Paris");
        candidate("Carl", "Lyon");
        openMatch();
        assertEquals(2, MatchTempData.getMatchProfile().size());

        home.findViewById(R.id.linearLayoutLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The location dialog starts on "world". Picking city closes it, stores "city" and
        // refetches, leaving only the candidate in the user's own city.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioWorld)).isChecked());
        dialog.findViewById(R.id.radioCity).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("city", PreferenceManager.getInstance(home).getString("location", ""));
        idleUntil(() -> MatchTempData.getMatchProfile().size() == 1);
        assertEquals(nameAge("Bob"), text(home.findViewById(R.id.textViewMatcherName)));

        candidate("Dan", "Paris");
        // Tapping the title refetches the cards. The new candidate in the same city is appended
        // after the existing one, at index 1.
        home.findViewById(R.id.textViewNewMatchTitle).performClick();
        idleUntil(() -> MatchTempData.getMatchProfile().size() == 2);
        assertEquals("Dan", MatchTempData.getMatchProfile().get(1).getName());
    }

    @Test
    public void noCandidatesAndEmptyListsShowTheirTexts() throws Exception {
        openMatch();
        assertTrue(shown(R.id.textViewNoUsers));
        // With no choices made, each list tab is empty and shows its own explanatory text.
        assertEquals(0, listTab(2).getCount());
        assertTrue(shown(R.id.match_user_like_dislike_tv));
        assertEquals("You haven't like any people till now", text(home.findViewById(R.id.match_user_like_dislike_tv)));
        assertEquals(0, listTab(0).getCount());
        assertEquals("You haven't dislike any people till now", text(home.findViewById(R.id.match_user_like_dislike_tv)));
    }

    @Test
    public void lastCardReleasedOutsideTheDropZonesStaysShown() throws Exception {
        candidate("Bob", "Paris");
        openMatch();
        ShadowWindowManagerGlobal.clearLastDragClipData();
        home.findViewById(R.id.linearLayoutMatchProfile)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag that starts and ends without a drop event is a release outside both zones. The
        // card, its name and its buttons must stay as they were.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENDED}) {
            home.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setClipDescription(ShadowWindowManagerGlobal.getLastDragClipData().getDescription()).build());
        }
        assertTrue(shown(R.id.linearLayoutMatchProfile));
        assertEquals(nameAge("Bob"), text(home.findViewById(R.id.textViewMatcherName)));
        assertTrue(home.findViewById(R.id.linearLayoutLike).isEnabled());
        assertFalse(shown(R.id.textViewNoUsers));
    }
}
