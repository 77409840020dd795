/*
 * Binds each User in a list owned by the caller to a recycled row. The picture is loaded
 * asynchronously through the shared Universal Image Loader, and the three texts are built from the
 * user's fields. Rows keep a holder in their tag, so the view lookups run once per inflated row.
 * getTimeFormat turns the stored timestamp into a date string, falling back to the raw text.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.helper.UserInfoHelper;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The users the current user liked or disliked on the Match cards: picture, name and age, place,
 * and when they were liked or disliked. Shows the very list it is given, so the owner refills that
 * list and calls notifyDataSetChanged.
 */
public class UserLikeDislikeAdapter extends BaseAdapter {

    private List<User> userList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public UserLikeDislikeAdapter(Activity activity, List<User> userList) {
        this.userList = userList;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        // The options are built once here and reused for every row, with default_profile_ico as
        // the drawable handed to the helper.
        options = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 64);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_like_dislike_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = userList.get(position);

        // This runs on every bind, recycled rows included, so the image request always names the
        // user at this position.
        imageLoader.displayImage(user.getPicURL(), holder.userImage, options);
        // A null birth date becomes an empty string before it reaches UserInfoHelper.
        String dob = user.getDob() == null ? "" : user.getDob();
        // The age text is appended directly after the name, with no separator added here.
        holder.userName.setText(user.getName() + UserInfoHelper.getAgeFromBirthday(dob));
        holder.userPlace.setText(user.getCity() + ", " + user.getCountry());
        // isLike only picks the prefix; the date text comes from getTimeFormat either way.
        holder.likeTime.setText((user.isLike() ? "Liked on " : "Disliked on ")
                + getTimeFormat(user.getTimestamp()));

        return convertView;
    }

    /**
     * The timestamp is epoch milliseconds as text; anything else is shown as it came.
     */
    private String getTimeFormat(String timestamp) {
        try {
            // The pattern gives day-month-year, then 12-hour time with an am/pm marker, rendered
            // in the device's default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.getDefault());
            return formatter.format(new Date(Long.parseLong(timestamp)));
        } catch (NumberFormatException e) {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text. A null timestamp therefore shows as an empty string, and text such as
            // "yesterday" is shown unchanged.
            return timestamp == null ? "" : timestamp;
        }
    }

    private class ViewHolder {
        ImageView userImage;
        TextView userName, userPlace, likeTime;

        public ViewHolder(View view) {
            userImage = (ImageView) view.findViewById(R.id.imageViewLikeDislikeUserPic);
            userName = (TextView) view.findViewById(R.id.textViewLikeDislikeUserName);
            userPlace = (TextView) view.findViewById(R.id.textViewLikeDislikeUserPlace);
            likeTime = (TextView) view.findViewById(R.id.textViewLikeDislikeTime);
        }
    }
}
