/*
 * Runs one audio or video call screen. The static start() puts the direction, conference type,
 * media label and a single opponent id into an intent, and keeps the database handle in a static
 * field. onCreate reads these back, fills a CallLogInfo record, and shows either the incoming-call
 * fragment or the conversation fragment. Call progress arrives as "call_result" broadcasts, and
 * each action number is sent to an on... handler that updates the status views, times the call and
 * writes the log record. The connected and hungup flags decide which duration gets logged, and
 * DataHolder holds the shared current session that the hang-up, reject and destroy paths read and
 * clear.
 */
package com.galbeto.chatoneplus.activities;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.quickbloxhandler.AudioConversationFragment;
import com.galbeto.chatoneplus.quickbloxhandler.BaseConversationFragment;
import com.galbeto.chatoneplus.quickbloxhandler.CallLogInfo;
import com.galbeto.chatoneplus.quickbloxhandler.DataHolder;
import com.galbeto.chatoneplus.quickbloxhandler.IncomeCallFragment;
import com.galbeto.chatoneplus.quickbloxhandler.VideoConversationFragment;
import com.galbeto.chatoneplus.utils.Constants;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;

public class CallActivity extends BaseActivity {
    private final static String TAG = CallActivity.class.getSimpleName();

    /**
     * These tags are how later code finds the live fragment in the fragment manager, for example
     * in the answer-timeout runnable and in disableConversationFragmentButtons.
     */
    public static final String INCOME_CALL_FRAGMENT = "income_call_fragment";
    public static final String CONVERSATION_CALL_FRAGMENT = "conversation_call_fragment";

    /**
     * Read from the intent extras. onCreate compares it with INCOMING and OUTGOING to choose the
     * first screen, and its toString() becomes the log record's direction.
     */
    private Constants.CALL_DIRECTION_TYPE call_direction_type;
    private QBRTCTypes.QBConferenceType call_type;
    /**
     * Built by HomeMain.getOpponentsIds from the single opponent id passed to start().
     */
    private List<Integer> opponentsList;
    /**
     * Runs when the answer timeout expires. The handler is bound to the looper of the thread that
     * called initIncommingCallTask, which is the onCreate thread on the incoming path.
     */
    private Runnable showIncomingCallWindowTask;
    private Handler showIncomingCallWindowTaskHandler;
    /**
     * True only for incoming calls. Only then is the answer timer created, so only then is it
     * stopped on connect or session close.
     */
    private boolean isInCommingCall;
    /**
     * Looping outgoing beep. It is null whenever nothing is playing, and stopOutBeep relies on
     * that to skip work.
     */
    private MediaPlayer ringtone;
    private BroadcastReceiver callBroadcastReceiver;
    /**
     * While true, losing connectivity ends the call. onConnectedToUser sets it false and
     * onSessionClosed sets it back, and onDestroy hangs up or rejects only while it is false.
     */
    private boolean closeByWifiStateAllow = true;

    /**
     * Set to "wifi_disabled" when a connectivity loss ends the session. onConnectionClosedForUser
     * then returns CALL_ACTIVITY_CLOSE_WIFI_DISABLED as the activity result.
     */
    private String hangUpReason;
    static String passStatus;
    /**
     * Static and assigned in start(), so every instance writes logs through the handle passed by
     * the most recent start() call.
     */
    private static DataBase mDataBase;
           String MediaType;


    private User callerUser = new User();

    /**
     * Wall-clock milliseconds. start_time is stamped on connect, and the logged duration is
     * end_time minus start_time.
     */
    long start_time=0;
    long end_time=0;
    /**
     * One log record per call screen. It is filled in onCreate, and the handlers set its duration,
     * and sometimes its direction, before inserting it.
     */
    CallLogInfo infomodel = new CallLogInfo();


    /**
     * connected marks that media was established. hungup marks that a reject or a remote hang-up
     * has already written the log, so the later close callbacks do not insert it a second time.
     */
    boolean connected=false;
    boolean hungup=false;

