/*
 * Shows one feed post passed in by intent, its like counts and its comment list, and lets the user
 * like the post, like its author and add comments. onCreate stores the activity in static fields,
 * creates the NetworkAPI, binds views and listeners in initializeIds, then fills the screen in
 * setFeedData. setFeedData also starts the comment fetch. The static getCommnets reaches the list,
 * scroll view and adapter only through static fields, which is why those must be set before it
 * runs. Sending a comment goes from onClick to addCommnets; a successful send raises the counter
 * and calls getCommnets again.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.CommentFeedAdapter;
import com.galbeto.chatoneplus.models.Comments;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.UserFeedsLikeStatus;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageLoader imageLoader;
    private List<Feed> feedList;
    private DisplayImageOptions options;
    private SharedPreferences pref;
    private DisplayImageOptions profileOptions;
    private TextView userName, feedPlace, userprofileLikes, feedLike, feedText, feedTime, feedMessage, feedComment, feedReport;
    private ImageView imageProfile, profilepic, likeProfileicon, feedImage, sendComment, feedLikeIv,feedlikeicon;
    /**
     * userID comes from the saved preference "user_id"; feedID is taken from the intent's Feed in
     * setFeedData and is what onClick sends comments against.
     */
    private String userID, feedID;
    private EditText messageComtxt;
    private List<Comments> commentList;
    /**
     * These static fields are written by each onCreate, so they point at the most recently created
     * instance; getCommnets and hidekeyboard use them instead of instance fields.
     */
    public static Context mcontext;
    private Feed feed;
    public static ListView lv_comments;
    public static Activity activity;
    public static NetworkAPI networkAPI;
    public static TextView feedcmtcounter;
    public static CommentFeedAdapter commentFeedAdapter;
    private ImageView userimg;
    LinearLayout layoutLike;
    public static ScrollView scrollView;
    ProgressBar progressBarFeedImage, progressBarsendFeed;
    private FrameLayout imageFeedFrame;
    /**
     * Static, so the value set in onBackPressed stays after this activity finishes; onCreate only
     * logs it.
     */
    public static boolean frmCmntFeed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

                getSupportActionBar().hide();
                Log.w("FeedCommentActivity", "onCreate" + frmCmntFeed);

        // The static context and activity must be assigned before hidekeyboard runs, because it
        // reads FeedCommentActivity.activity.
        mcontext = this;
        activity = this;
        hidekeyboard();

        // networkAPI must exist before setFeedData, since that calls getCommnets, which uses this
        // static instance.
        networkAPI = new NetworkAPI(mcontext, activity);
        commentList = new ArrayList<>();

        pref = PreferenceManager.getInstance(mcontext);
        userID = pref.getString("user_id", "");
        initializeIds();

        profileOptions = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico , 160);
        imageLoader = ImageLoader.getInstance();
        // This second assignment replaces the 160 option, so the 64-size rounded option is used
        // here and later for the post author's picture in setFeedData.
        profileOptions = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 64);
        imageLoader.displayImage(pref.getString("pic_url", ""), imageProfile, profileOptions);

        setFeedData();
    }

    private void setFeedData() {

        // The post arrives as a Serializable extra under "Feeds"; without it none of the post
        // views are filled and no comments are fetched.
        feed = (Feed) getIntent().getSerializableExtra("Feeds");
        if (feed != null) {
            Log.d(this.getClass().getSimpleName(), "Feed Id: " + feed.getFeedId());

            String feedcmt =feed.getFeedCommentCounter();
            feedID=feed.getFeedId();

            // The comment request is issued before the text views are filled; its callback fills
            // the list independently of the fields set below.
            getCommnets(feedID);
            feedMessage.setText(feed.getFeedText());
               // The counter starts from the post's own comment count string; addCommnets later
               // parses this text view's value, so it has to hold a plain integer.
               feedcmtcounter.setText(feedcmt);

            // getFeedTime() must be epoch milliseconds as a numeric string; anything else throws
            // NumberFormatException.
            feedTime.setText(getTimeFormat(Long.parseLong(feed.getFeedTime())));

            feedPlace.setText(feed.getUserCity());
            userName.setText(feed.getUserName());
            // Counts are shown as the strings the Feed holds; the like handlers later parse them
            // with Integer.parseInt.
            userprofileLikes.setText(feed.getUserProfileLike());
            feedLike.setText(feed.getFeedLike());
            imageLoader.displayImage(feed.getUserImageUrl(), profilepic, profileOptions);

            // feedlikeicon and feedLikeIv are bound to the same view id, so the icon set here is
            // the one the like row's click handler later swaps.
            if (feed.isProfileLike()){ likeProfileicon.setImageResource(R.drawable.like_ico_active);}
            else { likeProfileicon.setImageResource(R.drawable.like_ico1); }
            if (feed.isFeedLike()) { feedlikeicon.setImageResource(R.drawable.like_active);}
            else { feedlikeicon.setImageResource(R.drawable.like); }

            // An empty URL or the literal "0" is taken to mean the post has no photo, and then the
            // whole photo frame is hidden.
            if (!feed.getFeedImageUrl().isEmpty() && !feed.getFeedImageUrl().equalsIgnoreCase("0")) {
                imageFeedFrame.setVisibility(View.VISIBLE);

                // The listener keeps the progress bar in step with loading: shown on start and
                // hidden on failure, cancel or completion, where the bitmap is also set directly.
                imageLoader.displayImage(feed.getFeedImageUrl(), feedImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBarFeedImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBarFeedImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBarFeedImage.setVisibility(View.GONE);
                        feedImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBarFeedImage.setVisibility(View.GONE);
                    }
                });
            } else {
                imageFeedFrame.setVisibility(View.GONE);
                progressBarFeedImage.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Several fields share one view id: feedcmtcounter and feedComment, feedMessage and feedText,
     * profilepic and userimg, feedlikeicon and feedLikeIv. Changing one changes what the other
     * shows.
     */
    private void initializeIds() {
        progressBarFeedImage = (ProgressBar) findViewById(R.id.progressBarFeedImage);
        progressBarsendFeed = (ProgressBar) findViewById(R.id.progressBarFeedUpload);

        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        userName = (TextView) findViewById(R.id.textViewName);
        imageFeedFrame = (FrameLayout) findViewById(R.id.frameViewFeedPhoto);

        profilepic = (ImageView) findViewById(R.id.imageViewUserPic);
        feedcmtcounter = (TextView) findViewById(R.id.textViewComment);
        userprofileLikes = (TextView) findViewById(R.id.textViewProfileLike);
        likeProfileicon = (ImageView) findViewById(R.id.profile_like_iv);
        feedLike = (TextView) findViewById(R.id.textViewFeedLike);
        feedlikeicon = (ImageView) findViewById(R.id.imageViewFeedLikeImage);
        userimg = (ImageView) findViewById(R.id.imageViewUserPic);
        feedPlace = (TextView) findViewById(R.id.textViewPlace);
        feedTime = (TextView) findViewById(R.id.textViewFeedTime);
        feedMessage = (TextView) findViewById(R.id.textViewFeedText);

        lv_comments = (ListView) findViewById(R.id.lv_comments);
        messageComtxt = (EditText) findViewById(R.id.editTextMsg);
        sendComment = (ImageView) findViewById(R.id.imageButtonSendComment);

        feedImage = (ImageView) findViewById(R.id.imageViewFeedPhoto);
        feedText = (TextView) findViewById(R.id.textViewFeedText);
        feedComment = (TextView) findViewById(R.id.textViewComment);
        feedReport = (TextView) findViewById(R.id.textViewReport);
        feedLikeIv = (ImageView) findViewById(R.id.imageViewFeedLikeImage);

        layoutLike = (LinearLayout) findViewById(R.id.linearLayoutFeedLike);
        scrollView = (ScrollView)findViewById(R.id.scrollView1);

        // Opens ZoomImage with the post's photo URL under "feedImg"; the tap target is only
        // visible when setFeedData found a photo URL.
        feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fullimg = new Intent(FeedCommentActivity.this, ZoomImage.class);
                fullimg.putExtra("feedImg", feed.getFeedImageUrl());
                startActivity(fullimg);

            }
        });

        // Liking the author is not optimistic: nothing on screen changes until the server reports
        // success, and then the state flips based on the current flag. For example, an unliked
        // author with 3 likes becomes liked with 4.
        likeProfileicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request always carries the current user and the post author; whether it
                // means like or unlike is not sent, so the server decides from its own state.
                HashMap<String, String> paramsHashMap = new HashMap<>();
                paramsHashMap.put("userid", userID);
                paramsHashMap.put("friendid", feed.getUserId());
                networkAPI.profilelike(paramsHashMap, new NetworkAPI.OnCompleteProfileLike() {


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(boolean result) {
                        if (result){
                            if(feed.isProfileLike()==false) {
                                likeProfileicon.setImageResource(R.drawable.like_ico_active);

                                int profileLikeCount = Integer.parseInt(feed.getUserProfileLike()) + 1;
                                userprofileLikes.setText(profileLikeCount + "");
                                feed.setProfileLike(true);
                                feed.setUserProfileLike(profileLikeCount+"");
                            }else {
                                likeProfileicon.setImageResource(R.drawable.like_ico1);
                                feed.setProfileLike(false);
                                int count= Integer.parseInt(feed.getUserProfileLike());
                                // The confirmed unlike always clears the like flag; with a count
                                // of 0 the count is not lowered.
                                if (count>0){
                                    int profileLikeCount = count-1;
                                    userprofileLikes.setText(profileLikeCount+"");

                                    feed.setUserProfileLike(profileLikeCount+"");}

                            }
                        }
                    }
                });
            }
        });

        // Liking the post is optimistic: the count, icon and Feed are changed at once, then the
        // request is sent. An unliked post with 5 likes shows 6 and liked before any reply.
        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameters hold only the user and post ids, built before the local toggle,
                // so the same request goes out for like and unlike.
                HashMap<String, String> paramsHashMap = new HashMap<>();
                paramsHashMap.put("userid", userID);
                paramsHashMap.put("feedid", feed.getFeedId());


                // A liked post whose count is 0 is left untouched locally, yet the request below
                // is still sent and liked stays true.
                if (feed.isFeedLike()) {
                    int count= Integer.parseInt(feed.getFeedLike());
                    // Unliking only happens while the count is above zero, so the shown count
                    // never drops below 0; at 0 nothing changes.
                    if (count>0){
                        int feedLikeCount = count -1;
                        feedLike.setText(feedLikeCount+"");
                        feedLikeIv.setImageResource(R.drawable.like);

                        feed.setFeedLike(false);
                        feed.setFeedLike(feedLikeCount+"");
                    }

                } else {
                    int feedLikeCount = Integer.parseInt(feed.getFeedLike()) + 1;
                    feedLike.setText(feedLikeCount+"");
                    feedLikeIv.setImageResource(R.drawable.like_active);

                    feed.setFeedLike(true);
                    feed.setFeedLike(feedLikeCount+"");
                }
                // The failure branch below reads the like state sent with this tap, which no
                // other reply can change.
                final boolean liked = feed.isFeedLike();

                networkAPI.feedlike(paramsHashMap, new NetworkAPI.OnCompleteFeedLike() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(UserFeedsLikeStatus result) {


                        // The like row is set enabled on every reply, successful or not, before
                        // the failure check.
                        layoutLike.setEnabled(true);
                        // On a failed reply the optimistic change is taken back: the like flag,
                        // the count and the icon; after a like from 5 to 6, a failure sets it
                        // back to 5, unliked.
                        if (!result.isResult()) {
                            if (liked) {
                                // The rollback works from the Feed's current count, not from a
                                // saved copy, so it reverses exactly the one step applied on tap.
                                int feedLikeCount = Integer.parseInt(feed.getFeedLike()) - 1;
                                feed.setFeedLike(feedLikeCount+"");
                                feed.setFeedLike(false);
                                feedLikeIv.setImageResource(R.drawable.like);
                            }else {
                                int feedLikeCount = Integer.parseInt(feed.getFeedLike()) + 1;
                                feed.setFeedLike(feedLikeCount+"");
                                feed.setFeedLike(true);
                                feedLikeIv.setImageResource(R.drawable.like_active);
                            }
                            feedLike.setText(feed.getFeedLike());
                            Toast.makeText(mcontext, "Somethings wrong!!!",Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }


        });

        /* Keeps the parent scroll view from stealing touches while the comment list is being touched */

        lv_comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up are handled; moves fall through with the parent still blocked
                // from intercepting until the finger lifts.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // The event is passed on to the list itself so it still scrolls, and returning
                // true stops the touch from reaching other listeners.
                v.onTouchEvent(event);
                return true;
            }
        });


        // The activity is the click listener only for the send button, so onClick below always
        // means "send comment".
        sendComment.setOnClickListener(this);

    }

    /**
     * Formats epoch milliseconds in the device's default locale and time zone on a 12-hour clock
     * with an am/pm marker, so 14:05 shows as "02:05 PM" after the day-month-year part.
     */
    private String getTimeFormat(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.getDefault());
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Static so it can be called again after a comment is added; it relies on networkAPI,
     * activity, scrollView and lv_comments having been set by onCreate.
     */
    public static void getCommnets(String feedid) {
        HashMap<String, String> paramsHashMap = new HashMap<>();

        paramsHashMap.put("feedid", feedid); //dynamic feedId
        networkAPI.getComments(paramsHashMap, new NetworkAPI.OnCompleteFetchComments() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<Comments> result) {

                // A null result changes nothing on screen.
                if (result != null) {

                    // Each non-empty reply builds a new adapter over the returned list and
                    // replaces the old one, so the list always shows the latest fetch rather than
                    // appending.
                    if (result != null && result.size() > 0) {
                        scrollView.setEnabled(true);

                        commentFeedAdapter = new CommentFeedAdapter(activity, R.layout.activity_comments_list, result);
                        lv_comments.setAdapter(commentFeedAdapter);
                        commentFeedAdapter.notifyDataSetChanged();
                    } else if (result != null || result.size() == 0) {
                        // An empty reply disables the scroll view and leaves any adapter already
                        // set on the list in place.
                        scrollView.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * The message is sent with the feed id, user id and a timestamp of the current epoch
     * milliseconds as a decimal string.
     */
    public void addCommnets(final String feedid, final String userid, String message) {
        Log.w("feedid=", "feedid'" + feedid + "userid= message= " + message);

        Long tsLong = System.currentTimeMillis();
        String timestamp = tsLong.toString();

        HashMap<String, String> paramsHashMap = new HashMap<>();

        paramsHashMap.put("feedid", feedid);
        paramsHashMap.put("userid", userid);
        paramsHashMap.put("message", message);
        paramsHashMap.put("timestamp", timestamp);

        networkAPI.addComment(paramsHashMap, new NetworkAPI.OnCompleteAddComent() {
            @Override
            public void onStart() {
               // The send progress bar is shown when the request starts and hidden in onComplete
               // whatever the outcome.
               progressBarsendFeed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(Boolean result) {
                Log.w("result", "" + result);
                // The progress bar is hidden either way; the input is cleared only on success, on
                // failure the typed message stays in the field.
                progressBarsendFeed.setVisibility(View.GONE);
                if (result) {
                    messageComtxt.setText("");
                    // The new count is read back from the counter text view, not from the Feed, so
                    // a shown "4" becomes "5"; the Feed's own comment count is left unchanged.
                    String count = feedcmtcounter.getText().toString();
                    int feedcmtcount = Integer.parseInt(count) + 1;
                    Log.w("addComment", "addComment " + feedcmtcount);
                    feedcmtcounter.setText(feedcmtcount + "");
                    // Refetching replaces the whole list through getCommnets, which is how the new
                    // comment appears; it is not inserted locally.
                    getCommnets(feedid);
                    // The keyboard is hidden only on success, so after a failure the user can edit
                    // and resend at once.
                    hidekeyboard();
                }

            }
        });

    }
    @Override
    public void onBackPressed() {

        Log.w("FeedCommentActivity",""+frmCmntFeed);

        // The static flag is set before the default back handling finishes the activity, so it is
        // already true when the activity closes.
        frmCmntFeed=true;
        Log.w("FeedCommentActivity",""+frmCmntFeed);

        super.onBackPressed();

    }

    public void hidekeyboard() {

        // Reads the static activity, so it works only after onCreate has assigned it; if nothing
        // has focus there is no window token to use and nothing happens.
        View view = FeedCommentActivity.activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) FeedCommentActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are trimmed first, so a message of only spaces counts as
        // empty and gets the toast instead of a request.
        String message = messageComtxt.getText().toString().trim();

        if (message != null && message.length() > 0 && !message.equalsIgnoreCase(" ") && !message.matches("")) {
            // feedID comes from the intent's Feed; if setFeedData found no Feed it is still null
            // here and null is sent.
            addCommnets(feedID, userID, message);
        } else
            Toast.makeText(FeedCommentActivity.activity, "Please add comment before sending", Toast.LENGTH_SHORT).show();
    }

}
