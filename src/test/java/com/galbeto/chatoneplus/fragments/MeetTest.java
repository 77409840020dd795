/*
 * Checks the Meet tab of HomeMain: the people grid, the featured strip, paging by pulling up at
 * the bottom, and the search-filter dialog. Users, photos, plans and sign-outs are set up by
 * posts, then "Me" signs in and HomeMain is built. The tests then drive the views with clicks,
 * synthetic touch events and looper idling. Because views load asynchronously, the helpers poll
 * the main looper until a state appears instead of asserting at once. Static helpers and the `PNG`
 * constant are also used by MeetProfileTest.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.MeetTempStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MeetTest extends AppTestCase {

    /**
     * Base64 image data posted as `profileimage`. It is shared with MeetProfileTest so both can
     * give a user a photo.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private HomeMain home;
    private GridView grid;

    /** Signs "Me" in and opens HomeMain, whose first tab is Meet; waits for the first page. */
    private void openMeet(String me, int expected) {
        signInAs(me, "Me");
        home = Robolectric.buildActivity(HomeMain.class).setup().get();
        grid = home.findViewById(R.id.gridViewMeetPeopleList);
        idleUntil(() -> grid.getCount() == expected);
        settle();
    }

    private List<String> gridNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Reads the adapter's User objects, not the tile views, so it covers rows that are not
            // laid out on screen.
            names.add(((User) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Picasso hands its results over in batches after a delay of the app's clock: moves the clock
     * on until the view shows a photo.
     */
    static void idleUntilPhoto(ImageView view) throws InterruptedException {
        // At most 40 rounds of 250 ms of looper time, which is 10 s of app clock. The 25 ms real
        // sleep in each round gives off-thread loading time to post its result. A photo counts as
        // shown only once it is neither absent nor the `dp` placeholder.
        for (int i = 0; i < 40 && (view.getDrawable() == null || resourceOf(view) == R.drawable.dp); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
        assertNotEquals(R.drawable.dp, resourceOf(view));
    }

    /** A finger dragged 100 px up from the bottom of the view, held, then lifted. */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Starts 2 px above the bottom edge, horizontally centred, so the drag begins inside the
        // view.
        float x = view.getWidth() / 2f, y = view.getHeight() - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 10 px each, 10 ms apart, reaching 100 px at t+100. The lift comes 400 ms
        // later at t+500.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** Refreshing, the layout leaves touches to the list: it takes no finger put down on it. */
    private static boolean isRefreshing(View swipe) {
        long t = SystemClock.uptimeMillis();
        // The probe sends only a down event at (1, 1). The answer is read from whether
        // `onTouchEvent` consumed it.
        return !swipe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Scrolls the grid to its end by finger, then pulls up once more. */
    private void pullUpAtTheBottom() {
        SwipeRefreshLayoutBottom swipe = home.findViewById(R.id.meet_swipe_bottom_container);
        // Up to 20 drags while the grid can still scroll downward. If the grid can still scroll
        // after that, the next drag scrolls instead of refreshing and the assertTrue below fails.
        for (int i = 0; i < 20 && grid.canScrollList(1); i++) {
            dragUp(swipe);
            settle();
        }
        assertFalse(isRefreshing(swipe));
        dragUp(swipe);
        assertTrue(isRefreshing(swipe));
        // Waits for the load started by the pull to finish, so callers can read the grid right
        // after.
        idleUntil(() -> !isRefreshing(swipe));
    }

    @Test
    public void gridAndFeaturedStripShowPhotoNameAndOnlineDot() throws Exception {
        String me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        String anna = signUp("Anna", "2", "Lyon", "France", "1994-03-02");
        String bob = signUp("Bob", "1", "Paris", "France", "1992-07-11");
        // Bob signed out must show the offline dot, while Anna, still signed in, shows online.
        post("signout", "userid", bob);
        post("pic_upload", "userid", anna, "profileimage", PNG);
        // Only Anna gets a photo and a plan, so only she is featured and only her tile loads a
        // photo. Bob keeps the `dp` placeholder.
        post("update_plans", "userid", anna, "planid", "1", "expirytimestamp", "" + (System.currentTimeMillis() + 86400000L));
        openMeet(me, 2);

        assertEquals(List.of("Anna", "Bob"), gridNames());
        View annaTile = grid.getChildAt(0), bobTile = grid.getChildAt(1);
        assertEquals("Anna", ((TextView) annaTile.findViewById(R.id.textViewInfo)).getText().toString());
        assertEquals(R.drawable.online, resourceOf(annaTile.findViewById(R.id.status)));
        assertEquals(R.drawable.offline, resourceOf(bobTile.findViewById(R.id.status)));
        assertEquals(R.drawable.dp, resourceOf(bobTile.findViewById(R.id.imageViewProfilePic)));
        ImageView annaPhoto = annaTile.findViewById(R.id.imageViewProfilePic);
        idleUntilPhoto(annaPhoto);

        HorizontalListView strip = home.findViewById(R.id.horizontalListViewFeaturePeople);
        idleUntil(() -> strip.getChildCount() == 1);
        View featured = strip.getChildAt(0);
        assertEquals("Anna", ((TextView) featured.findViewById(R.id.textViewInfo)).getText().toString());
        assertEquals(R.drawable.online, resourceOf(featured.findViewById(R.id.featuredstatus)));
        ImageView featuredPhoto = featured.findViewById(R.id.imageViewProfilePic);
        idleUntilPhoto(featuredPhoto);

        // Both lists are published, as the chat list reads them.
        assertEquals(2, MeetTempStorage.getUserList().size());
        // Same object, not a copy: the grid's adapter and the stored list hold the same User
        // instances.
        assertSame(grid.getItemAtPosition(0), MeetTempStorage.getUserList().get(0));
        assertEquals("Anna", MeetTempStorage.getFeaturedList().get(0).getName());
    }

    @Test
    public void pullingUpAtTheBottomAppendsTheNextPage() throws Exception {
        String me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        // Twelve other users with a first page of 10. Pulling up once must append exactly the
        // remaining 2, in sign-up order after User10.
        for (int i = 1; i <= 12; i++) {
            signUp("User" + i, "2", "Paris", "France", "1990-01-01");
        }
        openMeet(me, 10);
        // Position 9 holds the tenth user, the last of the first page.
        assertEquals("User10", gridNames().get(9));

        pullUpAtTheBottom();

        assertEquals(12, grid.getCount());
        assertEquals(List.of("User1", "User10", "User11", "User12"), List.of(gridNames().get(0), gridNames().get(9),
                gridNames().get(10), gridNames().get(11)));
        assertEquals(12, MeetTempStorage.getUserList().size());

        // Meet opened again starts from the first page.
        openMeet(me, 10);
        assertEquals("User1", gridNames().get(0));
    }

    @Test
    public void filterSavesAtOnceFallsBackToWorldAndDoneReloadsFromTheFirstPage() throws Exception {
        String me = signUp("Me", "1", "Paris", "France", "1990-05-20");
        signUp("Anna", "2", "Paris", "France", "1994-03-02");
        signUp("Bob", "1", "Paris", "France", "1992-07-11");
        signUp("Cleo", "2", "Lyon", "France", "1991-09-30");
        openMeet(me, 3);
        // The 3 users fit on page 0. Pulling asks for page 1, which is empty, and the grid must
        // keep its 3 rows.
        pullUpAtTheBottom(); // page 1 is empty; the grid stays
        assertEquals(3, grid.getCount());
        SharedPreferences pref = PreferenceManager.getInstance(home);

        home.findViewById(R.id.linearLayoutSearchFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no saved preference, the dialog starts with both genders chosen.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioBoth)).isChecked());
        dialog.findViewById(R.id.radioFemale).performClick();
        // The choice is saved the moment the radio is clicked, before Done is pressed.
        assertEquals("Female", pref.getString("interests", ""));
        dialog.findViewById(R.id.buttonDialogDone).performClick();
        assertFalse(dialog.isShowing());
        // Female keeps Anna and Cleo, both signed up with gender "2".
        idleUntil(() -> gridNames().equals(List.of("Anna", "Cleo")));

        // A place whose own field is empty is refused and World stays chosen.
        pref.edit().putString("state", "").commit();
        home.findViewById(R.id.imageViewSearchUser).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, again);
        // Reopening builds a new dialog, which must still show the saved Female choice.
        assertTrue(((RadioButton) again.findViewById(R.id.radioFemale)).isChecked());
        again.findViewById(R.id.radioState).performClick();
        assertEquals("Please enter your state in settings first...", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) again.findViewById(R.id.radioWorld)).isChecked());
        // The default "world" makes this pass whether "world" is stored or nothing is.
        assertEquals("world", pref.getString("location", "world"));
        again.findViewById(R.id.radioCity).performClick();
        assertEquals("city", pref.getString("location", ""));
        again.findViewById(R.id.buttonDialogDone).performClick();
        // City plus Female leaves only Anna, the female user in Me's city. The reload also puts
        // the page back to 0.
        idleUntil(() -> gridNames().equals(List.of("Anna")));
        assertEquals(0, Meet.page);
    }
}
