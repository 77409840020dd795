/*
 * Lists the comments on a feed post and lets the logged-in user edit or delete their own. Each
 * getView fills a row, rebuilds the shared edit and delete dialogs, and wires the row's buttons to
 * openUpdateCmtDialog and deleteConfirmation. Those two methods reuse the dialogs and the
 * preferences read in getView, so at least one row must be bound before either opens. An edit
 * posts the new text and, on success, asks FeedCommentActivity to reload the comments. A delete
 * posts the comment id and, on success, drops the comment from the list and lowers the activity's
 * comment counter.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.FeedCommentActivity;
import com.galbeto.chatoneplus.models.Comments;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.BitmapManager;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommentFeedAdapter extends BaseAdapter {
	Activity context;
	int resource;
	List<Comments> list;
	Dialog mDialog, dialogdelete;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SharedPreferences pref;
	private String userID;

	NetworkAPI networkAPI;

	public CommentFeedAdapter(Activity context, int resource,
			List<Comments> list) {

		this.context = context;
		this.resource = resource;
		this.list = list;
		networkAPI = new NetworkAPI(context, context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return list.size();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parrent) {
		View view = convertView;

		final ViewHolder viewHolder;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(resource, parrent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// pref and userID are refreshed on every bind; openUpdateCmtDialog reads pref for the
		// logged-in user's picture.
		pref = PreferenceManager.getInstance(context);
		userID = pref.getString("user_id", "");

		// Both dialogs are built anew on each bind and kept in fields, so the buttons of every row
		// open the ones built last.
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.update_comment_dialog);
		// A colour value of 0 is fully transparent, so only the dialog layout itself is drawn.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialogdelete = new Dialog(context);
		dialogdelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogdelete.setContentView(R.layout.confirm_deletion);

		final User user = list.get(pos).getCommentUser();
		viewHolder.userName.setText(user.getName());
		viewHolder.userComment.setText(list.get(pos).getCommentMessage());

		downloadProfileImage(viewHolder, user, pos);
		// Edit and delete show only on the logged-in user's own comments; the ids are compared
		// ignoring case, so "AB12" matches "ab12".
		if (userID.equalsIgnoreCase(list.get(pos).getUserId())) {
			viewHolder.editComment.setVisibility(View.VISIBLE);
			viewHolder.deleteComment.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editComment.setVisibility(View.GONE);
			viewHolder.deleteComment.setVisibility(View.GONE);
		}
		viewHolder.deleteComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// pos is fixed at bind time and read again at click, so the comment id is taken
				// from whatever sits at that position when tapped.
				deleteConfirmation(context, pos, list.get(pos).getCommentId());
			}
		});
		viewHolder.editComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = list.get(pos).getCommentMessage();
				String name = user.getName();
				String feedid = list.get(pos).getFeedId();
				String commentid = list.get(pos).getCommentId();
				openUpdateCmtDialog(msg, feedid, userID, commentid, name);
			}
		});

		// The timestamp string is parsed as a double, which keeps every digit of a millisecond
		// value.
		double calltime = Double.valueOf(list.get(pos).getTimeStamp());

		// The cast drops any fraction, so 1500000000000.9 becomes 1500000000000; a timestamp that
		// is not a number throws NumberFormatException from getView.
		long ltvalue = (long) calltime;
		String time = getTimeFormat(ltvalue);

		viewHolder.cmtTime.setText(time);

		return view;
	}

	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups; it is stored as the
	 * row's tag.
	 */
	private class ViewHolder {

		private ImageView userImage;
		private TextView userName, userComment, cmtTime;

		private LinearLayout editComment, deleteComment;

		public ViewHolder(View view) {
			userImage = (ImageView) view.findViewById(R.id.imageUserPic);
			userName = (TextView) view.findViewById(R.id.textName);
			userComment = (TextView) view.findViewById(R.id.textViewcomment);
			cmtTime = (TextView) view.findViewById(R.id.textTime);
			editComment = (LinearLayout) view.findViewById(R.id.editComment);
			deleteComment = (LinearLayout) view
					.findViewById(R.id.deletecomment);

		}
	}

	/**
	 * Sends an edited comment with a fresh timestamp, the current time in milliseconds as a
	 * decimal string. When the server answers true, the comment list is reloaded through
	 * FeedCommentActivity.getCommnets, so the shown row changes only after that reload.
	 */
	public void updateCommnets(final String feedid, final String userid,
			final String message, final String commentid) {
		Log.w("feedid=", "feedid'" + feedid + "userid= message= "
				+ message);
		Long time = System.currentTimeMillis();
		String timestamp = time.toString();

		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("feedid", feedid);
		paramsHashMap.put("userid", userid);
		paramsHashMap.put("message", message);
		paramsHashMap.put("timestamp", timestamp);
		paramsHashMap.put("commentid", commentid);
		networkAPI.updateComment(paramsHashMap,
				new NetworkAPI.OnCompleteUpdateComent() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(Boolean result) {

						Log.w("result", "" + result);
						if (result == true) {
							FeedCommentActivity.getCommnets(feedid);
						}

					}

				});
	}

	/**
	 * Deletes a comment on the server; pos is only logged. On success, the local list and the
	 * shared counter are updated in the callback.
	 */
	public void delete(final String commentid, final int pos) {
		Log.w("commentid=", "'" + commentid + ",position= " + pos);
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		paramsHashMap.put("commentid", commentid);

		networkAPI.deleteComment(paramsHashMap,
				new NetworkAPI.OnCompleteDeleteComment() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(Boolean result) {

						Log.w("result", "" + result);
						if (result == true) {

							// Removes by comment id, as the captured position may have moved.
							for (int i = 0; i < list.size(); i++) {
								if (commentid.equals(list.get(i).getCommentId())) {
									list.remove(i);
									break;
								}
							}
							notifyDataSetChanged();
							try {
								// feedcmtcounter is a static view in FeedCommentActivity. For
								// example, "5" becomes "4", while text that is not a whole number
								// is caught below and left unchanged.
								String count = FeedCommentActivity.feedcmtcounter
										.getText().toString();
								int countResult = Integer.parseInt(count);
								// A count of 0 stays 0.
								if (countResult > 0) {
									countResult = countResult - 1;
									Log.w("feedcomtcounter", "= " + countResult);
									FeedCommentActivity.feedcmtcounter.setText(""
											+ countResult);
								}

							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

					}

				});

	}

	/**
	 * The pattern gives a two-digit day and month, a four-digit year, a comma, then a 12-hour time
	 * with AM or PM, with no space after the comma.
	 */
	private String getTimeFormat(long timeDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy,hh:mm a",
				Locale.getDefault());

		return formatter.format(new Date(timeDate));
	}

	private void downloadProfileImage(final ViewHolder viewHolder,
			final User user, int pos) {
		// getPicURL() is dereferenced before the null check, so a null URL throws here. The row
		// is tagged with the user it shows now, and a late download shows only on that row.
		viewHolder.userImage.setTag(user);
		// A non-empty address is downloaded again on every bind, even when a picture is already
		// stored on the user.
		if (!user.getPicURL().equals("")) {
			if (user.getPicURL() != null) {

				networkAPI.downloadImage(user.getPicURL(),
						new NetworkAPI.OnCompleteDownloadImage() {

							@Override
							public void onStart() {
				                // The downloading flag is kept on the user object for as long as
				                // the request runs.
				                user.setDownloadingUserImage(true);
							}

							@Override
							public void onComplete(Bitmap result) {
			                    user.setDownloadingUserImage(false);
			                    if (result != null) {
			                        Bitmap circularBitmap = BitmapManager
			                                .getCircularBitmap(result);
			                        if (viewHolder.userImage.getTag() == user)
			                            viewHolder.userImage.setImageBitmap(circularBitmap);
			                        // The circular copy is stored on the user whether or not it
			                        // was shown, and it is what an empty-address bind of this user
			                        // would display.
			                        user.setPicture(circularBitmap);
			                    }

							}
						});

			}

		} else {
			viewHolder.userImage.setImageBitmap(user.getPicture());

		}

	}

	public void openUpdateCmtDialog(final String comntmsg, final String feedid,
			final String userid, final String commentid, final String username) {
		try {
			// The dialog shows the logged-in user's picture from the "pic_url" preference next to
			// the comment author's name passed in.
			final EditText message = (EditText) mDialog
					.findViewById(R.id.textVieweditComment);
			TextView name = (TextView) mDialog.findViewById(R.id.textName);
			ImageView ivUserImage = (ImageView) mDialog
					.findViewById(R.id.imageUserPic);
			imageLoader = ImageLoader.getInstance();
			options = Utils.getRoundedDisplayImageOption(
					R.drawable.default_profile_ico, 64);
			options = Utils.getRoundedDisplayImageOption(
					R.drawable.default_profile_ico, 160);

			imageLoader.displayImage(pref.getString("pic_url", ""),
					ivUserImage, options);
			name.setText(username);

			message.setText(comntmsg);

			// Each call replaces the send button's listener, so it always edits the comment this
			// dialog was last opened for; empty text keeps the dialog open and shows a toast.
			mDialog.findViewById(R.id.imageSendComment).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							String comment = message.getText().toString();
							if (message != null && comment.length() > 0) {
								updateCommnets(feedid, userid, comment,
										commentid);
								mDialog.dismiss();

							} else {
								Toast.makeText(context,
										"Please fill comment box",
										Toast.LENGTH_SHORT).show();
							}
						}

					});

			mDialog.show();

		} catch (Exception e) {
			// Any failure while filling the dialog is only printed, and the dialog is then not
			// shown.
			e.printStackTrace();
		}
	}

	public void deleteConfirmation(Context context, final int pos,
			final String commentid) {
		try {

			Button btnDismiss = (Button) dialogdelete
					.findViewById(R.id.dismiss);
			Button btnOk = (Button) dialogdelete.findViewById(R.id.ok);

			btnDismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					dialogdelete.dismiss();
				}

			});

			// OK starts the delete and closes the dialog at once, before the server answers;
			// Dismiss only closes it.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					delete(commentid, pos);
					dialogdelete.dismiss();
				}
			});

			dialogdelete.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
