/*
 * Runs the feeds tab. onActivityCreated connects one shared list to the adapter, the two swipe
 * layouts and the composer buttons, then either fetches a first page or shows what
 * FeedsTempStorage already held. loadFeeds is the single fetch path: a loading flag, raised in
 * onStart and lowered in onComplete, keeps requests from overlapping, and each page is spliced
 * into the front or the back of the list. Posting checks the text, Base64-encodes any picked
 * picture and puts the returned feed at the top. onResume refetches from scratch when
 * FeedCommentActivity.frmCmntFeed is set.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.FeedCommentActivity;
import com.galbeto.chatoneplus.adapters.UserFeedsAdapterBoth;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.network.NetworkConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.FeedsTempStorage;
import com.galbeto.chatoneplus.utils.BitmapManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.OffensiveCheck;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds tab: everyone's feeds, newest first, with a composer on top. Pulling down fetches the
 * feeds newer than the first one shown, pulling up the ones older than the last one. The list is
 * kept in FeedsTempStorage, so coming back to the tab shows it without a new request.
 */
public class Feeds extends Fragment implements SwipeRefreshLayoutBottom.OnRefreshListener {

    /**
     * This request code lets onActivityResult tell the gallery pick apart from other results.
     */
    private static final int PICK_FEED_IMAGE = 101;
    /**
     * The page size is kept as text because every request parameter goes into a String map.
     */
    private static final String FEED_LIMIT = "10";

    /**
     * activity and context hold the same object, set in onCreate before onActivityCreated builds
     * NetworkAPI with them.
     */
    private Activity activity = null;
    private Context context = null;

    private ListView feedsLv;
    private NetworkAPI networkAPI;
    private String tag = "Feeds";

    private ProgressBar pbLoader, pbPost;
    private TextView noFeeds;
    private EditText feedText;
    private ImageView feedImagePreview;
    private Button addPhoto, postFeed;
    /**
     * userId is read once in onCreate from the "user_id" preference, falls back to an empty
     * string, and is sent with every fetch and post.
     */
    private String userId;

    private UserFeedsAdapterBoth feedsAdapter;
    private List<Feed> feedsLists;
    private SharedPreferences pref;
    /**
     * feedImage is the picked picture after scaling, or null for none. It is only changed through
     * setFeedImage, so it always matches the preview.
     */
    private Bitmap feedImage;
    /**
     * loading is true from a fetch's onStart until its onComplete. Both loadFeeds and onResume
     * check it.
     */
    private boolean loading = false;

    /**
     * The top layout handles the pull-down for newer feeds; the bottom one calls this fragment's
     * onRefresh for older feeds.
     */
    private SwipeRefreshLayoutBottom swipeRefreshLayoutBottom;
    private SwipeRefreshLayout swipeRefreshLayoutTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        context = activity;
        pref = PreferenceManager.getInstance(context);
        userId = pref.getString("user_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feeds, container, false);

        feedText = (EditText) view.findViewById(R.id.editTextFeedPost);
        addPhoto = (Button) view.findViewById(R.id.buttonFeedAddPhoto);
        feedImagePreview = (ImageView) view.findViewById(R.id.imageViewFeedPostPreview);
        postFeed = (Button) view.findViewById(R.id.buttonFeedPost);
        pbPost = (ProgressBar) view.findViewById(R.id.progressBarFeedPost);
        pbLoader = (ProgressBar) view.findViewById(R.id.progressBarLoadingFeeds);
        noFeeds = (TextView) view.findViewById(R.id.textViewNoFeeds);
        feedsLv = (ListView) view.findViewById(R.id.feeds_lv);
        swipeRefreshLayoutTop = (SwipeRefreshLayout) view.findViewById(R.id.feeds_swipe_container);
        swipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) view.findViewById(R.id.feeds_swipe_bottom_container);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        networkAPI = new NetworkAPI(context, activity);

        // The adapter keeps this list instance, so it is only ever changed in place.
        feedsLists = FeedsTempStorage.getFeedList();
        // When storage holds no list, a fresh one is created and stored back, so later visits to
        // the tab find this same instance.
        if (feedsLists == null) {
            feedsLists = new ArrayList<>();
        }
        FeedsTempStorage.setFeedList(feedsLists);

