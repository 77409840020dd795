/*
 * Robolectric tests of PhotoAlbum, the paged picture viewer. With no intent extra it pages through
 * picture URLs stored in preferences. With a "CurrentUserId" extra it loads that user's album from
 * the backend. An album with no pictures makes the activity finish and show a toast.
 */
package com.galbeto.chatoneplus.activities;

import static com.galbeto.chatoneplus.activities.HomeMainTest.PNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoAlbumTest extends AppTestCase {

    @Test
    public void ownAlbumPagesThroughThePicturesInThePreferences() throws Exception {
        String ann = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        signInAs(ann, "Ann");
        // The upload returns a backend URL for the picture, so the preference values point at an
        // image that can actually be fetched.
        String url = post("upload_album", "userid", ann, "image", PNG).getJSONObject("data").getString("image_url");
        // Only two of the picture keys get a value, and that is why the pager below is expected to
        // hold exactly two pages.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putString("imgone", url).putString("imgthree", url).commit();

        PhotoAlbum album = Robolectric.buildActivity(PhotoAlbum.class).setup().get();
        final ViewPager pager = album.findViewById(R.id.albumPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The page image loads asynchronously, so the test waits for a drawable instead of
        // checking it right after setup.
        idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void anotherUsersAlbumComesFromTheBackend() throws Exception {
        String ann = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        String bob = signUp("Bob", "1", "Lyon", "France", "1988-01-02");
        signInAs(ann, "Ann");
        // Both uploads are stored under the other user's id, so the album opened for that id
        // should hold two pictures.
        post("upload_album", "userid", bob, "image", PNG);
        post("upload_album", "userid", bob, "image", PNG);

        PhotoAlbum album = Robolectric.buildActivity(PhotoAlbum.class,
                new Intent().putExtra("CurrentUserId", bob)).setup().get();
        final ViewPager pager = album.findViewById(R.id.albumPager);
        // The adapter is only attached once the backend has answered, so counting earlier could
        // meet a null adapter.
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());

        // The signed-in user has uploaded nothing, which drives the empty-album path: the activity
        // finishes and the toast is the visible result.
        PhotoAlbum empty = Robolectric.buildActivity(PhotoAlbum.class,
                new Intent().putExtra("CurrentUserId", ann)).setup().get();
        idleUntil(empty::isFinishing);
        assertEquals("No image available", ShadowToast.getTextOfLatestToast());
    }
}