    /**
     * The opponent is passed as an Integer extra, which parseIntentExtras reads back with getInt.
     */
    public static void start(Context context, QBRTCTypes.QBConferenceType conferenceType, Integer opponentId,
                             Constants.CALL_DIRECTION_TYPE callDirectionType,String mediatype,DataBase databse) {

        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("call_direction_type", callDirectionType);
        intent.putExtra("call_type", conferenceType);
       intent.putExtra("MEDIA",mediatype);
        intent.putExtra("opponents_list", opponentId);

        // A new-task flag is needed when the given context is not an Activity, which Android
        // requires for startActivity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The handle is stored before startActivity, so the handlers of the new instance find it
        // set.
        mDataBase= databse;

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call);

        // The receiver is registered before any fragment is added, so call events are handled from
        // the start. onDestroy unregisters it.
        registerCallbackListener();

        callerUser = DataHolder.getInstance().getActiveQBUser();
        if (getIntent().getExtras() != null) {
            parseIntentExtras(getIntent().getExtras());
        }

        // Without an active user the caller name becomes "Unknown", and the id becomes the list's
        // string form, for example "[42]" for a single opponent 42.
        if(callerUser!=null){
            infomodel.setMediaCallType(MediaType);
            infomodel.setCallerName(callerUser.getName());
            infomodel.setCallerUserId(callerUser.getQbUserId());
            infomodel.setCallDirectionType(call_direction_type.toString());

            // The timestamp is written as day-month-year, a comma, then 24-hour time with seconds,
            // in the default locale.
            SimpleDateFormat sd= new SimpleDateFormat("dd-MM-yyyy,HH:mm:ss");
            String dat= sd.format(new Date());

            infomodel.setCallerTimeStamp(dat);

        }else {
            infomodel.setMediaCallType(MediaType);
            infomodel.setCallerName("Unknown");
            infomodel.setCallDirectionType(call_direction_type.toString());
            infomodel.setCallerUserId(opponentsList.toString());


            SimpleDateFormat sd= new SimpleDateFormat("dd-MM-yyyy,HH:mm:ss");
            String dat= sd.format(new Date());

            infomodel.setCallerTimeStamp(dat);

        }



