/*
 * Binds a list of Feed objects into feed rows, showing the author, place, text, an optional image,
 * like and comment counts and the post time. getView reuses rows through ViewHolder tags. It then
 * attaches click handlers to each row: profile likes and feed likes go through NetworkAPI, other
 * taps open the comment and zoom screens, swap a MeetProfile fragment into the host activity, or
 * start a report. The like handlers change the shared Feed objects and then call
 * notifyDataSetChanged, so the list redraws from them. A report goes from the row's popup menu to
 * reportDialog, which collects a reason and passes it to hitReportFeedApi. Both use the
 * reportDialog field, which getView rebuilds on every bind.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.FeedCommentActivity;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.activities.ZoomImage;
import com.galbeto.chatoneplus.fragments.Feeds;
import com.galbeto.chatoneplus.fragments.MeetProfile;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.ChattingTempStorage;
import com.galbeto.chatoneplus.tempstorage.UserFeedsLikeStatus;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserFeedsAdapterBoth extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list reference, so Feed objects changed by the like handlers are
     * changed for every holder of that list.
     */
    private List<Feed> userFeedLists;
    private LayoutInflater inflater;
    /**
     * Read from the "user_id" preference, defaulting to an empty string. It is sent with every
     * like and report request, and it is compared with feed authors to block reporting one's own
     * feed.
     */
    private String userId;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Used for author pictures, while options is used for feed images. Each is built once here and
     * shared by all rows.
     */
    private DisplayImageOptions profileOptions;
    /**
     * Rebuilt on each tap on a row's author area and stored in ChattingTempStorage before
     * MeetProfile opens.
     */
    private User currentUser;
    private Feeds refrence;
    private SharedPreferences pref;
    private EditText reportCmt;
    /**
     * Replaced on every getView call. reportDialog and hitReportFeedApi use whichever dialog the
     * field holds when they run.
     */
    Dialog reportDialog;
    private NetworkAPI networkAPI;
    /**
     * The same object as context, held as a FragmentActivity so that taps can use
     * getSupportFragmentManager.
     */
    FragmentActivity activity;
    private boolean hideuser;
	private boolean disabled;
    /**
     * hideUserDetails is stored as hideuser, and a true value hides the user details layout in
     * each row. When disabled is true, both the profile-like and feed-like controls are turned
     * off. The context must be a FragmentActivity, because it is cast to that type and to Activity
     * here.
     */
    public UserFeedsAdapterBoth(Context context, List<Feed> userFeedLisdts,
            boolean hideUserDetails, boolean disabled)

    {
        // A context that is not a FragmentActivity fails here with a ClassCastException, before
        // any other field is set.
        this.activity = (FragmentActivity) context;
        this.context = context;
		this.disabled = disabled;
        this.userFeedLists = userFeedLisdts;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        networkAPI = new NetworkAPI(context, (Activity) context);
        hideuser = hideUserDetails;
        pref = PreferenceManager.getInstance(context);
        // An empty id results when no "user_id" preference is stored, and that empty value is what
        // gets sent with requests.
        userId = pref.getString("user_id", "");
        imageLoader = ImageLoader.getInstance();
        profileOptions = Utils.getRoundedDisplayImageOption(
                R.drawable.default_profile_ico, 64);
        options = Utils.getDisplayImageOption(R.drawable.feeds_image_bg);
    }

    @Override
    public int getCount() {
        return userFeedLists.size();
    }

    @Override
    public Object getItem(int position) {
        return userFeedLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is kept per bind, so callbacks that run later, such as image loading, like
        // responses and report progress, update the row that started them.
        final ViewHolder holder;
        // A new row is inflated and its views looked up only when there is no view to reuse.
        // Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_feeds, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh dialog is built on every bind, including recycled ones. The report flow later
        // works on this latest instance.
        reportDialog = new Dialog(context);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setCancelable(true);
        reportDialog.setContentView(R.layout.dialog_report);
        // Every fifth row carries an ad slot
        if (position % 5 == 0) {
            Utils.loadAdMobAdbtwFeeds(context, activity, holder.showadds);
        } else {
            // The slot must be hidden explicitly, because a reused view may come from an ad row.
            // For example, the view that showed position 5 can be reused for position 6.
            holder.showadds.setVisibility(View.GONE);
        }
        // The null and empty guard means nothing is bound and the row is returned as it was
        // inflated or reused.
        if (userFeedLists != null) {
            if (userFeedLists.size() > 0) {
                final Feed feed = userFeedLists.get(position);
                // Visibility is set in both branches so a reused row never keeps the other adapter
                // mode's state.
                if(hideuser){
                    holder.hideLayout.setVisibility(View.GONE);
                }else
                {
                    holder.hideLayout.setVisibility(View.VISIBLE);
                }
                holder.userName.setText(feed.getUserName());
                imageLoader.displayImage(feed.getUserImageUrl(),
                        holder.userImage, profileOptions);
                // Both controls are set either way on every bind, because a reused row would
                // otherwise keep the enabled state of the feed it last showed.
                if(disabled)
				{
					holder.profileLikeIv.setEnabled(false);
					holder.layoutLike.setEnabled(false);	
				}
				else
				{
					holder.profileLikeIv.setEnabled(true);	
					holder.layoutLike.setEnabled(true);
				}
                // The feed-like icon is drawn from the Feed flag on every bind. This is what makes
                // notifyDataSetChanged repaint the icon after a like changes the flag.
                if (feed.isFeedLike()) {
                    holder.feedLikeIv
                            .setImageResource(R.drawable.like_active);
                } else {
                    holder.feedLikeIv.setImageResource(R.drawable.like);
                }
                // An empty value or "0" means the feed has no image. Otherwise the image is
                // loaded from the feed's own URL, and the progress bar follows the load state.
                if (!feed.getFeedImageUrl().isEmpty() && !feed.getFeedImageUrl().equalsIgnoreCase("0")) {
                    holder.feedImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(feed.getFeedImageUrl(),
                            holder.feedImage, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {
                                    holder.progressBarFeedImage
                                            .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {
                                    holder.progressBarFeedImage
                                            .setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap bitmap) {
                                    holder.progressBarFeedImage
                                            .setVisibility(View.GONE);
                                    holder.feedImage
                                            .setImageBitmap(bitmap);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {

                                    holder.progressBarFeedImage
                                            .setVisibility(View.GONE);
                                }
                            });
                } else {
                    // The image and spinner are both hidden, so a reused row that last showed a
                    // picture displays no stale image or spinning bar.
                    holder.feedImage.setVisibility(View.GONE);
                    holder.progressBarFeedImage.setVisibility(View.GONE);
                }
                holder.userPlace.setText(feed.getUserCity() + ", "
                        + feed.getUserCountry());
                // A count of "0" is shown as blank text, and any other string is shown as it is,
                // with no number parsing.
                if(feed.getUserProfileLike().equalsIgnoreCase("0")){
                    holder.userProfileLike.setText("");
                }else{
                    holder.userProfileLike.setText(feed.getUserProfileLike());
                    Log.w("profile like","="+feed.getUserProfileLike());
                }
                // Text that is exactly empty hides the view. Otherwise the text is set and the
                // view is made visible again, since a reused row may have hidden it.
                if(feed.getFeedText().equals("")){
                    holder.feedText.setVisibility(View.GONE);
                } else
                {
                    holder.feedText.setText(feed.getFeedText());
                    holder.feedText.setVisibility(View.VISIBLE);
                }
                if(feed.getFeedLike().equalsIgnoreCase("0")){
                    holder.feedLike.setText("");
                }else{
                    holder.feedLike.setText(feed.getFeedLike());
                }
                // The comment counter is shown as the raw string, with no special case for "0".
                holder.feedComment.setText(feed.getFeedCommentCounter());
				// The profile-like icon follows the Feed flag on each bind, in the same way as the
				// feed-like icon above.
				if(feed.isProfileLike())
				{	
				 holder.profileLikeIv.setImageResource(R.drawable.like_ico_active);
				}
				else
				{	
				 holder.profileLikeIv.setImageResource(R.drawable.like_ico1);
				}
                // The feed time must be a decimal string of epoch milliseconds. Any other string
                // makes Long.parseLong throw NumberFormatException while the row is bound.
                holder.feedTime
                        .setText(getTimeFormat(Long.parseLong(feed.getFeedTime())));
                // On tap, the icon is set at once, userid and the feed author's friendid are sent
                // to profilelike, and the list is redrawn. The stored flag and count change only
                // in the server callback.
                holder.profileLikeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						 holder.profileLikeIv.setImageResource(R.drawable.like_ico_active);
						
                        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                        paramsHashMap.put("userid", userId);
                        paramsHashMap.put("friendid", feed.getUserId());
                        userFeedLists
                                .get(position)
                                .setUserProfileLike(feed.getUserProfileLike());
                        notifyDataSetChanged();
                        networkAPI
                                .profilelike(
                                        paramsHashMap,
                                        new NetworkAPI.OnCompleteProfileLike() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onComplete(
                                                    boolean result) {
                                                // Only on success are the flag and count flipped
                                                // from their current values. A liked feed becomes
                                                // unliked with one less, and an unliked one becomes
                                                // liked with one more, so "4" becomes "5". The count
                                                // string must parse as an int.
                                                if (result) {
													if(feed.isProfileLike())
													{
														
														holder.profileLikeIv
                                                        .setImageResource(R.drawable.like_ico_active);
														int profileLikeCount = Integer.parseInt(feed
                                                        .getUserProfileLike())-1;
														 holder.userProfileLike.setText(""+profileLikeCount);	
                                                        feed.setProfileLike(false);
														feed.setUserProfileLike(""+profileLikeCount);
														
													}
													else{
													holder.profileLikeIv
                                                        .setImageResource(R.drawable.like_ico1);
                                                     int profileLikeCount = Integer.parseInt(feed
                                                        .getUserProfileLike())+1;   
                                                     holder.userProfileLike.setText(""+profileLikeCount);
                                                        feed.setProfileLike(true);
                                                         feed.setUserProfileLike(""+profileLikeCount);
                                                    }
                                                   
                                                }
                                                // The same author can appear in several feeds. Every
                                                // feed whose user id matches, ignoring case, gets
                                                // the new flag and count, so all that author's rows
                                                // agree after the redraw.
                                                for (Feed userFeed : userFeedLists) {
                                                    if (feed.getUserId()
                                                            .equalsIgnoreCase(
                                                                    userFeed.getUserId())) {
                                                        userFeed.setProfileLike(feed
                                                                .isProfileLike());
                                                        userFeed.setUserProfileLike(feed
                                                                .getUserProfileLike());
                                                    }
                                                }
                                                // The redraw runs after both success and failure, so
                                                // the rows always repaint from the stored Feed
                                                // state.
                                                notifyDataSetChanged();
                                            }
                                        });
                    }
                });
                // The feed-like handler changes the count before the request. The callback then
                // keeps the change or reverses it.
                holder.layoutLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                        paramsHashMap.put("userid", userId);
                        // The request is keyed by the reporter and the feed id. The like direction
                        // is not sent, so the server decides whether it is a like or an unlike.
                        paramsHashMap.put("feedid", feed.getFeedId());
						// The feed like is applied before the server answers, so the count and
						// icon change at once on tap, and a failed request reverses them. For
						// example, "7" liked becomes "6", unliked.
						if(feed.isFeedLike()){
									// Integer.parseInt needs a decimal count string. A blank or
									// non-numeric count throws while the tap is handled.
									int feedLikeCount = Integer.parseInt(feed.getFeedLike())-1;
									holder.feedLike.setText(""+feedLikeCount);
									holder.feedLikeIv.setImageResource(R.drawable.like);
									feed.setFeedLike(false);
                                    feed.setFeedLike(""+feedLikeCount);
								}
								else{
									int feedLikeCount = Integer.parseInt(feed.getFeedLike())+1;
									holder.feedLike.setText(""+feedLikeCount);
									holder.feedLikeIv.setImageResource(R.drawable.like_active);
									feed.setFeedLike(true);
									feed.setFeedLike(""+feedLikeCount);
								}
                        userFeedLists.get(position).setFeedLike(
                        feed.getFeedLike());
                        userFeedLists.get(position).setFeedLike(
                                feed.getFeedLike());
                        notifyDataSetChanged();
                        // The request is sent after the local change and the redraw, so the row
                        // already shows the new count while the call is in flight.
                        networkAPI.feedlike(paramsHashMap,
                                new NetworkAPI.OnCompleteFeedLike() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onComplete(
                                            UserFeedsLikeStatus result) {
                                        // When the server rejects the like, the count is moved
                                        // back by one against this feed's own like state, and the
                                        // state goes back too; the redraw then shows its icon.
                                        // The second setFeedLike stores feed's own count back
                                        // over that value.
                                        if (!result.isResult()) {
                                            if (feed.isFeedLike()) {
                                                int feedLikeCount = Integer
                                                        .parseInt(feed
                                                                .getFeedLike()) - 1;
                                                userFeedLists
                                                        .get(position)
                                                        .setFeedLike(
                                                                feedLikeCount
                                                                        + "");
                                                userFeedLists
                                                        .get(position)
                                                        .setFeedLike(
                                                                feed.getFeedLike());
                                                feed.setFeedLike(false);
                                           
                                            } else {
                                                int feedLikeCount = Integer
                                                        .parseInt(feed
                                                                .getFeedLike()) + 1;
                                                userFeedLists
                                                        .get(position)
                                                        .setFeedLike(
                                                                feedLikeCount
                                                                        + "");
                                                userFeedLists
                                                        .get(position)
                                                        .setFeedLike(
                                                                feed.getFeedLike());
                                                feed.setFeedLike(true);
                                          
                                            }

                                            // A failure is also reported with a short toast, after
                                            // the local state has been set back.
                                            Toast.makeText(context,
                                                    "Somethings wrong!!!",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        // The redraw runs on both outcomes, so rows repaint from
                                        // whatever the Feed objects now hold.
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
                // The whole Feed goes into the intent under the "Feeds" key. The launch is skipped
                // when the list is null or empty.
                holder.layoutComment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent commentIntent = new Intent(context,
                                FeedCommentActivity.class);
                        if (userFeedLists != null) {
                            if (userFeedLists.size() > 0) {
                                commentIntent.putExtra("Feeds",
                                        userFeedLists
                                                .get(position));
                                context.startActivity(commentIntent);
                            }
                        }
                    }
                });
                // A tap on the author area builds a User from this feed and stores it in
                // ChattingTempStorage. It then replaces the frame with MeetProfile and marks the
                // Meet tab on HomeMain.
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentUser = new User();
                        currentUser.setName(feed.getUserName());
                        currentUser.setPicURL(feed.getUserImageUrl());
                        currentUser.setId(feed.getUserId());
                        currentUser.setCountry(feed.getUserCountry());
                        currentUser.setState(feed.getUserState());
                        currentUser.setCity(feed.getUserCity());
                        currentUser.setDob(feed.getUserDob());
                        currentUser.setQbUserId(feed.getQbID());
                        currentUser.setLikeCounter(feed.getUserProfileLike());
                        // The profile-like flag is passed as the string "true" or "false".
                        currentUser.setIsProfileLIke(String.valueOf(feed.isProfileLike()));
                        // The state is set a second time from the list item at this position,
                        // overwriting the value taken from feed above.
                        currentUser.setState(userFeedLists.get(position)
                                .getUserState());
                        Log.w("state", "user" + feed.getUserState());
                        currentUser.setGender(feed.getUserGender());
                        ChattingTempStorage.setCurrentViewProfile(currentUser);
                        Fragment detail = new MeetProfile();

                        FragmentManager fragmentManager = activity
                                .getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager
                                .beginTransaction();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromfeed", true);
                        detail.setArguments(bundle);
                        // There is no addToBackStack call, so pressing Back does not undo this
                        // replacement.
                        ft.replace(R.id.linearLayoutFrame, detail).commit();
                        // HomeMain's static tab fields are written directly, so its Meet icon
                        // shows as active once the fragment is in place.
                        HomeMain.currentTab = HomeMain.meet;
                        HomeMain.ivMeet.setImageResource(R.drawable.meet_icon_active);

                    }
                });
                holder.feedImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The zoom screen is started on the feed image's own tap.
                        Intent fullimg = new Intent(context, ZoomImage.class);
                        // The zoom screen gets the same feed URL as the row.
                        fullimg.putExtra("feedImg", feed.getFeedImageUrl());
                        context.startActivity(fullimg);
                    }
                });
                // The report control opens a popup from R.menu.menu, anchored to the tapped view.
                holder.reportLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(context, v);
                                popup.getMenuInflater().inflate(R.menu.menu,
                                        popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(
                                                    MenuItem item) {
                                                // Only the report item has a case. Any other item
                                                // does nothing, yet returns true, so it is still
                                                // treated as handled.
                                                switch (item.getItemId()) {
                                                case R.id.report:
                                                    // The feed author's id is compared with the current
                                                    // user's id, ignoring case. Reporting one's own feed
                                                    // shows a toast instead of the dialog.
                                                    if (userId
                                                            .equalsIgnoreCase(feed
                                                                    .getUserId())) {
                                                        Toast.makeText(
                                                                context,
                                                                "You can not report your feed ",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    } else {
                                                        // The feed author becomes uid and the current user
                                                        // becomes userId in reportDialog. The holder is
                                                        // passed so the report spinner appears in this row.
                                                        reportDialog(context,
                                                                feed.getUserId(),
                                                                userId,
                                                                feed.getFeedId(), holder);
                                                    }
                                                    break;
                                           

                                                }
                                                return true;
                                            }

                                        });
                                popup.show();
                            }
                        });
            }
        }
        return convertView;
    }

    /**
     * Holds the views of one feed row.
     */

    class ViewHolder {

        public RelativeLayout relativeLayout;
        TextView userName;
        ImageView userImage;
        TextView userPlace;
        LinearLayout showadds;
        TextView userProfileLike;
        TextView feedText;
        TextView feedLike;
        TextView feedComment;
        TextView feedTime;
        ImageView feedLikeIv;
        TextView feedReport;
        LinearLayout layoutLike;
        LinearLayout layoutComment;
        ImageView feedImage;
        ProgressBar progressBarFeedImage;
        ProgressBar progressBarFeedLike;
        ProgressBar progressBarReport;
        ImageView profileLikeIv;
        LinearLayout hideLayout;
        ImageView moreoption;
        LinearLayout reportLayout;

        public ViewHolder(View v) {
            // This is the author-details container that hideuser toggles in getView.
            hideLayout = (LinearLayout) v.findViewById(R.id.ufeed_details);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.userFeed);
            userImage = (ImageView) v.findViewById(R.id.imageViewUserPic);
            feedImage = (ImageView) v.findViewById(R.id.imageViewFeedPhoto);
            feedLikeIv = (ImageView) v.findViewById(R.id.imageViewFeedLikeImage);
            userName = (TextView) v.findViewById(R.id.textViewName);
            userPlace = (TextView) v.findViewById(R.id.textViewPlace);
            // The container that Utils.loadAdMobAdbtwFeeds is given on every fifth row, and that
            // is hidden on the others.
            showadds = (LinearLayout) v.findViewById(R.id.imageViewFeedAdds);
            userProfileLike = (TextView) v
                    .findViewById(R.id.textViewProfileLike);
            reportLayout = (LinearLayout) v
                    .findViewById(R.id.reportDialog);
            feedText = (TextView) v.findViewById(R.id.textViewFeedText);
            feedLike = (TextView) v.findViewById(R.id.textViewFeedLike);
            feedComment = (TextView) v.findViewById(R.id.textViewComment);
            feedTime = (TextView) v.findViewById(R.id.textViewFeedTime);
            feedReport = (TextView) v.findViewById(R.id.textViewReport);
            layoutLike = (LinearLayout) v.findViewById(R.id.linearLayoutFeedLike);
            layoutComment = (LinearLayout) v.findViewById(R.id.linearLayoutComment);
            progressBarFeedImage = (ProgressBar) v
                    .findViewById(R.id.progressBarFeedImage);
            progressBarFeedLike = (ProgressBar) v
                    .findViewById(R.id.progressBarFeedLike);
            // Shown while a report request started from this row is in flight.
            progressBarReport = (ProgressBar) v
                    .findViewById(R.id.progressBarReport);
            profileLikeIv = (ImageView) v.findViewById(R.id.profile_like_iv);
        }
    }

    /**
     * Formats epoch milliseconds in the default locale with a 12-hour clock from 1 to 12.
     */
    private String getTimeFormat(long time) throws NumberFormatException {
        // A new formatter is built on each call, so no formatter state is shared between rows. For
        // example, a time a quarter past one in the afternoon shows its time part as 01:15 PM in
        // an English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd, hh:mm a", Locale
                .getDefault());
        return formatter.format(new Date(time));
    }

    /**
     * Sends a feed report, with userId as the reporter, uid as the reported author, time as the
     * epoch-millisecond string taken when the dialog opened, and feedid as the reported feed. The
     * dialog in the field is dismissed at the end on every path.
     */
    private void hitReportFeedApi(String userId, String reason, String uid,
            String time, final Context context, String feedid, final ViewHolder holder) {

        // An empty reason shows a prompt and sends nothing. In the flow from reportDialog, the
        // reason is a radio button's label.
        if ((reason.length() <= 0) || (reason == null)
                || (reason.matches(""))) {
            Toast.makeText(context, "Please enter reason", Toast.LENGTH_LONG)
                    .show();
            reportDialog.dismiss();
        } else {
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            paramsHashMap.put("userid", userId);
            paramsHashMap.put("reportuserid", uid);
            paramsHashMap.put("reportcomment", reason);
            paramsHashMap.put("reportdate", time);
            // The report type is always "feed" here, and the feed id is sent as reportid.
            paramsHashMap.put("reporttype", "feed");
            paramsHashMap.put("reportid", feedid);
            networkAPI.feedReport(paramsHashMap, new NetworkAPI.OnCompleteFeedReport() {

                @Override
                public void onStart() {
                    // The spinner belongs to the row whose menu started the report, through the
                    // holder captured there.
                    holder.progressBarReport.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(boolean result) {
                    holder.progressBarReport.setVisibility(View.GONE);
                    // Only a successful result shows the confirmation toast. On failure, the
                    // spinner is simply hidden.
                    if (result) {
                        Toast.makeText(context,
                                "An action we be taken soon for this report...",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        reportDialog.dismiss();
    }

    /**
     * Sets up the skip and submit buttons on the dialog currently in the reportDialog field, then
     * shows it. Setting the listeners replaces any that an earlier call set on the same dialog.
     */
    public void reportDialog(final Context context, final String uid,
            final String userId, final String feedId, final ViewHolder holder) {
        // The report time is taken when the dialog opens, not when it is submitted.
        Long tm = System.currentTimeMillis();
        final String time = tm.toString();
        LinearLayout skipReport = (LinearLayout) reportDialog
                .findViewById(R.id.skip_report);
        LinearLayout sbumitReport = (LinearLayout) reportDialog
                .findViewById(R.id.submit_report);
        final RadioGroup radioGroupReportOption = (RadioGroup) reportDialog
                .findViewById(R.id.report_option_list);
        skipReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        sbumitReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A checked id of -1 means no option is selected. A toast asks for one and the
                // dialog stays open.
                if (radioGroupReportOption.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(context, "Please select any reason ",
                            Toast.LENGTH_LONG).show();
                } else {
                    // When the reporter and the author match, ignoring case, submit does nothing
                    // and the dialog stays open.
                    if (!userId.equalsIgnoreCase(uid)) {
                        int selectedId = radioGroupReportOption
                                .getCheckedRadioButtonId();
                        // The reason sent is the visible label of the checked radio button, looked
                        // up by its id inside the dialog.
                        String reportOption = ((RadioButton) reportDialog
                                .findViewById(selectedId)).getText().toString();
                        // The dialog is closed before the request starts, and hitReportFeedApi
                        // dismisses it once more.
                        reportDialog.dismiss();
                        hitReportFeedApi(userId, reportOption, uid, time,
                                context,feedId, holder);
                    }

                }

            }
        });
        reportDialog.show();
    }

}
