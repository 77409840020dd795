/*
 * Robolectric test of ZoomImage. It posts a feed with a picture, waits for the picture to load in
 * the home Feeds tab, and taps it. It then checks that the intent carries the picture URL under
 * "feedImg". Finally it shows the picture full screen, checks that the progress bar hides once
 * loaded, and checks that the close button finishes the activity.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.fragments.FeedsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZoomImageTest extends AppTestCase {

    /**
     * Base64 image payload sent as the feed picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Test
    public void zoomsAFeedRowsPictureAndCloses() throws Exception {
        String ann = signUp("Ann", "2", "Lyon", "France", "1995-03-04");
        // The backend answers with the stored picture URL; the same string must reach ZoomImage
        // unchanged.
        String picture = post("feed_upload", "userid", ann, "feedtext", "", "feedimage", PNG)
                .getJSONObject("currentfeed").getString("feedimage");
        signInAs(signUp("Me", "1", "Paris", "France", "1990-05-20"), "Me");
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        ListView feeds = FeedsTest.feedsTab(home);
        idleUntil(() -> feeds.getChildCount() > 0);
        ImageView rowPicture = feeds.getChildAt(0).findViewById(R.id.imageViewFeedPhoto);
        // The test waits for a real bitmap in the row before tapping, so the tap acts on a loaded
        // picture rather than the placeholder.
        idleUntil(() -> rowPicture.getDrawable() instanceof BitmapDrawable);

        rowPicture.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(picture, intent.getStringExtra("feedImg"));
        ZoomImage zoom = Robolectric.buildActivity(ZoomImage.class, intent).setup().get();
        ImageView full = zoom.findViewById(R.id.imgfullscreen);
        // The full-screen image also loads asynchronously; the progress bar is only checked after
        // the bitmap has arrived.
        idleUntil(() -> full.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, zoom.findViewById(R.id.progressBarFeedImage).getVisibility());
        zoom.findViewById(R.id.closeimg).performClick();
        assertTrue(zoom.isFinishing());
    }
}
