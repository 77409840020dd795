/*
 * Shows featured users in a horizontal list, each with a picture, a name and an online marker. The
 * constructor also stores the list as the featured list in MeetTempStorage, where ChatlistAdapter
 * looks up names and pictures. Pictures load through Picasso, with R.drawable.dp as both
 * placeholder and error image.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.tempstorage.MeetTempStorage;
import com.devsmart.android.ui.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturePeopleAdapter extends BaseAdapter {

	int resource;
	Context context;
	List<User> list;
	HorizontalListView hlvList;
	NetworkAPI networkAPI;
	Animation animation, animationFade;

	public FeaturePeopleAdapter(Context context, int resource,
			List<User> list, HorizontalListView hlvList) {
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.hlvList = hlvList;

		this.animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_sec);
		this.animationFade = AnimationUtils.loadAnimation(context,
				R.anim.text_anim);

		// The context must be an Activity, or this cast throws ClassCastException.
		this.networkAPI = new NetworkAPI(context, (Activity) context);

		MeetTempStorage.setFeaturedList(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parrent) {
		View view = convertView;

		ViewHolder viewHolder;

		if (view == null) {

			// inflate layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(resource, parrent, false);

			// get views from layout
			viewHolder = new ViewHolder(view);

			// bind view holder
			view.setTag(viewHolder);

		} else {
			// reuse bound view holder
			viewHolder = (ViewHolder) view.getTag();
		}
		User user = list.get(pos);

		// getPicURL() must not be null here; an empty URL shows the default picture without a
		// network call, and cancels a recycled view's pending request.
		if (user.getPicURL().isEmpty()) {
			Picasso.with(context).cancelRequest(viewHolder.userImage);
			viewHolder.userImage.setImageResource(R.drawable.dp);

		} else {
		    // The same default image stands in while loading and if the load fails; Picasso
		    // replaces any pending request for a recycled view.
		    Picasso.with(context).load(user.getPicURL()).placeholder(R.drawable.dp).error(R.drawable.dp)
		            .into(viewHolder.userImage);
		}

		viewHolder.userInfo.setText(user.getName());
		
		// Status "1", in any letter case, marks the user online; any other value shows offline,
		// and a null status throws.
		if(user.getStatus().equalsIgnoreCase("1")){
			viewHolder.userstatus.setImageDrawable(context.getResources().getDrawable(R.drawable.online));
		}else
			viewHolder.userstatus.setImageDrawable(context.getResources().getDrawable(R.drawable.offline));

		return view;
	}

	/**
	 * Sets the user's stored bitmap only when the address is non-empty and a picture is kept; in
	 * every other case the view is left untouched.
	 */
	private void downloadProfileImage(final ViewHolder viewHolder,
			final User user, int pos) {
		if (!user.getPicURL().equals("")) {
			if (user.getPicture() == null) {
				if (!user.isDownloadingUserImage()) {
				}
			} else {
				viewHolder.userImage.setImageBitmap(user.getPicture());
			}
		}

	}

	/**
	 * Caches the row's picture, name and status views as the row's tag so recycled rows can reuse
	 * them.
	 */
	private class ViewHolder {

		ImageView userImage,userstatus;
		TextView userInfo;

		public ViewHolder(View view) {
			userImage = (ImageView) view
					.findViewById(R.id.imageViewProfilePic);

			userInfo = (TextView) view.findViewById(R.id.textViewInfo);
			userstatus=(ImageView)view.findViewById(R.id.featuredstatus);
		}
	}

}
