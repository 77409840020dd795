/*
 * An IntentService that handles incoming GCM intents one at a time on its worker thread. It builds
 * a text, image or video message from the extras and stores it in the database. When the user is
 * signed in, it either hands the message to a bound activity through ServiceCallback, if that
 * activity's open chat is with the sender, or posts a notification. Activities bind through
 * LocalBinder and register with setCallbacks. Every intent ends by releasing the receiver's wake
 * lock.
 */
package com.galbeto.chatoneplus.gcm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.Chatting;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class GcmMessageHandler extends IntentService {

	/**
	 * Created in onCreate, so it posts to the thread that runs onCreate. This lets showToast run
	 * Toast code off the worker thread.
	 */
	private Handler handler;
	DataBase dataBase;
	SharedPreferences pref;
	String TAG = getClass().getSimpleName();
	String mes;
	Boolean isSignIn;

	// for binding the service to an activity
	private ServiceCallback serviceCallback;
	private final IBinder binder = new LocalBinder();
	ActivityManager activityManager;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * A bound activity calls getService on this binder to reach this instance and pass itself to
	 * setCallbacks.
	 */
	public class LocalBinder extends Binder {
		public GcmMessageHandler getService() {
			return GcmMessageHandler.this;
		}
	}

	public void setCallbacks(ServiceCallback callbacks) {
		serviceCallback = callbacks;
	}

	/**
	 * The no-argument constructor lets the system create the service. The string names the worker
	 * thread.
	 */
	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		dataBase = new DataBase(this);
		pref = PreferenceManager.getInstance(this);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// Read for every intent, so signing out takes effect from the next message.
		isSignIn = pref.getBoolean("is_signin", false);

		GoogleCloudMessaging.getInstance(this);

		if (extras != null) {

			String type, senderId, receiverId, name, time;

			type = extras.getString("type");
			senderId = extras.getString("sender");
			receiverId = extras.getString("receiver");
			name = extras.getString("sendername");
			time = extras.getString("time");

			Log.d(TAG, "extras: " + senderId + " " + receiverId + " " + name + " "
					+ time);

			// A missing or unrecognised type stores nothing but still reaches
			// completeWakefulIntent below.
			if (type != null) {

				if (type.equals(Constants.MESSAGE_TYPE_TEXT)) {

					String message = extras.getString("message");

					MessageText messageText = new MessageText();

					messageText.setSenderId(senderId);
					messageText.setSenderName(name);
					messageText.setReceiverId(receiverId);
					// A null or non-numeric "time" extra makes parseLong throw here, before
					// anything is stored.
					messageText.setTime(Long.parseLong(time));
					messageText.setMessage(message);

					// The message is stored before any routing decision, so it is kept whether it
					// is shown live, notified, or neither because the user is signed out.
					dataBase.insertMsg(messageText);

					// Routing: signed out shows nothing. Signed in with no callback posts a
					// notification. Signed in with a callback sends the message live only when the
					// open chat is with this sender, and notifies otherwise.
					if (isSignIn) {
						if (serviceCallback != null) {
							if (!isChatOpenWith(senderId)) {
								sendNotificationText(messageText);
							} else {
								serviceCallback.updateMsg(messageText);
							}
						} else {
							sendNotificationText(messageText);
						}

					}

				} else if (type.equals(Constants.MESSAGE_TYPE_IMAGE)) {

					// The image and thumbnail URLs are stored exactly as received. No local
					// thumbnail path is set on this path.
					String imageUrl = extras.getString("image");
					String thumbUrl = extras.getString("thumbs");

					MessageImage messageImage = new MessageImage();

					messageImage.setSenderId(senderId);
					messageImage.setSenderName(name);
					messageImage.setReceiverId(receiverId);
					messageImage.setTime(Long.parseLong(time));
					messageImage.setImageUrl(imageUrl);
					messageImage.setImageThumbUrl(thumbUrl);

					dataBase.insertMsgImage(messageImage);

					if (isSignIn) {
						if (serviceCallback != null) {
							if (!isChatOpenWith(senderId)) {
								sendNotificationImage(messageImage);
							} else {
								serviceCallback.updateMsgImage(messageImage);
							}
						} else {
							sendNotificationImage(messageImage);
						}

					}

				} else if (type.equals(Constants.MESSAGE_TYPE_VIDEO)) {

					String videoUrl = extras.getString("video");
					String thumbUrl = extras.getString("thumbs");
					Log.d(TAG, "videoThumbUrl: " + thumbUrl);

					MessageVideo messageVideo = new MessageVideo();
					messageVideo.setSenderId(senderId);
					messageVideo.setSenderName(name);
					messageVideo.setReceiverId(receiverId);
					messageVideo.setTime(Long.parseLong(time));
					messageVideo.setVideoUrl(videoUrl);
					messageVideo.setVideoThumbUrl(thumbUrl);

					dataBase.insertMsgVideo(messageVideo);

					if (isSignIn) {
						if (serviceCallback != null) {
							if (!isChatOpenWith(senderId)) {
								sendNotificationVideo(messageVideo);
							} else {
								serviceCallback.updateMsgVideo(messageVideo);
							}
						} else {
							sendNotificationVideo(messageVideo);
						}

					}
				}
			}

		}

		// Releases the wake lock held by the broadcast receiver that started this intent. It runs
		// for every intent, including ones with null extras.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	@SuppressLint("NewApi")
	private void sendNotificationImage(MessageImage messageImage) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.drawable.logo_small);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(messageImage.getSenderName());
		mBuilder.setContentText("Image");

		Intent resultIntent = new Intent(this, Chatting.class);
		// The sender's id goes in as "receiver_id", so tapping the notification opens the chat
		// with the person who sent the message.
		resultIntent.putExtra("receiver_id", messageImage.getSenderId());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the parent activities declared for Chatting, so Back from the opened chat leads to
		// its parent and not out of the app.
		stackBuilder.addParentStack(Chatting.class);
		stackBuilder.addNextIntent(resultIntent);
		// All three senders use request code 0 with FLAG_UPDATE_CURRENT, so they share one
		// PendingIntent whose extras are replaced by the newest sender's id.
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// This second setSound call replaces the notification tone set above, so image
		// notifications use the alarm tone.
		mBuilder.setSound(notification);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One fixed id in all three senders: each new notification replaces the previous one, so
		// only the latest message shows.
		mNotificationManager.notify(Constants.NOTIFICATION_ID, mBuilder.build());
	}

	@SuppressLint("NewApi")
	private void sendNotificationText(MessageText messageText) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.drawable.logo_small);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(messageText.getSenderName());
		mBuilder.setContentText(messageText.getMessage());

		Intent resultIntent = new Intent(this, Chatting.class);
		resultIntent.putExtra("receiver_id", messageText.getSenderId());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Chatting.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(Constants.NOTIFICATION_ID, mBuilder.build());

		Utils.playSound();
	}

	@SuppressLint("NewApi")
	private void sendNotificationVideo(MessageVideo messageVideo) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.drawable.logo_small);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setAutoCancel(true);
		mBuilder.setContentTitle(messageVideo.getSenderName());
		mBuilder.setContentText("Video");
		Intent resultIntent = new Intent(this, Chatting.class);
		resultIntent.putExtra("receiver_id", messageVideo.getSenderId());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Chatting.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(Constants.NOTIFICATION_ID, mBuilder.build());

	}

	/**
	 * Downloads the video thumbnail on a new thread and saves it as a JPEG named like
	 * "video_<millis>.jpg" under ChatOnePlus/Thumbnails on external storage. It records the file
	 * path on the message, then inserts the message into the database.
	 */
	private void downloadVideoSave(final MessageVideo messageVideo) {

		Thread myThread = new Thread(new Runnable() {

			Bitmap bmp = null;

			@Override
			public void run() {

				try {

					String filename;
					String destinationPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+  "/ChatOnePlus/Thumbnails";
					filename = "video_" + System.currentTimeMillis() + ".jpg";
					URL url = new URL(messageVideo.getVideoThumbUrl());

					// decodeStream returns null when the data is not a decodable image. In that
					// case no file is written and the thumbnail path stays unset.
					bmp = BitmapFactory.decodeStream(url.openStream());

					File file = new File(destinationPath);

					if (!file.exists())
						file.mkdirs();

					if (bmp != null) {

						FileOutputStream out = new FileOutputStream(new File(
								destinationPath, filename));
						// Quality 100 keeps as much image detail as JPEG allows, at the cost of
						// file size.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						messageVideo.setVideoThumbPath(destinationPath + "/"
								+ filename);

					}

				} catch (MalformedURLException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}

				// Runs after either catch as well, so the message row is inserted with or without
				// a thumbnail path.
				dataBase.insertMsgVideo(messageVideo);

			}
		});
		myThread.start();
	}

	/**
	 * Works like downloadVideoSave, but for the image thumbnail URL, with files named
	 * "image_<millis>.jpg" and the path stored through setImageThumbPath.
	 */
	private void downloadImageSave(final MessageImage messageImage) {

		Thread myThread = new Thread(new Runnable() {

			Bitmap bmp = null;

			@Override
			public void run() {

				try {

					String filename;
					String destinationPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+  "/ChatOnePlus/Thumbnails";
					filename = "image_" + System.currentTimeMillis() + ".jpg";
					URL url = new URL(messageImage.getImageThumbUrl());

					bmp = BitmapFactory.decodeStream(url.openStream());

					File file = new File(destinationPath);

					if (!file.exists())
						file.mkdirs();

					if (bmp != null) {

						FileOutputStream out = new FileOutputStream(new File(
								destinationPath, filename));
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						messageImage.setImageThumbPath(destinationPath + "/"
								+ filename);

					}

				} catch (MalformedURLException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}

				// Reached on success and after either exception, so the image message is always
				// inserted.
				dataBase.insertMsgImage(messageImage);

			}
		});
		myThread.start();
	}

	/**
	 * Can be called from the worker thread. The Toast is posted through handler so it is shown on
	 * the thread that created the service.
	 */
	public void showToast(final String toastmsg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), toastmsg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * True when the active friend id in preferences matches the sender ignoring case. A null
	 * senderId gives false, because equalsIgnoreCase(null) returns false.
	 */
	public boolean isChatOpenWith(String senderId) {
		return PreferenceManager.getActiveFriendStatus(this).equalsIgnoreCase(
				senderId);
	}

}
