/*
 * Shows a list of User objects as grid cells, each with the user's name, an online or offline icon
 * and a round profile picture. getView reuses recycled rows through a ViewHolder kept as the row's
 * tag, so the child views are looked up only when a row is first inflated. The constructor also
 * passes the same list to MeetTempStorage. It casts the context to Activity, so the adapter must
 * be built with an Activity context.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.customview.RoundedImageView;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.tempstorage.MeetTempStorage;
import com.galbeto.chatoneplus.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeetPeopleAdapter extends BaseAdapter {

    Context context;
    int resource;
    List<User> list;
    Animation animation;
    Animation animationFade;
    NetworkAPI networkAPI;
    GridView gvList;

    /**
     * The list is kept by reference, not copied, so later changes to it appear in getCount and
     * getView once the grid asks again. A non-Activity context makes the cast below throw
     * ClassCastException.
     */
    public MeetPeopleAdapter(Context context, int resource, List<User> objects, GridView gvList) {
        this.context = context;
        this.resource = resource;
        list = objects;
        this.gvList = gvList;
        animation = AnimationUtils.loadAnimation(context, R.anim.pop_zoom);
        animationFade = AnimationUtils.loadAnimation(context, R.anim.text_anim);
        networkAPI = new NetworkAPI(context, (Activity) context);
        MeetTempStorage.setUserList(objects);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row: inflate one and attach a new holder.
        // Otherwise the holder stored on the recycled row is reused.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps what the previous user put in
        // it. A null name throws here, outside the try below.
        final User appUser = list.get(position);
        if (appUser != null) {
            viewHolder.userInfo.setText(appUser.getName().trim());
            // Any exception while setting the icon is swallowed, which leaves whatever icon the
            // row already showed.
            try {
                // Only the exact string "0" (any case) means offline; every other value,
                // including an empty or null one, shows online.
                if ("0".equalsIgnoreCase(appUser.getStatus())) {
                    viewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.offline));
                } else {
                    viewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.online));
                }
            } catch (Exception e) {
            }
            // A null URL throws here; an empty one uses the default picture without a network
            // request, and cancels a recycled row's pending load.
            if (appUser.getPicURL().isEmpty()) {
                Picasso.with(context).cancelRequest(viewHolder.userImage);
                viewHolder.userImage.setImageResource(R.drawable.dp);
            } else {
                // Both the placeholder and the error image are the default picture, so a slow or
                // failed load still shows it. Picasso's into() replaces any earlier request for
                // the same ImageView, so a recycled row cannot end up with the old user's picture.
                Picasso.with(context).load(appUser.getPicURL())
                        .placeholder(R.drawable.dp).error(R.drawable.dp)
                        .transform(new CircleTransform())
                        .into(viewHolder.userImage);
            }
        }

        return row;

    }


    /**
     * Holds the three child views of one row so getView can skip findViewById on reuse.
     */
    private class ViewHolder {
        RoundedImageView userImage;
        TextView userInfo;
        ImageView status;

        public ViewHolder(View view) {

            userImage = (RoundedImageView) view.findViewById(R.id.imageViewProfilePic);
            status = (ImageView) view.findViewById(R.id.status);
            userInfo = (TextView) view.findViewById(R.id.textViewInfo);
        }
    }
}