        // An incoming call shows the answer fragment and arms the answer timeout. An outgoing call
        // creates the session and goes straight to the conversation. Any other direction adds no
        // fragment.
        if (call_direction_type == Constants.CALL_DIRECTION_TYPE.INCOMING) {
            isInCommingCall = true;

            addIncomeCallFragment(DataHolder.getCurrentSession());
        } else if (call_direction_type == Constants.CALL_DIRECTION_TYPE.OUTGOING) {
            isInCommingCall = false;
            addConversationFragment(opponentsList, call_type, call_direction_type);
        }
    }

    private void parseIntentExtras(Bundle extras) {

        call_direction_type = (Constants.CALL_DIRECTION_TYPE) extras.getSerializable("call_direction_type");
        call_type = (QBRTCTypes.QBConferenceType) extras.getSerializable("call_type");
        // getInt returns 0 when the extra is absent, so the list is then built from id 0.
        opponentsList = HomeMain.getOpponentsIds(extras.getInt("opponents_list"));
        MediaType = extras.getString("MEDIA");
        // The log line reads element 0, so the list returned here must not be empty.
        Log.d(TAG, "CALL LOG DETAILS" + "MediaType=" + MediaType +"call_type=" +call_type +"dataList=" + String.valueOf(opponentsList.get(0)));
    }

    @Override
    void processCurrentConnectionState(boolean isCurrentConnected) {
        if (!isCurrentConnected) {
            Log.d(TAG, "Internet is turned off");
            if (closeByWifiStateAllow) {
                if (DataHolder.getCurrentSession() != null) {
                    Log.d(TAG, "currentSession NOT null");
                    disableConversationFragmentButtons();
                    stopOutBeep();
                    hangUpCurrentSession();
                    // onConnectionClosedForUser reads this value later to choose the wifi-disabled
                    // result code.
                    hangUpReason = "wifi_disabled";
                } else {
                    Log.d(TAG, "Call finish() on activity");
                    finish();
                }
            }
        } else {
            Log.d(TAG, "Internet is turned on");
        }
    }

    private void disableConversationFragmentButtons() {
        // Does nothing when no conversation fragment is showing, for example while the incoming
        // screen is still up.
        BaseConversationFragment baseConversationFragment = (BaseConversationFragment) getFragmentManager().findFragmentByTag(CONVERSATION_CALL_FRAGMENT);
        if (baseConversationFragment != null) {
            baseConversationFragment.actionButtonsEnabled(false);
        }
    }

    private void initIncommingCallTask() {
        showIncomingCallWindowTaskHandler = new Handler(Looper.myLooper());
        // On answer timeout there are two cases. If the incoming fragment is gone because the user
        // answered and a conversation is showing, the call is hung up. If the incoming fragment is
        // still showing, the call is rejected and the screen closes.
        showIncomingCallWindowTask = new Runnable() {
            @Override
            public void run() {
                IncomeCallFragment incomeCallFragment = (IncomeCallFragment) getFragmentManager().findFragmentByTag(INCOME_CALL_FRAGMENT);
                if (incomeCallFragment == null) {

                    BaseConversationFragment conversationFragment = (BaseConversationFragment) getFragmentManager().findFragmentByTag(CONVERSATION_CALL_FRAGMENT);
                    if (conversationFragment != null) {
                        disableConversationFragmentButtons();
                        stopOutBeep();
                        hangUpCurrentSession();
                    }
                } else {
                    rejectCurrentSession();
                    finish();
                }
            }
        };
    }

    /**
     * Rejects with the reason "manual". The timeout path and onDestroy for a still-new session use
     * this same reason.
     */
    public void rejectCurrentSession() {
        if (DataHolder.getCurrentSession() != null) {
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("reason", "manual");
            DataHolder.getCurrentSession().rejectCall(userInfo);
        }
    }

    /**
     * Hangs up with empty user info if a session exists. It calls finish() in every case, so each
     * caller also closes the screen.
     */
    public void hangUpCurrentSession() {
        if (DataHolder.getCurrentSession() != null) {
            DataHolder.getCurrentSession().hangUp(new HashMap<String, String>());
        }
        finish();
    }

    /**
     * Fires the timeout task after the answer interval, counted on the uptime clock. For example,
     * an interval of 60 seconds posts it at uptimeMillis() + 60000.
     */
    private void startIncomeCallTimer() {
        showIncomingCallWindowTaskHandler.postAtTime(showIncomingCallWindowTask, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(QBRTCConfig.getAnswerTimeInterval()));
    }

    /**
     * Removes only the pending timeout post. The handler exists only after initIncommingCallTask
     * has run, which is why callers check isInCommingCall first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopIncomeCallTimer() {
        Log.d(TAG, "stopIncomeCallTimer");
        showIncomingCallWindowTaskHandler.removeCallbacks(showIncomingCallWindowTask);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }




    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and releases the beep whenever the screen stops being visible.
        stopOutBeep();
    }

    /**
     * Once the call connects, connectivity changes no longer close the screen, and onDestroy takes
     * over ending the session.
     */
    private void forbidenCloseByWifiState() {
        closeByWifiStateAllow = false;
    }

    public void onReceiveNewSession() {
        // not need handle this event on call activity
    }

        /**
         * Shows "NoAnswer" on the static status view and closes the screen. No log record is
         * inserted on this path.
         */
        public void onUserNotAnswer(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseConversationFragment.Status.setText("NoAnswer");
                    Log.w("SMACK", "noAnswer");
                    finish();
                }
            });
        }

        /**
         * The beep stops as soon as connecting starts, even before media is up.
         */
        public void onStartConnectToUser(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK","checking");
                    stopOutBeep();
                }
            });

        }

        /**
         * Marks hungup and logs a zero duration, so the connection-closed and session-closed
         * handlers that follow skip their own inserts.
         */
        public void onCallRejectByUser(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK","rejected");
                    BaseConversationFragment.Status.setText("Rejected");
                    hungup=true;
                    infomodel.setCallDuration("00");
                    mDataBase.insertCallLogData(infomodel);

                    stopOutBeep();
                    finish();
                }
            });



        }

        /**
         * Stops the call timer view, then logs unless a reject or hang-up already did. A connected
         * call logs its formatted length: for example, start 1000 and end 3726000 give 3725000 ms,
         * or "01:02:05". An unconnected call logs "00".
         */
        public void onConnectionClosedForUser(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK", "closed");
                    BaseConversationFragment.timrstatus.stop();
                    BaseConversationFragment.Status.setText("closed");
                    end_time = System.currentTimeMillis();
                    if (hungup) {
                        // already logged on the far side's hang-up
                    } else if(connected) {
                       long dur= end_time - start_time;
                        String time = convertTime(dur);
                        infomodel.setCallDuration(time);

                        mDataBase.insertCallLogData(infomodel);
                    } else {


                     infomodel.setCallDuration("00");
                    mDataBase.insertCallLogData(infomodel);
                 }

                    Log.d(TAG, "onConnectionClosedForUser()");

                    // The wifi-disabled result is set only when processCurrentConnectionState
                    // ended the call.
                    if (hangUpReason != null && hangUpReason.equals("wifi_disabled")) {
                        Intent returnIntent = new Intent();
                        setResult(Constants.CALL_ACTIVITY_CLOSE_WIFI_DISABLED, returnIntent);
                        finish();
                    }

                }
            });

        }


        public void onConnectedToUser(Integer userId) {

            // The flag is changed before the UI work is posted, so a connectivity change during
            // the switch no longer closes the call.
            forbidenCloseByWifiState();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For incoming calls the answer timeout is cancelled here, so the timeout task
                    // cannot hang up a call that is already connected.
                    if (isInCommingCall) {
                        stopIncomeCallTimer();
                    }
                    start_time=System.currentTimeMillis();

                    Log.w("SMACK","connected");
                    BaseConversationFragment.Status.setText("connected");

                    BaseConversationFragment.timrstatus.setVisibility(View.VISIBLE);
                    // The visible timer restarts from the current elapsed-realtime instant, while
                    // start_time separately records wall-clock time for the log.
                    BaseConversationFragment.timrstatus.setBase(SystemClock.elapsedRealtime());
                    BaseConversationFragment.timrstatus.start();

                    startTimer();

                    connected=true;
                    BaseConversationFragment fragment = (BaseConversationFragment) getFragmentManager()
                            .findFragmentByTag(CONVERSATION_CALL_FRAGMENT);
                    if (fragment != null) {
                        fragment.actionButtonsEnabled(true);
                    }
                    try {
                        QBChatMessage qbChatMessage = new QBChatMessage();
                        qbChatMessage.setProperty("param1", "value1");
                        qbChatMessage.setProperty("param2", "value2");
                        qbChatMessage.setBody("system body");
                        // The system message is addressed to the logged-in chat user's own id.
                        // Not-connected and illegal-state failures are printed and then ignored.
                        qbChatMessage.setRecipientId(QBChatService.getInstance().getUser().getId());
                        QBChatService.getInstance().getSystemMessagesManager().sendSystemMessage(qbChatMessage);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Stamps end_time and hangs up, which also finishes the screen. This handler writes no log
         * itself.
         */
        public void onDisconnectedTimeoutFromUser(Integer userId) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK","time_out");
                    end_time=System.currentTimeMillis();
                    hangUpCurrentSession();
                }

            });

        }

        public void onConnectionFailedWithUser(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK","failed");
                }

            });


        }

        public void onError(QBRTCException e) {

        }

        /**
         * Final cleanup for a call. It cancels the answer timer on incoming calls, logs a missed
         * call if there was no connect, reject or hang-up, clears the shared session, allows
         * wifi-triggered closing again and finishes.
         */
        public void onSessionClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                  if (isInCommingCall) {
                      stopIncomeCallTimer();
                   Log.d(TAG, "isInCommingCall - " + isInCommingCall);

              }



                    // a call that ended before connecting and without a hang-up or rejection is logged as missed
                    if(!connected && !hungup) {

                       // Replaces the INCOMING or OUTGOING direction that onCreate set, so a
                       // missed call is stored under "MISSED" with zero duration.
                       infomodel.setCallDirectionType("MISSED");
                       infomodel.setCallDuration("00");
                       mDataBase.insertCallLogData(infomodel);
              }


                    DataHolder.setCurrentSession(null);




                    Log.d(TAG, "Stop session");
                    Log.w("SMACK","Stop");
                    stopTimer();
                    closeByWifiStateAllow = true;
                    finish();
                }
            });

        }

        public void onSessionStartClose() {
            // Unlike the button change below, the beep is stopped directly on the thread that
            // delivered the event.
            stopOutBeep();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableConversationFragmentButtons();
                }
            });
        }

        public void onDisconnectedFromUser(Integer userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("SMACK","disconnected");
                }

            });
        }

        /**
         * Marks hungup first so the later close handlers skip logging. It then logs either the
         * measured duration or "00". finish() is called right after the work is posted, not inside
         * it.
         */
        public void onReceiveHangUpFromUser(Integer userId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("SMACK","hungUp");
                hungup=true;

           end_time=System.currentTimeMillis();
                if(connected) {
                    hungup=true;

                    long dur= end_time - start_time;
                    String time = convertTime(dur);
                    infomodel.setCallDuration(time);
                    mDataBase.insertCallLogData(infomodel);

                } else {
                    hungup=true;
                    infomodel.setCallDuration("00");

                    mDataBase.insertCallLogData(infomodel);

                  }
            }
        });

            finish();

        }


    private void addIncomeCallFragment(QBRTCSession session) {
        // A null session means there is nothing to answer, so the screen closes. Otherwise the
        // timeout is armed before the fragment is shown.
        if (session != null) {
            initIncommingCallTask();
            startIncomeCallTimer();
            Fragment incomeFragment = new IncomeCallFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, incomeFragment, INCOME_CALL_FRAGMENT)
                    .commit();
        } else {
            Log.d(TAG, "SKIP addIncomeCallFragment method");
            finish();
        }
    }

    public void addConversationFragment(List<Integer> opponents, QBRTCTypes.QBConferenceType call_type,
                                        Constants.CALL_DIRECTION_TYPE callDirectionType) {
        BaseConversationFragment conversationFragment;
        // A session is created only for outgoing calls with no current session. If creation
        // throws, the error is logged and the fragment is still shown without a new session.
        if (DataHolder.getCurrentSession() == null && callDirectionType == Constants.CALL_DIRECTION_TYPE.OUTGOING) {
            try {
                QBRTCSession newQbRtcSession = QBRTCClient.getInstance().createNewSessionWithOpponents(opponents, call_type);
                DataHolder.setCurrentSession(newQbRtcSession);
                Log.d(TAG, "addConversationFragmentStartCall. Set session " + newQbRtcSession);

                // The beep starts only when a new session was just created, so incoming calls
                // never play it.
                startOutBeep();

            } catch (Exception e) {
                Log.e(TAG, "addConversationFragment. Exception");
                e.printStackTrace();
            }
        }

        // Video conferences get the video fragment, and every other type falls back to audio.
        if (QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.equals(call_type)) {
            conversationFragment = new VideoConversationFragment();
        } else {
            conversationFragment = new AudioConversationFragment();
        }

        Bundle bundle = new Bundle();
        // The direction is passed as its enum ordinal, so the fragment must map the number back in
        // the same declaration order.
        bundle.putInt("call_direction_type", callDirectionType.ordinal());

        conversationFragment.setArguments(bundle);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, conversationFragment, CONVERSATION_CALL_FRAGMENT)
                .commit();
    }

    private void startOutBeep() {
        // Creates a player for the raw beep resource that loops until stopOutBeep releases it.
        ringtone = MediaPlayer.create(this, R.raw.beep);
        ringtone.setLooping(true);
        ringtone.start();
    }

    public void stopOutBeep() {
        if (ringtone != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in some player states. The catches
                // let release and the reset to null still run.
                ringtone.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ringtone.release();
            ringtone = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is false only between connect and session close. In that window an active
        // session is hung up and a still-new one is rejected. The shared session is then cleared
        // and the receiver unregistered in every case.
        if (!closeByWifiStateAllow) {
            if (DataHolder.getCurrentSession() != null) {
                if (DataHolder.getCurrentSession().getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE) {
                    hangUpCurrentSession();
                } else if (DataHolder.getCurrentSession().getState() == QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_NEW) {
                    rejectCurrentSession();
                }
            }
        }
        DataHolder.setCurrentSession(null);
        unregisterReceiver(callBroadcastReceiver);
    }

    @Override
    public void onAttachedToWindow() {
        // show the call screen over the lock screen and keep the screen on
        Window window = getWindow();
        // setFlags clears any masked bit that is missing from the first argument. Because
        // FLAG_DISMISS_KEYGUARD is in the mask but not in the value, it ends up cleared.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
    }
    /**
     * Swallowing back leaves the call handlers, timeouts and hang-up paths as the only ways to
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

        /**
         * The receiver reacts only to "call_result" intents. The action and user_id extras default
         * to 0, and action numbers without a case are ignored.
         */
        private void registerCallbackListener() {
        callBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("call_result")) {
                    int action = intent.getIntExtra("call_action_value", 0);
                    Integer opponentId = intent.getIntExtra("user_id", 0);
                    QBRTCException exception = (QBRTCException) intent.getSerializableExtra("exception");
                    switch (action) {
                        case Constants.RECEIVE_NEW_SESSION:
                            onReceiveNewSession();
                            break;
                        case Constants.USER_NOT_ANSWER:
                            onUserNotAnswer(opponentId);
                            break;
                        case Constants.CALL_REJECT_BY_USER:
                            onCallRejectByUser(opponentId);
                            break;
                        case Constants.RECEIVE_HANG_UP_FROM_USER:
                            onReceiveHangUpFromUser(opponentId);
                            break;
                        case Constants.SESSION_CLOSED:
                            onSessionClosed();
                            break;
                        case Constants.SESSION_START_CLOSE:
                            onSessionStartClose();
                            break;
                        case Constants.START_CONNECT_TO_USER:
                            onStartConnectToUser(opponentId);
                            break;
                        case Constants.CONNECTED_TO_USER:
                            onConnectedToUser(opponentId);
                            break;
                        case Constants.CONNECTION_CLOSED_FOR_USER:
                            onConnectionClosedForUser(opponentId);
                            break;
                        case Constants.DISCONNECTED_FROM_USER:
                            onDisconnectedFromUser(opponentId);
                            break;
                        case Constants.DISCONNECTED_TIMEOUT_FROM_USER:
                            onDisconnectedTimeoutFromUser(opponentId);
                            break;
                        case Constants.CONNECTION_FAILED_WITH_USER:
                            onConnectionFailedWithUser(opponentId);
                            break;
                        case Constants.ERROR:
                            onError(exception);
                            break;
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("call_result");
        // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering
        // broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, with hours taken mod 24. For example,
     * 3725000 ms gives "01:02:05", and 90000000 ms (25 h) shows as "01:00:00".
     */
    public String convertTime(long time){
        long s=time/1000%60;//ms to seconds
        long m=time/(1000*60)%60;//ms to minutes
        long h=time/(1000*60*60)%24;//ms to hours, mod 24

        // Each field is zero-padded to two digits using the default locale's digits.
        String timeval=String.format(Locale.getDefault(),"%02d:%02d:%02d",h,m,s);
        return timeval;
    }


}
