/*
 * Binds a list of chat messages to rows of one shared layout, showing text, image or video bubbles
 * aligned right for the signed-in user and left for others. getView picks each row's type and
 * hands its holder to one of three bind methods, which set the time, bubble side, status icon and
 * media state from the message fields. A download tap sets the message's download flag and
 * rebinds, which shows a progress bar. It then starts a worker thread that saves the file to
 * external storage, stores the path in the database, and posts back to the tapping thread to put
 * the path into the matching list item and rebind. Row selection is kept by position in a separate
 * sparse array.
 */
package com.galbeto.chatoneplus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams") public class UserChattingAdapter extends BaseAdapter
{
	private static final String TAG = UserChattingAdapter.class.getSimpleName();

	/**
	 * Caches a row's child views, found once per inflated row and stored as its tag, so recycled
	 * rows skip findViewById. One holder serves all three message types, and each bind method sets
	 * the visibility of the parts it uses.
	 */
	class MessageViewHolder
	{
		TextView msgTV, msgTimeTV;
		ImageView userVideoThumbIV, dwonloadIV, videoPlayIV,msgStatusIV;
		LinearLayout videoMsgContainerLL;
		ProgressBar videoProgress;
		FrameLayout mediaFrame;
	}

	/**
	 * The list on screen, held by reference: remove and the download callbacks change it in place,
	 * so the caller's list changes with it.
	 */
	private List<Message> allUserMessages;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Id of the signed-in user, read once in the constructor; a message whose sender id equals it
	 * is drawn as sent, on the right.
	 */
	private String userId;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private DataBase database;

	/**
	 * Selected row positions; only true entries are stored, because selectView deletes a position
	 * on false, so size() equals the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public UserChattingAdapter(Context context, final List<Message> allMessages, final DataBase database)
	{
		super();
		this.allUserMessages = allMessages;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.userId = PreferenceManager.getUserId(this.context);

		imageLoader=ImageLoader.getInstance();
		options=Utils.getDisplayImageOption(R.drawable.file_photo);

		this.database = database;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public int getCount()
	{
		return allUserMessages.size();
	}

	public Object getItem(int position)
	{
		return allUserMessages.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		MessageViewHolder msgViewHolder = null;
		Message message = (Message) getItem(position);

		// A row is inflated only when the list has no recycled view to hand over; otherwise the
		// holder comes back from the tag.
		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.user_chat_item_layout, null);
			msgViewHolder = new MessageViewHolder();

			msgViewHolder.msgTimeTV = (TextView) convertView.findViewById(R.id.textViewTime);
			msgViewHolder.msgTV = (TextView) convertView.findViewById(R.id.textViewMsg);

			msgViewHolder.userVideoThumbIV = (ImageView) convertView.findViewById(R.id.imageViewImage);
			msgViewHolder.dwonloadIV = (ImageView) convertView.findViewById(R.id.videoDownload);
			msgViewHolder.videoPlayIV = (ImageView) convertView.findViewById(R.id.video_play_iv);

			msgViewHolder.videoMsgContainerLL = (LinearLayout) convertView.findViewById(R.id.video_msg_container_ll);
			msgViewHolder.videoProgress = (ProgressBar) convertView.findViewById(R.id.progressBar);
			msgViewHolder.mediaFrame = (FrameLayout) convertView.findViewById(R.id.media_frame);
			msgViewHolder.msgStatusIV = (ImageView) convertView.findViewById(R.id.message_status_iv);

			convertView.setTag(msgViewHolder);
		}
		else
		{
			msgViewHolder = (MessageViewHolder) convertView.getTag();
		}
		// A recycled row drops the open and play taps of the message it showed before.
		msgViewHolder.userVideoThumbIV.setOnClickListener(null);
		msgViewHolder.userVideoThumbIV.setClickable(false);
		msgViewHolder.videoPlayIV.setOnClickListener(null);
		msgViewHolder.videoPlayIV.setClickable(false);

		// Types are compared ignoring case; every branch sets both the text view and the media
		// frame, because a recycled row may have shown the other kind of message.
		if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_TEXT))
		{
			msgViewHolder.mediaFrame.setVisibility(View.GONE);
			msgViewHolder.msgTV.setVisibility(View.VISIBLE);
			setTextData(msgViewHolder, position);
		}
		else
		{
			msgViewHolder.msgTV.setVisibility(View.GONE);
			msgViewHolder.mediaFrame.setVisibility(View.VISIBLE);
			if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_IMAGE))
			{
				setImageData(msgViewHolder, position);
			}
			else if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_VIDEO))
			{
				setVideoData(msgViewHolder, position);
			}
			else
			{
				// Any type that is neither image nor video is drawn as text.
				msgViewHolder.mediaFrame.setVisibility(View.GONE);
				msgViewHolder.msgTV.setVisibility(View.VISIBLE);
				setTextData(msgViewHolder, position);
			}
		}

		return convertView;
	}

	// send and receive text msg
	private void setTextData(final MessageViewHolder textHolder, int position)
	{
		Message message = allUserMessages.get(position);
		MessageText msgText = message.getText();

		textHolder.msgTimeTV.setText(getTimeFormat(msgText.getTime()));
		textHolder.msgTV.setText(msgText.getMessage());
		// Params are built new on each bind so an alignment rule from the row's earlier use is not
		// kept; sent bubbles align right with a 20 px right margin, received ones left with a 20
		// px left margin, as setMargins takes pixels.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (msgText.getSenderId().equals(userId))
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_sender);
			params.setMargins(5, 5, 20, 5);
			// Only sent messages show the status icon.
			textHolder.msgStatusIV.setVisibility(View.VISIBLE);
		}
		else
		{
			textHolder.msgStatusIV.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_receiver);
			params.setMargins(20, 5, 5, 5);

		}

		textHolder.videoMsgContainerLL.setLayoutParams(params);

		// A status of 0 shows the watch icon and any other value the read-receipt icon; for
		// received messages the icon is set but stays hidden.
		if (msgText.getMessageStatus() == 0)
			textHolder.msgStatusIV.setImageResource(R.drawable.watch_ico1);
		else
			textHolder.msgStatusIV.setImageResource(R.drawable.read_receipt_sign1);
	}

	// send and receive image msg
	private void setImageData(MessageViewHolder imageHolder, final int position)
	{
		final Message message = allUserMessages.get(position);
		final MessageImage msgImage = message.getImage();

		imageHolder.msgTimeTV.setText(getTimeFormat(msgImage.getTime()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (msgImage.getSenderId().equals(userId))
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_sender);
			params.setMargins(5, 5, 20, 5);
			imageHolder.msgStatusIV.setVisibility(View.VISIBLE);
			if (msgImage.getMessageStatus() == 0)
			{
				imageHolder.msgStatusIV.setImageResource(R.drawable.watch_ico1);
				if (msgImage.getMessageResponseStatus() == 0)
					imageHolder.videoProgress.setVisibility(View.VISIBLE);
				else
					imageHolder.videoProgress.setVisibility(View.GONE);
			}
			else
			{
				imageHolder.msgStatusIV.setImageResource(R.drawable.read_receipt_sign1);
				imageHolder.videoProgress.setVisibility(View.GONE);
			}

		}
		else
		{
			imageHolder.msgStatusIV.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_receiver);
			params.setMargins(20, 5, 5, 5);
		}

		imageHolder.videoMsgContainerLL.setLayoutParams(params);

		// Images have no play button; hiding it here clears one left visible by a recycled video
		// row.
		imageHolder.videoPlayIV.setVisibility(View.GONE);

		// A non-empty path means the image is saved locally and is loaded from its file URI; an
		// empty path means it is only on the server, so it loads from its URL with either the
		// download icon or, while a download runs, the progress bar.
		if (!msgImage.getImagePath().isEmpty())
		{
			imageHolder.dwonloadIV.setVisibility(View.GONE);
			imageHolder.videoProgress.setVisibility(View.GONE);

			Log.i(TAG, "imagePath : file://"+msgImage.getImagePath());

			File file = new File(msgImage.getImagePath());

			// When the saved file is gone, its entries are dropped from the loader's memory and
			// disk caches so the load below reads the file again instead of a cached copy; no open
			// tap is set in that case.
			if (!file.exists())
			{
				MemoryCacheUtils.removeFromCache("file://"+msgImage.getImagePath().trim(), imageLoader.getMemoryCache());
				DiskCacheUtils.removeFromCache("file://"+msgImage.getImagePath().trim(), imageLoader.getDiskCache());
			}
			else if (!msgImage.isImageDownload())
			{
				// The tap opens the file in an app that views images; it is set only when the file
				// exists and the download flag is clear.
				imageHolder.userVideoThumbIV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse("file://" + msgImage.getImagePath());
						intent.setDataAndType(uri, "image/*");
						context.startActivity(intent);
					}
				});
			}

			imageLoader.displayImage("file://"+msgImage.getImagePath().trim(), imageHolder.userVideoThumbIV,options);
		}
		else
		{

			// The flag stays true from the download tap until the worker posts its result, so any
			// rebind in between shows the progress bar, not the icon.
			if (msgImage.isImageDownload())
			{
				imageHolder.dwonloadIV.setVisibility(View.GONE);
				imageHolder.videoProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				imageHolder.dwonloadIV.setVisibility(View.VISIBLE);
				imageHolder.videoProgress.setVisibility(View.GONE);
			}

			Log.i(TAG, "imagePath :  "+msgImage.getImageUrl());

			imageLoader.displayImage(msgImage.getImageUrl(), imageHolder.userVideoThumbIV,options);
		}

		// The tap sets the flag and rebinds at once so the row shows the progress bar, then starts
		// the download for the message object bound here.
		imageHolder.dwonloadIV.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				allUserMessages.get(position).getImage().setImageDownload(true);
				notifyDataSetChanged();
				downloadImage(msgImage, position, imageHolder);
			}
		});
	}

	// video thumb file name built from the current time
	public String getVideoThumbFileName()
	{
		// A clock reading of 1234 ms gives "video_1234.jpg"; two calls in the same millisecond
		// return the same name.
		String fileName = "video_" + System.currentTimeMillis() + ".jpg";
		return fileName;
	}

	// video file name built from the current time
	public String getVideoFileName()
	{
		// Same pattern with ".mp4"; downloadFileFromServer names each saved video with it.
		String fileName = "video_" + System.currentTimeMillis() + ".mp4";
		return fileName;
	}

	// send and receive video msg
	private void setVideoData(final MessageViewHolder videoHolder, final int position)
	{
		final Message message = allUserMessages.get(position);
		final MessageVideo msgVideo = message.getVideo();

		videoHolder.msgTimeTV.setText(getTimeFormat(msgVideo.getTime()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (msgVideo.getSenderId().equals(userId))
		{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_sender);
			params.setMargins(5, 5, 20, 5);
			videoHolder.msgStatusIV.setVisibility(View.VISIBLE);
			if (msgVideo.getMessageStatus() == 0)
			{
				videoHolder.msgStatusIV.setImageResource(R.drawable.watch_ico1);
				if (msgVideo.getMessageResponseStatus() == 0)
					videoHolder.videoProgress.setVisibility(View.VISIBLE);
				else
					videoHolder.videoProgress.setVisibility(View.GONE);
			}
			else
			{
				videoHolder.msgStatusIV.setImageResource(R.drawable.read_receipt_sign1);
				videoHolder.videoProgress.setVisibility(View.GONE);
			}
		}
		else
		{
			videoHolder.msgStatusIV.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoHolder.videoMsgContainerLL.setBackgroundResource(R.drawable.bg_receiver);
			params.setMargins(20, 5, 5, 5);

		}

		videoHolder.videoMsgContainerLL.setLayoutParams(params);

		// Same rule as for images: a local path shows the play button and loads from the file URI,
		// while an empty path hides play and shows the server thumbnail.
		if (!msgVideo.getVideoPath().isEmpty())
		{
			videoHolder.dwonloadIV.setVisibility(View.GONE);

			videoHolder.videoProgress.setVisibility(View.GONE);
			videoHolder.videoPlayIV.setVisibility(View.VISIBLE);
			Log.i(TAG, "videoPath : file://"+msgVideo.getVideoPath());

			File file = new File(msgVideo.getVideoPath());

			// A missing file has its cache entries removed, as for images, and gets no play tap.
			if (!file.exists())
			{
				MemoryCacheUtils.removeFromCache("file://"+msgVideo.getVideoPath().trim(), imageLoader.getMemoryCache());
				DiskCacheUtils.removeFromCache("file://"+msgVideo.getVideoPath().trim(), imageLoader.getDiskCache());
			}
			else if (!msgVideo.isImageDownload())
			{
				// Play opens the file in an app that views video, set only when the file exists
				// and the flag is clear.
				videoHolder.videoPlayIV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse("file://" + msgVideo.getVideoPath());
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);
					}
				});
			}

			imageLoader.displayImage("file://"+msgVideo.getVideoPath().trim(), videoHolder.userVideoThumbIV,options);
		}
		else
		{
			videoHolder.videoPlayIV.setVisibility(View.GONE);
			if (msgVideo.isImageDownload())
			{
				videoHolder.dwonloadIV.setVisibility(View.GONE);
				videoHolder.videoProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				videoHolder.dwonloadIV.setVisibility(View.VISIBLE);
				videoHolder.videoProgress.setVisibility(View.GONE);
			}

			Log.i(TAG, "videoPath :  "+msgVideo.getVideoUrl());

			// The thumbnail comes from getVideoThumbUrl, not from the video URL logged above.
			imageLoader.displayImage(msgVideo.getVideoThumbUrl(), videoHolder.userVideoThumbIV,options);
		}

		// Same tap handling as for images, but it starts the byte copy of the video.
		videoHolder.dwonloadIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				allUserMessages.get(position).getVideo().setImageDownload(true);
				notifyDataSetChanged();
				downloadFileFromServer(msgVideo, position, videoHolder);
			}
		});
	}

	// format time to hh:mm a
	private String getTimeFormat(long time)
	{
		// "hh" gives the hour in the range 1 to 12 with two digits, so 12:30 PM is formatted as
		// "12:30 PM" in English locales.
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		String timeStr = formatter.format(new Date(time));
		return timeStr;
	}

	private void downloadImage(final MessageImage msgImage, final int position, final MessageViewHolder holder)
	{

		// The Handler binds to the looper of the calling thread, the click's UI thread, so the
		// posted Runnables change the list and call notifyDataSetChanged there rather than on the
		// worker.
		final Handler handler = new Handler();

		Thread thread = new Thread(new Runnable()
		{
			Bitmap bmp = null;

			@Override
			public void run()
			{
				try
				{
					// Images go to an Images folder under the external storage root.
					String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/ChatOnePlus/Images";

					// Names follow "image_" plus the current millis, e.g. 1234 gives
					// "image_1234.jpg".
					String fileName = "image_" + System.currentTimeMillis() + ".jpg";
					URL url = new URL(msgImage.getImageUrl());
					InputStream in = url.openStream();
					// The whole stream is decoded into one bitmap in memory, then written again as
					// JPEG at quality 100, so any source format is saved as JPEG.
					bmp = BitmapFactory.decodeStream(in);
					in.close();

					File file = new File(filePath);
					// mkdirs creates the folder and any missing parents on the first download.
					if (!file.exists())
					{
						file.mkdirs();
					}
					// If the stream cannot be decoded, the bitmap is null. In that case no file is
					// written and no path is stored, and the flag is cleared below as for any
					// failure.
					if (bmp != null)
					{
						FileOutputStream out = new FileOutputStream(new File(filePath, fileName));
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();

						// The path is set on the bound message object and written to the database
						// before the UI post.
						msgImage.setImagePath(filePath + "/" + fileName);
						database.updateMsgImagePath(msgImage);

						Log.i(TAG, "imagesss:  " + msgImage.getImagePath());
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The item is looked up by its database id when the Runnable runs, so
								// the path goes to this message wherever the list has moved or
								// reloaded it while the download ran.
								for (Message item : allUserMessages)
									if (item.getImage() != null && item.getImage().getDbId() == msgImage.getDbId())
									{
										item.getImage().setImagePath(msgImage.getImagePath());
										item.getImage().setImageDownload(false);
									}
								notifyDataSetChanged();
								Log.w(TAG, "imagesss:  " + msgImage.getImagePath());
							}
						});
					}
					Log.i(TAG, "imagesss:  ");
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// A failed download clears the flag again, so the row shows the download icon for
				// another try instead of a lasting progress bar.
				if (msgImage.getImagePath().isEmpty())
					handler.post(new Runnable() {
						@Override
						public void run() {
							msgImage.setImageDownload(false);
							notifyDataSetChanged();
						}
					});
			}
		});

		thread.start();
	}

	/**
	 * Copies the video's byte stream straight to a new file in a Videos folder on external
	 * storage, without decoding, under a name from getVideoFileName.
	 */
	private void downloadFileFromServer(final MessageVideo msgVideo, final int position, final MessageViewHolder holder)
	{
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				BufferedInputStream in = null;
				FileOutputStream fout = null;
				try{
					String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChatOnePlus/Videos";

					String fileName = getVideoFileName();

					URL url = new URL(msgVideo.getVideoUrl());
					File file = new File(filePath);

					if (!file.exists()){
						file.mkdirs();
					}

					in = new BufferedInputStream(url.openStream());

					fout = new FileOutputStream(new File(filePath,fileName));

					// read returns -1 at the end, and each write uses the count just read, so the
					// last partial chunk keeps its real length: 2500 bytes go out as 1024, 1024
					// and 452.
					final byte data[] = new byte[1024];

					int count;

					while ((count = in.read(data, 0, 1024)) != -1){
						fout.write(data, 0, count);
					}
					// The path is stored only after the copy loop finishes. Any exception skips
					// this step and the post, and the catch below clears the flag instead.
					msgVideo.setVideoPath(filePath+File.separator+fileName);
					database.updateMsgVideoPath(msgVideo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Same lookup by database id as in downloadImage, here on each item's
							// video part.
							for (Message item : allUserMessages)
								if (item.getVideo() != null && item.getVideo().getDbId() == msgVideo.getDbId())
								{
									item.getVideo().setVideoPath(msgVideo.getVideoPath());
									item.getVideo().setImageDownload(false);
								}
							notifyDataSetChanged();
							Log.w(TAG, "imagesss:  " + msgVideo.getVideoPath());
						}
					});

				}catch (Exception e){
					// A failed download clears the flag again, so the row shows the download icon
					// for another try; streams are closed below.
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							msgVideo.setImageDownload(false);
							notifyDataSetChanged();
						}
					});
				}finally{
					// Runs on success and failure; the null checks cover a failure before either
					// stream was opened.
					try {
						if (in != null)	{
							in.close();
						}
						if (fout != null){
							fout.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println("Done");
			}

		});

		thread.start();
	}

	/**
	 * List.remove(Object) drops the first element equal to the argument, then the rows are
	 * rebound.
	 */
	public void remove(Message object)
	{
		allUserMessages.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * get returns false for an absent key, so an unselected position 3 becomes selected and a
	 * second call on 3 removes it.
	 */
	public void toggleSelection(int position)
	{
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * True stores the position and false deletes it rather than storing false, which keeps size
	 * equal to the selected count.
	 */
	public void selectView(int position, boolean value)
	{
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	/**
	 * The array is replaced rather than cleared, so a reference taken earlier from getSelectedIds
	 * keeps its old entries.
	 */
	public void removeSelection()
	{
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount()
	{
		return mSelectedItemsIds.size();
	}

	/**
	 * Returns the live array, not a copy; later toggles show in it until removeSelection swaps in
	 * a new one.
	 */
	public SparseBooleanArray getSelectedIds()
	{
		return mSelectedItemsIds;
	}

}
