/*
 * Shows server-fetched match profiles one at a time and lets the user like or dislike each one,
 * either with buttons or by dragging the profile card onto a like or dislike drop target.
 * onActivityCreated binds the views, loads the user's own picture and starts a fetch, then
 * attaches listeners and the radar animation. All handlers share the cursor currentProfile, which
 * indexes matchProfileList. Each like or dislike sends a request for the profile at the cursor and
 * advances it. When the cursor reaches the list size, the controls are disabled and the no-matches
 * text appears. A new fetch, from a title tap or after the location dialog closes, resets the
 * cursor to zero in onStart before the list is replaced.
 */
package com.galbeto.chatoneplus.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.helper.UserInfoHelper;
import com.galbeto.chatoneplus.models.MatchProfile;
import com.galbeto.chatoneplus.models.UserDialogInfoViewer;
import com.galbeto.chatoneplus.models.UserDialogLocationSelection;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.MatchTempData;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Match extends Fragment {
    private LinearLayout like, dislike, location, info, dropLike, dropDislike;
    private ImageView ivSearchRadar, likeHeart, dislikeHeart, ivMatchProfile, ivProfilePic;
    private FrameLayout flMatchSearch;
    private TextView tvMatcherName, tvNoMatches, tvNewMatchTitle;
    private ProgressBar pbLoader;
    private String userId;
    private NetworkAPI networkAPI;
    private SharedPreferences pref;
    private Activity activity;
    /**
     * Index into matchProfileList of the profile on screen: 0 after each fetch starts, plus one
     * per like or dislike, and equal to the list size once every profile has been handled.
     */
    private int currentProfile;//currentProfile to show on the screen
    /**
     * Stays null until the first non-empty response; after that the same list is cleared and
     * refilled on each fetch.
     */
    private java.util.List<MatchProfile> matchProfileList;
    private String tag = "Match";
    private Context context;
    private Animation animSearch, animLikeDislike, animProfilePic;
    private FrameLayout dragerMatchProfile;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions profileOptions;


    /**
     * Both parameters are ignored; the fragment is returned with no arguments set.
     */
    public static Match newInstance(int page, String title) {
        Match fragmentFirst = new Match();
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader and both option sets are prepared before any view exists, because setUserPic
        // and setMatchedProfileInfo use them later; profileOptions gives a rounded image with the
        // default profile icon as placeholder.
        imageLoader = ImageLoader.getInstance();
        profileOptions = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 96);
        options = Utils.getDisplayImageOption(R.drawable.dp_match);
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity;
        networkAPI = new NetworkAPI(context, activity);
        pref = PreferenceManager.getInstance(activity);
        userId = pref.getString("user_id", "");
        // InItUI must come first, since every later step reads the view fields it assigns; the
        // card stays hidden until a fetch returns profiles.
        InItUI();
        dragerMatchProfile.setVisibility(View.GONE);
        setUserPic();
        hitApiForMatchUsers();
        actionListeners();
        likeDislikeDrag();
        setAnimations();
    }

    /**
     * Views are looked up through the activity, not this fragment's root, so they resolve only
     * once this fragment's layout is in the activity's hierarchy, as it is by onActivityCreated.
     */
    private void InItUI() {

        tvNewMatchTitle = (TextView) activity.findViewById(R.id.textViewNewMatchTitle);
        pbLoader = (ProgressBar) activity.findViewById(R.id.progressBarMatchImage);
        like = (LinearLayout) activity.findViewById(R.id.linearLayoutLike);
        dislike = (LinearLayout) activity.findViewById(R.id.linearLayoutDislike);
        location = (LinearLayout) activity.findViewById(R.id.linearLayoutLocation);
        info = (LinearLayout) activity.findViewById(R.id.linearLayoutInfo);
        likeHeart = (ImageView) activity.findViewById(R.id.imageViewImageLike);
        dislikeHeart = (ImageView) activity.findViewById(R.id.imageViewImageDisLike);
        ivSearchRadar = (ImageView) activity.findViewById(R.id.imageViewSearchRadar);
        tvMatcherName = (TextView) activity.findViewById(R.id.textViewMatcherName);
        tvNoMatches = (TextView) activity.findViewById(R.id.textViewNoUsers);
        dragerMatchProfile = (FrameLayout) activity.findViewById(R.id.linearLayoutMatchProfile);
        ivMatchProfile = (ImageView) activity.findViewById(R.id.imageViewMatchProfile);
        ivProfilePic = (ImageView) activity.findViewById(R.id.imageViewProfilePic);
        dropDislike = (LinearLayout) activity.findViewById(R.id.linearDropDislike);
        dropLike = (LinearLayout) activity.findViewById(R.id.linearDropLike);
        flMatchSearch = (FrameLayout) activity.findViewById(R.id.frameLayoutMatchSearch);
    }

    /**
     * The heart and profile-picture animations are only loaded here and started later by the drag
     * and click handlers; the radar animation starts at once.
     */
    private void setAnimations() {
        animLikeDislike = AnimationUtils.loadAnimation(context, R.anim.zoom_in_match_heart);
        animProfilePic = AnimationUtils.loadAnimation(context, R.anim.zoom_in_match_profilepic);
        animSearch = AnimationUtils.loadAnimation(context, R.anim.search_match);
        ivSearchRadar.startAnimation(animSearch);
        animSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from onAnimationEnd keeps the radar spinning continuously, whatever
                // repeat settings the animation resource has.
                ivSearchRadar.startAnimation(animSearch);
            }
        });
    }

    private void setUserPic() {
        // If no picture URL is stored, an empty string is passed and the rounded placeholder from
        // profileOptions is shown.
        String picUrl = pref.getString("pic_url", "");
        imageLoader.displayImage(picUrl, ivProfilePic, profileOptions);


    }

    private void likeDislikeDrag() {
        dragerMatchProfile.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch event starts a drag, ACTION_DOWN included; the payload is empty plain
                // text because the drop targets act only on event actions, and the shadow is drawn
                // from the whole card.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadow_builder = new View.DragShadowBuilder(dragerMatchProfile);
                v.startDrag(data, shadow_builder, null, 0);
                return false;
            }
        });


        // Every view that returns true for ACTION_DRAG_STARTED receives the drag's later events,
        // so both this listener and the dislike one handle DRAG_STARTED and DRAG_ENDED for every
        // drag; only the target under the finger gets ACTION_DROP.
        dropLike.setOnDragListener(new View.OnDragListener() {
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();

                switch (action) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d(tag, "entered liked...");
                        likeHeart.setVisibility(View.VISIBLE);
                        likeHeart.startAnimation(animLikeDislike);

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        likeHeart.setVisibility(View.GONE);
                        Log.d(tag, "exited liked...");
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        // On drag start the card, now under the shadow, previews the next profile.
                        // Example: list size 3 and cursor 2 gives 3 < 3, false, so the card goes
                        // invisible because there is nothing after it.
                        if (currentProfile + 1 < matchProfileList.size()) {
                            MatchProfile matchProfile = matchProfileList.get(currentProfile + 1);
                            setMatchedProfileInfo(matchProfile);
                        } else {
                            dragerMatchProfile.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case DragEvent.ACTION_DROP:
                        // The like goes to the profile at the cursor before it advances; the
                        // request result is not awaited.
                        matchLike(matchProfileList.get(currentProfile));
                        currentProfile++;
                        Log.d(tag, "drop liked...");
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Runs after every drag, dropped or not. After a drop the cursor has
                        // moved, so the next profile is shown; on a cancelled drag the cursor is
                        // unchanged and the original profile replaces the preview. Example: size 1
                        // and cursor 0, dropped, so the cursor becomes 1 and the controls are
                        // disabled with the no-matches text shown.
                        if (currentProfile < matchProfileList.size()) {
                            MatchProfile matchProfile = matchProfileList.get(currentProfile);
                            setMatchedProfileInfo(matchProfile);
                            dragerMatchProfile.setVisibility(View.VISIBLE);
                        } else {
                            uiEnable(false);
                            dragerMatchProfile.setVisibility(View.INVISIBLE);
                            tvNoMatches.setVisibility(View.VISIBLE);
                        }
                        likeHeart.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning true for every action, DRAG_STARTED included, is what keeps this view
                // receiving the rest of each drag's events.
                return true;
            }

        });

        // Mirrors the like target, except that it sends a dislike and animates dislikeHeart.
        dropDislike.setOnDragListener(new View.OnDragListener() {
            public boolean onDrag(View v, DragEvent event) {

                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d(tag, "entered disliked...");
                        dislikeHeart.setVisibility(View.VISIBLE);
                        dislikeHeart.startAnimation(animLikeDislike);

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        dislikeHeart.setVisibility(View.GONE);
                        Log.d(tag, "exited disliked...");
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (currentProfile + 1 < matchProfileList.size()) {
                            MatchProfile matchProfile = matchProfileList.get(currentProfile + 1);
                            setMatchedProfileInfo(matchProfile);
                        } else {
                            dragerMatchProfile.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case DragEvent.ACTION_DROP:
                        // The dislike is sent for the profile at the cursor, then the cursor
                        // advances; DRAG_ENDED below then shows whatever profile is now at the
                        // cursor.
                        matchDislike(matchProfileList.get(currentProfile));
                        currentProfile++;
                        Log.d(tag, "drop disliked...");
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:

                        if (currentProfile < matchProfileList.size()) {
                            MatchProfile matchProfile = matchProfileList.get(currentProfile);
                            setMatchedProfileInfo(matchProfile);
                            dragerMatchProfile.setVisibility(View.VISIBLE);
                        } else {
                            uiEnable(false);
                            dragerMatchProfile.setVisibility(View.INVISIBLE);
                            tvNoMatches.setVisibility(View.VISIBLE);
                        }
                        dislikeHeart.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return true;
            }

        });


    }

    private void actionListeners() {

        tvNewMatchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshList();
            }
        });

        // get(currentProfile) needs a valid index, so this handler relies on the button being
        // disabled through uiEnable(false) during a fetch and once the list is used up.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchLike(matchProfileList.get(currentProfile));
                currentProfile++;
                if (currentProfile < matchProfileList.size()) {
                    MatchProfile matchProfile = matchProfileList.get(currentProfile);
                    setMatchedProfileInfo(matchProfile);
                } else {
                    uiEnable(false);
                    dragerMatchProfile.setVisibility(View.INVISIBLE);
                    tvNoMatches.setVisibility(View.VISIBLE);
                }
                // The zoom animation plays even when the card has just been hidden because the
                // list ran out.
                dragerMatchProfile.startAnimation(animProfilePic);
            }
        });

        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchDislike(matchProfileList.get(currentProfile));
                currentProfile++;
                if (currentProfile < matchProfileList.size()) {
                    MatchProfile matchProfile = matchProfileList.get(currentProfile);
                    setMatchedProfileInfo(matchProfile);
                } else {
                    uiEnable(false);
                    dragerMatchProfile.setVisibility(View.INVISIBLE);
                    tvNoMatches.setVisibility(View.VISIBLE);
                }
                dragerMatchProfile.startAnimation(animProfilePic);
            }
        });


        // A new fetch runs whenever the dialog closes, whether or not the location setting
        // changed.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserDialogLocationSelection userDialog = UserInfoHelper.getUserlocationSelectionDialog(context, activity);
                userDialog.getDialog().show();
                userDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hitApiForMatchUsers();
                    }
                });
            }
        });


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows details for the profile at the cursor; like the buttons, this relies on
                // info being disabled when no valid profile is at the cursor.
                MatchProfile matchProfile = matchProfileList.get(currentProfile);
                final UserDialogInfoViewer userDialog = UserInfoHelper.getUserInfoDialog(context, activity);
                userDialog.getDialog().show();
                imageLoader.displayImage(matchProfile.getImageUrl(), userDialog.getImage(), options);
                userDialog.getProfileLiked().setText(matchProfile.getProfileLiked());
                userDialog.getPlace().setText(matchProfile.getCity() + ", " + matchProfile.getCountry());
                // The name and the age string from UserInfoHelper are joined with no separator
                // added here.
                userDialog.getName().setText(matchProfile.getName() + UserInfoHelper.getAgeFromBirthday(matchProfile.getBirthday()));
                // Any gender value other than GENDER_MALE is shown as "Female".
                if (matchProfile.getGender().equals(Constants.GENDER_MALE)) {
                    userDialog.getGender().setText("Male");
                } else {
                    userDialog.getGender().setText("Female");
                }
            }
        });

    }

    private void openMatchLikeDislike(boolean status) {
        // Builds an Intent that targets MatchuserLikeDislikeFragment, carrying the boolean extra
        // "MatchLikeSatus".
        Intent intent = new Intent(activity, MatchuserLikeDislikeFragment.class);
        intent.putExtra("MatchLikeSatus", status);
        startActivity(intent);
    }

    private void refreshList() {
        hitApiForMatchUsers();
    }

    /**
     * Builds the request: userid, gender always GENDER_MALE, and an optional location filter.
     */
    private void hitApiForMatchUsers() {
        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("userid", userId);
        paramsHashMap.put("gender", Constants.GENDER_MALE);
        // "location" defaults to "world"; for city, state or country the matching preference
        // supplies the value, and any other type leaves it empty.
        String locationType = pref.getString("location", "world");
        String locationValue = "";
        if (locationType.equals("city")) {
            locationValue = pref.getString("city", "");
        } else if (locationType.equals("state"))
            locationValue = pref.getString("state", "");
        else if (locationType.equals("country")) {
            locationValue = pref.getString("country", "");
        }
        // The filter is sent only with a real type and a non-empty value. Example: location
        // "state" with an empty stored state sends no filter, so the request is the same as for
        // "world".
        if (!locationType.equals("world") && !locationValue.equals("")) {

            paramsHashMap.put("locationtype", locationType);
            paramsHashMap.put("location", locationValue);
        }

        networkAPI.getMatchProfiles(paramsHashMap, new NetworkAPI.OnCompleteMatchProfileUsers() {
            @Override
            public void onStart() {
                // The cursor resets here, before any new list arrives, so it is 0 when onComplete
                // shows the first profile.
                currentProfile = 0;
                uiEnable(false);
                tvNoMatches.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                dragerMatchProfile.setVisibility(View.GONE);
                flMatchSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(java.util.List<MatchProfile> matchProfileList) {
                Log.w("matchProfileList", "matchProfileList");
                if (matchProfileList != null) {
                    if (matchProfileList.size() > 0) {
                        flMatchSearch.setVisibility(View.GONE);
                        uiEnable(true);


                        // The field list is created once; clear then addAll replaces its contents
                        // in place.
                        if (Match.this.matchProfileList == null)
                            Match.this.matchProfileList = new ArrayList<>();
                        Match.this.matchProfileList.clear();
                        Match.this.matchProfileList.addAll(matchProfileList);
                        dragerMatchProfile.setVisibility(View.VISIBLE);
                        // The received list is also handed to MatchTempData.
                        MatchTempData.setMatchProfile(matchProfileList);
                        setMatchedProfileInfo(matchProfileList.get(currentProfile));
                    } else {
                        tvNoMatches.setVisibility(View.VISIBLE);
                    }

                } else {
                    tvNoMatches.setVisibility(View.VISIBLE);
                }
                // The loader is hidden in every outcome.
                pbLoader.setVisibility(View.GONE);
            }
        });
    }


    private void setMatchedProfileInfo(MatchProfile matchProfile) {
        // The URL is evicted from both the memory and disk caches before display, so each time a
        // profile is shown its image is fetched again instead of coming from a cached copy.
        MemoryCacheUtils.removeFromCache(matchProfile.getImageUrl(), imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(matchProfile.getImageUrl(), imageLoader.getDiskCache());
        imageLoader.displayImage(matchProfile.getImageUrl(), ivMatchProfile, options);
        tvMatcherName.setText(matchProfile.getName() + UserInfoHelper.getAgeFromBirthday(matchProfile.getBirthday()));
    }

    /**
     * The request is sent only once the field list exists; the result callback is empty, so the
     * cursor has already moved on regardless of the outcome.
     */
    private void matchDislike(MatchProfile matchProfile) {
        if (matchProfileList != null) {
            HashMap<String, String> paramsHashMap = new HashMap<>();
            paramsHashMap.put("userid", userId);
            paramsHashMap.put("friendid", matchProfile.getId());
            networkAPI.matchDisLike(paramsHashMap, new NetworkAPI.OnCompleteMatchDislike() {
                @Override
                public void onComplete(boolean result) {

                }
            });
        }
    }


    /**
     * Unlike matchDislike, this always sends; its result is likewise ignored.
     */
    private void matchLike(MatchProfile matchProfile) {
        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("userid", userId);
        paramsHashMap.put("friendid", matchProfile.getId());
        networkAPI.matchLike(paramsHashMap, new NetworkAPI.OnCompleteMatchlike() {
            @Override
            public void onComplete(boolean result) {

            }
        });
    }

    /**
     * Location and the title are not included, so the user can still start a new fetch while the
     * rest is disabled.
     */
    private void uiEnable(boolean enabled) {
        ivMatchProfile.setEnabled(enabled);
        like.setEnabled(enabled);
        dislike.setEnabled(enabled);
        dragerMatchProfile.setEnabled(enabled);
        info.setEnabled(enabled);
    }


    /**
     * A callback pair for an image download: onStart before it runs, then onComplete with the
     * resulting Bitmap.
     */
    public interface OnCompleteMatchDownloadImage {

        void onStart();

        void onComplete(Bitmap bitmap);

    }
}
