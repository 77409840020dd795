/*
 * Runs each server request of the app off the UI thread and hands the parsed result back to a
 * listener the caller supplies, on the UI thread. Every public request method first asks
 * NetworkUtils.isInternetAvailable; when that is false nothing is started and the listener is
 * never called, not even onStart. Otherwise the method reads its endpoint from string resources
 * and posts the caller's string parameters through HttpWrapper.postMultipart. JsonParser then
 * turns the response into a Boolean, a model or a list. Some methods use AsyncTask, whose
 * onPreExecute and onPostExecute run on the UI thread; the others start a plain Thread and post
 * both listener calls through Activity.runOnUiThread.
 */
package com.galbeto.chatoneplus.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.json.JsonParser;
import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.models.AnswerModel;
import com.galbeto.chatoneplus.models.Comments;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.models.MatchProfile;
import com.galbeto.chatoneplus.models.ProductModel;
import com.galbeto.chatoneplus.models.QuestionModel;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.UserFeedsLikeStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkAPI {

	/**
	 * Log tag used by sendMsg, feeds and userfeedInfo; several other methods log under a literal
	 * tag instead.
	 */
	String TAG = "NetworkAPI";

	/**
	 * Used to resolve every endpoint from string resources and to build the parser, preference and
	 * database helpers.
	 */
	Context context;
	/**
	 * Every Thread-based request posts its listener calls through this activity's runOnUiThread,
	 * and it is also handed to NetworkUtils and HttpWrapper.
	 */
	Activity activity;

	/**
	 * One parser instance serves every request, including Thread-based ones that can run at the
	 * same moment on different threads.
	 */
	JsonParser jsonParser;
	SharedPreferences myPreferenceManager;
	HttpWrapper httpWrapper;
	/**
	 * Assigned only inside featureMeUser's background step, so it holds the DataBase created by
	 * the most recent such call.
	 */
	private DataBase database;

	/**
	 * The helpers are built once here and reused by every request this object starts, so all
	 * requests share one parser and one HttpWrapper.
	 */
	public NetworkAPI(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		jsonParser = new JsonParser(context);
		myPreferenceManager = PreferenceManager.getInstance(context);
		httpWrapper = new HttpWrapper(context, activity);
	}

	/**
	 * To sign in
	 */
	public void signIn(final HashMap<String, String> paramsHashMap,
			final OnCompleteSignIn OnCompleteSignIn) {

		// Without a reported connection the method just returns: no task starts, and neither
		// onStart nor onComplete fires, so a caller that shows a progress view only in onStart
		// never needs to hide it in this case.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Boolean>() {

				// Set in onPreExecute on the UI thread and read in doInBackground; AsyncTask runs
				// the two in that order, so the value is in place before the request is sent.
				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Called on the UI thread before any network work starts, which makes it the
					// place for a listener to show progress.
					OnCompleteSignIn.onStart();
					url = context.getResources().getString(R.string.url_signin);
				};

				@Override
				protected Boolean doInBackground(Void... params) {

					// Runs on the AsyncTask worker thread. The null third argument means no file
					// parts, so only the string map is posted, and the parser reduces the response
					// to a Boolean.
					return jsonParser.signIn(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Runs on the UI thread once doInBackground has returned. There is no separate
					// error callback, so a failed request shows up only through the value the
					// parser produced.
					OnCompleteSignIn.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To sign up
	 */
	public void signUp(final HashMap<String, String> paramsHashMap,
			final OnCompleteSignUp OnCompleteSignUp) {

		// Same flow as signIn, but with the sign-up endpoint and JsonParser.signUp. An unavailable
		// network again means no callback at all.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompleteSignUp.onStart();
					url = context.getResources().getString(R.string.url_signup);
				};

				@Override
				protected Boolean doInBackground(Void... params) {

					return jsonParser.signUp(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompleteSignUp.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To sign up with Facebook
	 */
	public void signUpFB(final HashMap<String, String> paramsHashMap,
			final OnCompleteSignUpFB OnCompleteSignUpFB) {

		// Facebook variant of sign-up: the same flow with url_signup_fb and JsonParser.signUpFB.
		// The caller's map carries whatever fields that endpoint expects.
		if (NetworkUtils.isInternetAvailable(context, activity)) {

			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompleteSignUpFB.onStart();
					url = context.getResources().getString(
							R.string.url_signup_fb);
				};

				@Override
				protected Boolean doInBackground(Void... params) {

					return jsonParser.signUpFB(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompleteSignUpFB.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}

	}

	/**
	 * To Check whereas email is valid or not
	 */
	public void checkEmailValidity(final HashMap<String, String> paramsHashMap,
			final OnCompletecheckEmailValidity OnCompletecheckEmailValidity) {

		// Posts the caller's parameters to the email-validity endpoint and reports a single
		// boolean to the listener.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompletecheckEmailValidity.onStart();
					url = context.getResources().getString(
							R.string.url_email_validity);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					return jsonParser.checkEmailValidity(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompletecheckEmailValidity.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To reset Password
	 */
	public void resetPassword(final HashMap<String, String> paramsHashMap,
			final OnCompleteResetPassword onCompleteResetPassword) {

		// Uses the reset-password endpoint. The listener's onComplete takes a primitive boolean,
		// so the Boolean from doInBackground is unboxed when it is delivered.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteResetPassword.onStart();
					url = context.getResources().getString(
							R.string.url_reset_pass);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					return jsonParser.checkEmailValidity(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onCompleteResetPassword.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To Check whereas Account is verified or not
	 */
	public void accountVerified(final HashMap<String, String> paramsHashMap,
			final OnCompletecheckAccountVerified OnCompletecheckAccountVerified) {

		// Posts to the account-verification endpoint; JsonParser.verifiedAccount decides the
		// boolean the listener receives.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompletecheckAccountVerified.onStart();
					url = context.getResources().getString(
							R.string.url_verify_account);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					return jsonParser.verifiedAccount(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompletecheckAccountVerified.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To resend the Verification code
	 */
	public void resendVerificationCode(
			final HashMap<String, String> paramsHashMap,
			final OnCompletecheckResendVerificationCode OnCompletecheckResendVerificationCode) {

		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompletecheckResendVerificationCode.onStart();
					url = context.getResources().getString(
							R.string.url_resend_verify_account);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					// Logged from the worker thread, so this line appears only after the network
					// check passed and the task actually started.
					Log.d("devlog", "resendCode doInBackground");
					return jsonParser.resendVerificaitonCode(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompletecheckResendVerificationCode.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To check Receive Forgot Pass verification code Success or not
	 */
	public void forgotPassVerificationCode(
			final HashMap<String, String> paramsHashMap,
			final OnCompleteForgotPassVerificationCode onCompleteForgotPassVerificationCode) {

		// Posts the code the caller supplies in paramsHashMap to the forgot-password verification
		// endpoint; the listener learns only whether the parser accepted the response.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteForgotPassVerificationCode.onStart();
					url = context.getResources().getString(
							R.string.url_forgot_pass_verify_code);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					Log.d("devlog", "resendCode doInBackground");
					return jsonParser.forgerPassVerificationCode(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onCompleteForgotPassVerificationCode.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To get the user's info
	 */
	public void getUserInfo(final HashMap<String, String> paramsHashMap,
			final OnCompleteGetUserInfo onCompleteGetUserInfo) {

		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteGetUserInfo.onStart();
					// getFriendInfo reads the same url_get_user_info resource, but here the
					// response goes through JsonParser.userInfo and only a boolean reaches the
					// listener.
					url = context.getResources().getString(
							R.string.url_get_user_info);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					Log.d("devlog", "resendCode doInBackground");
					return jsonParser.userInfo(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onCompleteGetUserInfo.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
	}

	/**
	 * To Sign Out from the Application
	 */
	public void signOut(final HashMap<String, String> paramsHashMap,
			final OnCompleteSignOut onCompleteSignOut) {

		// Sign-out request; like the other AsyncTask methods it is skipped entirely when no
		// connection is reported.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteSignOut.onStart();
					url = context.getResources()
							.getString(R.string.url_signout);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					Log.d("devlog", "resendCode doInBackground");
					return jsonParser.signOut(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onCompleteSignOut.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To get a friend's info
	 */
	public void getFriendInfo(final HashMap<String, String> paramsHashMap,
			final OnCompleteGetFriendInfo onCompleteGetFriendInfo) {

		// Uses a plain Thread instead of AsyncTask because the result is a User object and both
		// listener calls are posted by hand.
		if (NetworkUtils.isInternetAvailable(context, activity)) {

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {
					// onStart is posted rather than called directly, so the request below may
					// already be under way when it runs. Both posts go to the same UI message
					// queue in order, so onStart still runs before onComplete.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteGetFriendInfo.onStart();
						}
					});

					// Unlike the AsyncTask methods, the resource lookup happens here on the
					// background thread.
					url = context.getResources().getString(
							R.string.url_get_user_info);
					// Same endpoint as getUserInfo, but JsonParser.firendInfo turns the response
					// into a User. It is final so the UI-thread Runnable below can capture it.
					final User user = jsonParser.firendInfo(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteGetFriendInfo.onComplete(user);

						}
					});

				}
			}).start();
		}
	}

	/**
	 * To upload photo
	 */
	public void UploadProfilePic(final HashMap<String, String> paramsHashMap,
			final OnCompletecheckUploadProfilePic OnCompletecheckUploadProfilePic) {

		// Profile-picture upload. The file argument below is null, so any image content has to
		// travel inside paramsHashMap's string values.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompletecheckUploadProfilePic.onStart();
					url = context.getResources().getString(
							R.string.url_pic_upload);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					// JsonParser.uploadImage turns the upload response into the boolean passed to
					// the listener.
					return jsonParser.uploadImage(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompletecheckUploadProfilePic.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To update User Profile
	 */
	public void userProfile(final HashMap<String, String> paramsHashMap,
			final OnCompletecheckUserProfile OnCompletecheckUserProfile) {

		// Sends the profile fields in paramsHashMap to the update endpoint and reports success as
		// a boolean.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompletecheckUserProfile.onStart();
					url = context.getResources().getString(
							R.string.url_user_profile);
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					return jsonParser.updateProfile(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					OnCompletecheckUserProfile.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To get Featured User List
	 */
	public void featureMeUser(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeatureMeUser onCompleteFeatureMeUser) {

		// Fetches the featured users and also mirrors them into the local database before the
		// listener sees them.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, List<User>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteFeatureMeUser.onStart();
					url = context.getResources().getString(
							R.string.url_feature_me);
				};

				@Override
				protected List<User> doInBackground(Void... params) {

					// The parsed list may be null. The null check below is what keeps the database
					// step from running in that case.
					List<User> result = jsonParser.featureMeUser(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));

					// save to database
					if (result != null) {

						// A new DataBase is created on the worker thread for each call and stored
						// in the shared field.
						database = new DataBase(context);

						// The table is cleared before inserting so that it holds only the latest
						// list. A null result leaves the old rows in place, while an empty list
						// empties the table: with 3 old rows and an empty reply, 0 rows remain.
						database.deleteFeatureTable();
						// Rows are inserted one by one in the order the parser returned them.
						for (User user : result) {
							database.insertFeatureUserInfo(user);
						}
					}

					// The database calls above are made before this return, so they are issued
					// before onPostExecute hands the same list to the listener.
					return result;
				}

				@Override
				protected void onPostExecute(List<User> result) {
					onCompleteFeatureMeUser.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
	}

	/**
	 * To get Users List
	 */
	public void userList(String origion,
			final HashMap<String, String> paramsHashMap,
			final OnCompleteUserList onCompleteUserList) {

		// Requests the user list; the listener receives the parsed List<User> or whatever the
		// parser returns on failure.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, List<User>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteUserList.onStart();
					url = context.getResources()
							.getString(R.string.url_users_list);
				};

				@Override
				protected List<User> doInBackground(Void... params) {

					// Parsed on the worker thread; unlike featureMeUser, nothing is written to the
					// database.
					List<User> result = jsonParser.userList(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
					return result;
				}

				@Override
				protected void onPostExecute(List<User> result) {
					onCompleteUserList.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
	}

	/**
	 * To Send message
	 */
	public void sendMsg(final HashMap<String, String> paramsHashMap,
			final HashMap<String, File> fileParts,
			final OnCompleteUserSendMsg onCompleteUserSendMsg) {

		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Boolean>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteUserSendMsg.onStart();
					url = context.getResources().getString(
							R.string.url_send_msg);
					// Logged on the UI thread in onPreExecute. The "sending back" line below comes
					// from the worker thread, so the two bracket the switch to the background.
					Log.d(TAG, "sending");
				};

				@Override
				protected Boolean doInBackground(Void... params) {
					Log.d(TAG, "sending back");
					// This is the only request here that passes a non-null file map, so only this
					// one can send attachments. fileParts is used as given, so it may be null
					// when there is no file.
					return jsonParser.sendMsg(httpWrapper
							.postMultipart(url, paramsHashMap,
									fileParts));
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Logs the outcome before handing it to the listener; this line runs on the UI
					// thread.
					Log.d(TAG, "onCompleteUserSendMsg : " + result);
					onCompleteUserSendMsg.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To like a match
	 */
	public void matchLike(final HashMap<String, String> paramsHashMap,
			final OnCompleteMatchlike onCompleteMatchlike) {

		// Thread-based and without an onStart step: OnCompleteMatchlike declares only onComplete,
		// so the listener hears from this call once, after the request.
		if (NetworkUtils.isInternetAvailable(context, activity))
			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {

					url = context.getResources().getString(
							R.string.url_match_like);
					// Primitive boolean, so the parser's answer is unboxed here on the background
					// thread before it is posted.
					final boolean result = jsonParser.matchLike(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Posted to the UI thread; this is the only listener call for a match
							// like.
							onCompleteMatchlike.onComplete(result);

						}
					});
				}
			}).start();

	}

	/**
	 * To dislike a match
	 */
	public void matchDisLike(final HashMap<String, String> paramsHashMap,
			final OnCompleteMatchDislike onCompleteMatchDislike) {

		// Mirror of matchLike using url_match_dislike and JsonParser.matchDisLike, again with a
		// single onComplete and no onStart.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {

					url = context.getResources().getString(
							R.string.url_match_dislike);
					final boolean result = jsonParser.matchDisLike(
							httpWrapper.postMultipart(url,
									paramsHashMap, null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteMatchDislike.onComplete(result);

						}
					});
				}
			}).start();

	}

	/**
	 * To like the profile
	 */
	public void profilelike(final HashMap<String, String> paramsHashMap,
			final OnCompleteProfileLike onCompleteProfileLike) {

		// Profile like: onStart and onComplete are both posted through the activity, and the
		// request runs on a new thread in between.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteProfileLike.onStart();
						}
					});

					url = context.getResources().getString(
							R.string.url_profile_like);
					// The boolean from JsonParser.profileLike is final so the UI-thread Runnable
					// can capture it.
					final boolean result = jsonParser.profileLike(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteProfileLike.onComplete(result);

						}
					});
				}

			}).start();

	}

	/**
	 * To like a feed
	 */
	public void feedlike(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeedLike onCompleteFeedLike) {

		// Feed like. It differs from the other like calls in returning a UserFeedsLikeStatus
		// object instead of a boolean.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteFeedLike.onStart();
						}
					});
					url = context.getResources().getString(
							R.string.url_feed_like);

					// The parsed like status is handed to the listener as is, including a null if
					// the parser gives one.
					final UserFeedsLikeStatus result = jsonParser
							.feedLike(httpWrapper.postMultipart(
									url, paramsHashMap, null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							onCompleteFeedLike.onComplete(result);

						}
					});

				}

			}).start();

	}

	/**
	 * To report a feed
	 */
	public void feedReport(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeedReport onCompleteFeedReport) {

		// Reports a feed item; the shape is the same as feedlike but the result is a boolean.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteFeedReport.onStart();
						}
					});
					url = context.getResources().getString(
							R.string.url_feed_report);

					final boolean result = jsonParser.feedReport(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteFeedReport.onComplete(result);

						}
					});

				}

			}).start();
	}

	/**
	 * To get Matched Profile User list
	 */
	public void getMatchProfiles(final HashMap<String, String> paramsHashMap,
			final OnCompleteMatchProfileUsers onCompleteMatchProfileUsers) {

		// Loads the matched profiles on a background thread and posts the list, which may be empty
		// or null depending on the parser, to the UI thread.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new Thread(new Runnable() {

				String url;

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteMatchProfileUsers.onStart();
						}
					});

					url = context.getResources().getString(
							R.string.url_match_profiles);
					// Endpoint, call and parse all happen on this background thread; only the
					// finished list crosses to the UI thread.
					final List<MatchProfile> matchProfilelist = jsonParser
							.matchProfileUsers(httpWrapper
									.postMultipart(url,
											paramsHashMap, null));

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteMatchProfileUsers.onComplete(matchProfilelist);

						}
					});
				}

			}).start();

	}

	/**
	 * To download an image; the callback gets null if it fails
	 */
	public synchronized void downloadImage(final String imageUrl
			,
			final OnCompleteDownloadImage onCompleteDownloadImage) {

		// The synchronized lock is held only while the network check runs and the thread is
		// started. The download itself runs outside the lock, so two calls still download in
		// parallel.
		if (NetworkUtils.isInternetAvailable(context, activity)) {

			new Thread(new Runnable() {

				// A field of the Runnable, so the UI-thread Runnable below can read what the
				// worker stored. It starts null and stays null on any failure.
				Bitmap bitmap = null;

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteDownloadImage.onStart();
						}
					});

					URL url;
					try {
						// A string without a protocol, such as "example.com/a.png", throws
						// MalformedURLException here, which is caught below and leaves the bitmap
						// null.
						url = new URL(imageUrl);
						// decodeStream returns null for data that is not an image, with no
						// exception.
						InputStream in = url.openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (MalformedURLException e) {
						// After either exception the code falls through to the UI post, so the
						// listener is still called, with a null bitmap.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This post is always made, whether the download worked or not, so every
					// started download ends in exactly one onComplete call.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onCompleteDownloadImage.onComplete(bitmap);
						}
					});
				}

			}).start();
		}
	}

	/**
	 * To get Feeds List
	 */
	public void feeds(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeeds onCompleteFeeds) {

		// Fetches the feed list through an AsyncTask; the URL is resolved on the UI thread in
		// onPreExecute.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, List<Feed>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteFeeds.onStart();
					url = context.getResources().getString(R.string.url_feed);
					Log.d(TAG, "sending");
				};

				@Override
				protected List<Feed> doInBackground(Void... params) {
					Log.d(TAG, "sending back");
					// Parsing happens here on the worker thread, so the listener receives a ready
					// List<Feed>.
					return jsonParser.feeds(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(List<Feed> result) {
					// Logs under a message that names a different request; it runs on the UI
					// thread just before the feed list is delivered.
					Log.d(TAG, "onCompleteUserSendMsg : " + result);
					onCompleteFeeds.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To upload a feed
	 */
	public void feedUpload(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeedUpload onCompleteFeedUpload) {

		// Uploads one feed item and returns the Feed that JsonParser.feedUpload builds from the
		// server's reply, not the data the caller sent.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, Feed>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteFeedUpload.onStart();
					url = context.getResources().getString(
							R.string.url_feed_upload);
				};

				@Override
				protected Feed doInBackground(Void... params) {
					// No file map is passed, so the feed content goes in paramsHashMap alone.
					return jsonParser.feedUpload(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(Feed result) {
					onCompleteFeedUpload.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * To get the liked or disliked user list, chosen by likeStatus
	 */
	public void matchLikeDisLikeUserList(
			final HashMap<String, String> paramsHashMap,
			final HashMap<String, File> paramsHashMapImage,
			final boolean likeStatus,
			final OnCompleteLikeDislikeList onCompleteLikeDislikeList) {

		// One method serves two endpoints: likeStatus chooses between the liked and the disliked
		// lists.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, List<User>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteLikeDislikeList.onStart();
					// true selects url_match_like_list and false selects url_match_dislike_list.
					// The choice is made on the UI thread before the request starts.
					if (likeStatus) {
						url = context.getResources().getString(
								R.string.url_match_like_list);
					} else {
						url = context.getResources().getString(
								R.string.url_match_dislike_list);
					}
				};

				@Override
				protected List<User> doInBackground(Void... params) {

					// The caller's file map is forwarded as the file parts, and likeStatus is
					// passed on to the parser as well, so parsing can follow the same choice as
					// the endpoint.
					return jsonParser.matchLikeDislikeUserList(httpWrapper
							.postMultipart(url, paramsHashMap,
									paramsHashMapImage), likeStatus);
				}

				@Override
				protected void onPostExecute(List<User> result) {
					onCompleteLikeDislikeList.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * Fetches the purchasable plans on a background thread; the listener receives a
	 * List<ProductModel>.
	 */
	public void getPlans(final HashMap<String, String> paramsHashMap,
			final onCompletePLans onCompletePlans) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				// Thread-based: onStart and onComplete are posted through the activity in that
				// order around the request.
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompletePlans.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_fetch_plans);

						// Parsed into ProductModel items on the background thread before being
						// handed to the UI.
						final List<ProductModel> plans = jsonParser
								.getplansList(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompletePlans.onComplete(plans);
							}
						});
					}
				}).start();
			}
	}

	/**
	 * Sends a plan update; the result is a String message from the parser rather than a success
	 * flag.
	 */
	public void updatePlans(final HashMap<String, String> paramsHashMap,
			final onCompleteUpdatePlan oncompleteupdatePlan) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								oncompleteupdatePlan.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_update_plans);

						// The listener gets whatever message text JsonParser.updatePlan extracts,
						// so it decides how to show success or failure.
						final String message = jsonParser
								.updatePlan(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								oncompleteupdatePlan.onComplete(message);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Publishes an answer to a question; JsonParser.result reduces the reply to a boolean.
	 */
	public void publishAnswer(final HashMap<String, String> paramsHashMap,
			final onCompleteAnswerQA onCompleteAnswerQA) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompleteAnswerQA.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_insert_answer);

						final boolean published = jsonParser
								.result(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompleteAnswerQA.onComplete(published);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Loads the question list; the listener receives an ArrayList<QuestionModel>.
	 */
	public void getQuestionAnswers(final HashMap<String, String> paramsHashMap,
			final onCompletefetchQA onCompletefetchQA) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompletefetchQA.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_get_question);

						// Parsed on the background thread; the list reference is final so the
						// posted Runnable can hand it to the listener.
						final ArrayList<QuestionModel> questions = jsonParser
								.getQAList(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompletefetchQA.onComplete(questions);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Adds a comment and reports the parser's boolean verdict.
	 */
	public void addComment(final HashMap<String, String> paramsHashMap,
			final OnCompleteAddComent onCompleteAddComent) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompleteAddComent.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_add_comment);

						final boolean added = jsonParser
								.addComment(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// The primitive boolean is boxed here, because OnCompleteAddComent
								// takes a Boolean.
								onCompleteAddComent.onComplete(added);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Edits an existing comment identified by the caller's parameters; the flow is the same as
	 * addComment.
	 */
	public void updateComment(final HashMap<String, String> paramsHashMap,
			final OnCompleteUpdateComent onCompleteUpdateComent) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompleteUpdateComent.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_update_comment);

						final boolean updated = jsonParser
								.updateComment(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompleteUpdateComent.onComplete(updated);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Fetches comments; the listener receives a List<Comments> parsed on the background thread.
	 */
	public void getComments(final HashMap<String, String> paramsHashMap,
			final OnCompleteFetchComments fetchComments) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								fetchComments.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_get_comment);

						final List<Comments> comments = jsonParser
								.getComments(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								fetchComments.onComplete(comments);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * Deletes a comment and reports whether the parser saw success.
	 */
	public void deleteComment(final HashMap<String, String> paramsHashMap,
			final OnCompleteDeleteComment onCompleteDeleteComment) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompleteDeleteComment.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.url_delete_comment);

						final boolean deleted = jsonParser
								.deleteComment(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompleteDeleteComment.onComplete(deleted);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * To get feed info
	 */
	public void userfeedInfo(final HashMap<String, String> paramsHashMap,
			final OnCompleteFeedInfo onCompleteFeedInfo) {

		// Loads feed entries for a user through an AsyncTask, with the same logging as feeds.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, List<Feed>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onCompleteFeedInfo.onStart();
					url = context.getResources().getString(
							R.string.url_user_feed_info);
					Log.d(TAG, "sending");
				};

				@Override
				protected List<Feed> doInBackground(Void... params) {
					Log.d(TAG, "sending back");
					// JsonParser.getuserfeedInfo returns a list even though this is an info
					// request, so the listener receives List<Feed>.
					return jsonParser.getuserfeedInfo(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(List<Feed> result) {
					Log.d(TAG, "onCompleteUserSendMsg : " + result);
					onCompleteFeedInfo.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	/**
	 * Fetches a user's answers on a background thread; the result is an ArrayList<AnswerModel>.
	 */
	public void getuserAnswers(final HashMap<String, String> paramsHashMap,
			final onCompletegetAns onCompletegetAns) {
		if (NetworkUtils.isInternetAvailable(context, activity))
			if (NetworkUtils.isInternetAvailable(context, activity)) {
				new Thread(new Runnable() {
					String url;

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								onCompletegetAns.onStart();
							}
						});

						url = context.getResources().getString(
								R.string.user_answer);

						// Parsed off the UI thread, then posted with onComplete after onStart.
						final ArrayList<AnswerModel> answers = jsonParser
								.getAnswerList(httpWrapper
										.postMultipart(url,
												paramsHashMap, null));

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								onCompletegetAns.onComplete(answers);
							}
						});
					}
				}).start();
			}

	}

	/**
	 * To upload image in gallery
	 */

	public void uploadAlbumImages(final HashMap<String, String> paramsHashMap,
			final OnCompleteUploadGalleryPic OnCompleteUploadGalleryPic) {

		// Album image upload. It passes no file map, so the image data must be part of
		// paramsHashMap, and the reply is parsed into one AlbumModel.
		if (NetworkUtils.isInternetAvailable(context, activity)) {
			new AsyncTask<Void, Void, AlbumModel>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					OnCompleteUploadGalleryPic.onStart();
					url = context.getResources().getString(
							R.string.url_upload_album);
				};

				@Override
				protected AlbumModel doInBackground(Void... params) {
					// The AlbumModel built by JsonParser.albumupload describes the uploaded item
					// as the server returned it.
					return jsonParser.albumupload(httpWrapper
							.postMultipart(url, paramsHashMap,
									null));
				}

				@Override
				protected void onPostExecute(AlbumModel result) 
				{
					OnCompleteUploadGalleryPic.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * To fetch images from Gallery
	 */

	public void fetchAlbumImages(final HashMap<String, String> paramsHashMap,
			final OnCompleteFetchGallery fetchGalleryPic) {

		// Fetches the user's album; unlike the upload above, this task starts even without braces
		// round the check, because the if controls the whole statement.
		if (NetworkUtils.isInternetAvailable(context, activity))

			new AsyncTask<Void, Void, ArrayList<AlbumModel>>() {

				String url;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					fetchGalleryPic.onStart();
					url = context.getResources().getString(
							R.string.url_fetch_album);
				};

				@Override
				protected ArrayList<AlbumModel> doInBackground(Void... params) {

					// The list comes straight from the parser; nothing is cached locally, in
					// contrast to featureMeUser.
					ArrayList<AlbumModel> albumModels = jsonParser
							.getuseralbumImages(httpWrapper
									.postMultipart(url,
											paramsHashMap, null));

					return albumModels;
				}

				@Override
				protected void onPostExecute(ArrayList<AlbumModel> result) {

					fetchGalleryPic.onComplete(result);
					super.onPostExecute(result);
				}

			}.execute();

	}

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// callback interfaces for the requests above
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	public interface onCompletePLans {
		/**
		 * Listener for getPlans. Both methods run on the UI thread, and onStart comes before
		 * onComplete.
		 */
		void onComplete(List<ProductModel> plans);

		void onStart();
	}

	public interface onCompleteUpdatePlan {
		/**
		 * The message is the text JsonParser.updatePlan produced for the plan update.
		 */
		void onComplete(String message);

		void onStart();
	}

	public interface onCompleteAnswerQA {
		void onComplete(boolean result);

		void onStart();
	}

	public interface onCompletefetchQA {
		/**
		 * Listener for getQuestionAnswers; it receives the parsed ArrayList, not a plain List.
		 */
		void onComplete(ArrayList<QuestionModel> questions);

		void onStart();
	}

	public interface OnCompleteAddComent {
		/**
		 * Boxed Boolean, unlike onCompleteAnswerQA, which takes a primitive.
		 */
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteUpdateComent {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteFetchComments {
		void onComplete(List<Comments> comments);

		void onStart();
	}

	public interface OnCompleteDeleteComment {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteSignIn {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteFeedInfo {
		void onComplete(List<Feed> feeds);

		void onStart();
	}

	public interface onCompletegetAns {
		void onComplete(ArrayList<AnswerModel> answers);

		void onStart();
	}

	public interface OnCompleteSignUp {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteUserSendMsg {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompleteSignUpFB {
		void onComplete(Boolean result);

		void onStart();
	}

	public interface OnCompletecheckEmailValidity {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteResetPassword {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompletecheckAccountVerified {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompletecheckResendVerificationCode {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteForgotPassVerificationCode {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteGetUserInfo {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteSignOut {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteGetFriendInfo {
		/**
		 * Receives the User parsed by getFriendInfo on the UI thread.
		 */
		void onComplete(User user);

		void onStart();
	}

	public interface OnCompletecheckUploadProfilePic {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompletecheckUserProfile {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteFeatureMeUser {
		/**
		 * Receives the featured users after they have been written to the local table, or the
		 * parser's null with the table left unchanged.
		 */
		void onComplete(List<User> users);

		void onStart();
	}

	public interface OnCompleteUserList {
		void onComplete(List<User> userlist);

		void onStart();
	}

	public interface OnCompleteMatchlike {
		/**
		 * No onStart here, because matchLike posts only a completion.
		 */
		void onComplete(boolean result);
	}

	public interface OnCompleteMatchDislike {
		/**
		 * Likewise only onComplete, matching matchDisLike.
		 */
		void onComplete(boolean result);
	}

	public interface OnCompleteProfileLike {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteFeedLike {
		/**
		 * Receives the like status object that feedlike parsed, not a boolean.
		 */
		void onComplete(UserFeedsLikeStatus userFeedsLikeStatus);

		void onStart();
	}

	public interface OnCompleteFeedReport {
		void onComplete(boolean result);

		void onStart();
	}

	public interface OnCompleteMatchProfileUsers {
		void onComplete(List<MatchProfile> matchProfilelist);

		void onStart();
	}

	public interface OnCompleteDownloadImage {
		/**
		 * onStart is posted before the download. onComplete always follows, with null when the
		 * URL, the connection or the decoding fails.
		 */
		void onComplete(Bitmap bitmap);

		void onStart();
	}

	public interface OnCompleteFeeds {
		void onComplete(List<Feed> feedslist);

		void onStart();
	}

	public interface OnCompleteFeedUpload {
		void onComplete(Feed feed);

		void onStart();
	}

	public interface OnCompleteLikeDislikeList {
		/**
		 * The list holds liked or disliked users, according to the likeStatus given to
		 * matchLikeDisLikeUserList.
		 */
		void onComplete(List<User> result);

		void onStart();
	}

	public interface OnCompleteUploadGalleryPic {
		/**
		 * Receives the single AlbumModel that uploadAlbumImages parsed from the upload reply.
		 */
		void onComplete(AlbumModel result);

		void onStart();
	}

	public interface OnCompleteFetchGallery {
		/**
		 * Receives the album list from fetchAlbumImages on the UI thread, after onStart.
		 */
		void onComplete(ArrayList<AlbumModel> result);

		void onStart();
	}

}