        feedsAdapter = new UserFeedsAdapterBoth(activity, feedsLists, false, false);
        feedsLv.setAdapter(feedsAdapter);

        swipeRefreshLayoutTop.setColorSchemeResources(
                R.color.Theme_color_pink, R.color.theme_color_dark_pink);
        swipeRefreshLayoutTop.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadFeeds(NetworkConstants.FEED_LATEST);
            }
        });

        swipeRefreshLayoutBottom.setColorSchemeResources(
                R.color.Theme_color_pink, R.color.theme_color_dark_pink);
        // Registering the fragment itself makes the bottom pull go through onRefresh below.
        swipeRefreshLayoutBottom.setOnRefreshListener(this);

        actionListeners();

        // An empty list triggers a first fetch; a kept list is just shown, with no request.
        if (feedsLists.size() == 0) {
            loadFeeds(NetworkConstants.FEED_LATEST);
        } else {
            showFeeds();
        }
    }

    private void actionListeners() {

        addPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The fragment's own startActivityForResult is used, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, PICK_FEED_IMAGE);
            }
        });

        // Tapping the preview drops the picked picture.
        feedImagePreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFeedImage(null);
            }
        });

        postFeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postFeed();
            }
        });
    }

    /**
     * Fetches one page: FEED_LATEST asks for the feeds newer than the first one shown, FEED_OLDER
     * for those older than the last one; with none shown, no feedid asks for the newest page.
     */
    private void loadFeeds(final String choice) {

        // A swipe made during a running fetch is dropped. Its spinner still stops, because
        // onComplete clears both layouts.
        if (loading) {
            return;
        }

        // With an empty list, feedId stays empty, asking for the newest page.
        String feedId = "";
        if (feedsLists.size() > 0) {
            if (choice.equals(NetworkConstants.FEED_LATEST)) {
                // For example, with ids 50 down to 41 shown, FEED_LATEST sends 50 and FEED_OLDER
                // sends 41.
                feedId = feedsLists.get(0).getFeedId();
            } else {
                feedId = feedsLists.get(feedsLists.size() - 1).getFeedId();
            }
        }

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        paramsHashMap.put(NetworkConstants.FEED_LIMIT, FEED_LIMIT);
        paramsHashMap.put(NetworkConstants.FEED_ID, feedId);
        paramsHashMap.put(NetworkConstants.FEED_CHOICE, choice);
        Log.w(tag, "loadFeeds " + choice + " " + feedId);

        networkAPI.feeds(paramsHashMap, new NetworkAPI.OnCompleteFeeds() {

            @Override
            public void onStart() {
                // The flag is raised only once the request starts, and onComplete lowers it
                // whatever the result.
                loading = true;
                if (feedsLists.size() == 0) {
                    pbLoader.setVisibility(View.VISIBLE);
                    noFeeds.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete(List<Feed> feedList) {
                loading = false;
                // A null result leaves the list untouched; the spinners are still cleared below.
                if (feedList != null) {
                    if (choice.equals(NetworkConstants.FEED_LATEST)) {
                        // Newer pages go in front in the order received and older pages are
                        // appended, so the list stays newest first as long as each page arrives
                        // newest first.
                        feedsLists.addAll(0, feedList);
                    } else {
                        feedsLists.addAll(feedList);
                    }
                    feedsAdapter.notifyDataSetChanged();
                    FeedsTempStorage.setFeedList(feedsLists);
                    // Clearing the flag here stops onResume from refetching again after this load.
                    FeedCommentActivity.frmCmntFeed = false;
                }
                // Both spinners are stopped whichever swipe started the fetch.
                pbLoader.setVisibility(View.GONE);
                swipeRefreshLayoutTop.setRefreshing(false);
                swipeRefreshLayoutBottom.setRefreshing(false);
                showFeeds();
            }
        });
    }

    /**
     * The empty list stays in place under the "no feeds" text, so it can still be pulled down.
     */
    private void showFeeds() {
        if (feedsLists.size() > 0) {
            noFeeds.setVisibility(View.GONE);
        } else {
            noFeeds.setVisibility(View.VISIBLE);
        }
    }

    private void postFeed() {

        String text = feedText.getText().toString().trim();

        // Text is trimmed first, so whitespace alone counts as empty unless a picture is attached.
        if (text.length() == 0 && feedImage == null) {
            Toast.makeText(context, "Please write something or add a picture before posting",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The checker is given lowercased text.
        if (OffensiveCheck.checker(text.toLowerCase())) {
            Toast.makeText(context, "Please remove offensive words from your feed",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        paramsHashMap.put(NetworkConstants.FEED_TEXT, text);
        // feedUpload sends no file parts, so the picture travels as Base64 text.
        paramsHashMap.put(NetworkConstants.FEED_IMAGE, feedImage == null ? "" : BitmapManager.toBase64(feedImage, 80));

        networkAPI.feedUpload(paramsHashMap, new NetworkAPI.OnCompleteFeedUpload() {

            @Override
            public void onStart() {
                pbPost.setVisibility(View.VISIBLE);
                // The button stays disabled until onComplete, so repeated taps cannot start more
                // uploads meanwhile.
                postFeed.setEnabled(false);
            }

            @Override
            public void onComplete(Feed feed) {
                pbPost.setVisibility(View.GONE);
                postFeed.setEnabled(true);
                // The composer is cleared only on success; on failure the text and picture stay
                // for another try.
                if (feed != null) {
                    feedText.setText("");
                    setFeedImage(null);
                    // The new feed becomes index 0, so the next FEED_LATEST fetch sends its id.
                    feedsLists.add(0, feed);
                    feedsAdapter.notifyDataSetChanged();
                    // The list scrolls to the top so the new feed is visible.
                    feedsLv.setSelection(0);
                    showFeeds();
                } else {
                    Toast.makeText(context, "Could not post your feed, please try again",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result without a URI changes nothing and keeps any earlier
        // picture.
        if (requestCode == PICK_FEED_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Bitmap bitmap = decodeImage(data.getData());
            if (bitmap != null) {
                // The picture is scaled before it is stored, which bounds the size of the Base64
                // text sent when posting.
                setFeedImage(scaleToFeedSize(bitmap));
            } else {
                Toast.makeText(context, "Could not open this picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setFeedImage(Bitmap bitmap) {
        feedImage = bitmap;
        if (bitmap != null) {
            feedImagePreview.setImageBitmap(bitmap);
            feedImagePreview.setVisibility(View.VISIBLE);
        } else {
            // The placeholder drawable is restored so the hidden preview no longer holds the
            // dropped bitmap.
            feedImagePreview.setImageResource(R.drawable.feeds_image_bg);
            feedImagePreview.setVisibility(View.GONE);
        }
    }

    private Bitmap decodeImage(Uri uri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                // decodeStream returns null when the data cannot be decoded as an image, which
                // leads to the toast in onActivityResult.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            // Any failure to open or read the URI is logged and treated like an undecodable
            // picture.
            Log.w(tag, "decodeImage " + e);
            return null;
        }
    }

    /**
     * Shrinks the picture so neither side exceeds Constants.FEED_IMAGE_SIZE, keeping its shape.
     */
    private Bitmap scaleToFeedSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Constants.FEED_IMAGE_SIZE;
        // Pictures already within the limit are returned as they are, without a copy.
        if (width <= size && height <= size) {
            return bitmap;
        }
        // The smaller ratio decides, which keeps the shape. For example, with a limit of 1000, a
        // 4000x3000 picture gets min(0.25, 0.333) = 0.25 and becomes 1000x750.
        float scale = Math.min((float) size / width, (float) size / height);
        // Math.max keeps a very thin side from rounding to zero. With a limit of 1000, a 5000x2
        // picture scales its height to 0.4, which becomes 1 instead of 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    @Override
    public void onRefresh() {
        // The bottom pull fetches the page older than the last feed shown.
        loadFeeds(NetworkConstants.FEED_OLDER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from the comment screen: counts may have changed, so the list is fetched again.
        if (FeedCommentActivity.frmCmntFeed && !loading) {
            // The list is emptied in place and the adapter told before the fetch, so loadFeeds
            // sees no feeds and asks for the newest page.
            feedsLists.clear();
            feedsAdapter.notifyDataSetChanged();
            FeedsTempStorage.setFeedList(feedsLists);
            loadFeeds(NetworkConstants.FEED_LATEST);
        }
    }
}
