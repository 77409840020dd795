/*
 * Loads a user's stored answers and then the question list from the server, and shows one question
 * per page in a ViewPager. When offline, onCreateView closes the host activity. Otherwise
 * getAnswers runs, and its callback starts getQuestionData, whose callback groups the returned
 * rows into questions and builds a QuestionAdapter from both lists. The pager, question list and
 * user id are static, so the static helpers gotoNext, the indicator methods and createAnswersJson
 * can reach them without an instance. These fields hold whatever the most recent onCreateView and
 * callbacks stored.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.QuestionAdapter;
import com.galbeto.chatoneplus.models.AnswerModel;
import com.galbeto.chatoneplus.models.QuestionModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * A later instance's onCreateView overwrites these shared values.
     */
    public static ViewPager pager;
    public static ArrayList<QuestionModel> list;
    public static String userId;
    private Context context;
    private NetworkAPI networkAPI;
    private SharedPreferences pref;
    private View rootView;
    private Activity activity;
    private ProgressBar progressBar;
    private ArrayList<AnswerModel> answerList;

    SharedPreferences.Editor editor;

    private static final String TAG = "QuestionsFragment";
    private Button btnClose;
    private QuestionAdapter adapter;


    /**
     * page and title are ignored.
     */
    public static QuestionsFragment newInstance(int page, String title) {
        QuestionsFragment fragmentFirst = new QuestionsFragment();
        return fragmentFirst;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_questionaire, container, false);
        activity = getActivity();
        context = getActivity();
        pref = PreferenceManager.getInstance(activity);
        editor = pref.edit();
        // userId is static, so the value set here is the one createAnswersJson uses, even when
        // it is called from another object.
        userId = pref.getString("user_id", "");
        networkAPI = new NetworkAPI(context, activity);
        pager = (ViewPager) rootView.findViewById(R.id.pagerQuestions);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressquestnload);

        list = new ArrayList<>();
        answerList = new ArrayList<AnswerModel>();
        // When offline, no request is made and the pager never gets an adapter before the activity
        // finishes.
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
            activity.finish();

        } else {
            getAnswers();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getActivity();
    }

    private void getAnswers() {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("userid", userId);
        networkAPI.getuserAnswers(paramsHashMap, new NetworkAPI.onCompletegetAns() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onComplete(ArrayList<AnswerModel> result) {
                Log.w("QuestionModel", "result" + result.size());
                // getQuestionData is started before answerList is set from result. The adapter
                // therefore gets these answers only if this assignment runs before the question
                // callback fires.
                getQuestionData();
                answerList = result;
                if (result != null && result.size() > 0) {
                    // submitquestions is set to true when at least one answer comes back. It is
                    // never reset to false here.
                    editor.putBoolean("submitquestions", true).commit();
                }
            }


        });
    }


    private void getQuestionData() {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        networkAPI.getQuestionAnswers(paramsHashMap, new NetworkAPI.onCompletefetchQA() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ArrayList<QuestionModel> result) {
                Log.w("QuestionModel", "result" + result.size());

                progressBar.setVisibility(View.GONE);
                // The adapter receives answerList, which was assigned in the answers callback
                // before this second request was started. The static list holds the questions
                // that gotoNext pages through.
                list = filterListData(result);
                adapter = new QuestionAdapter(activity, list, answerList, QuestionsFragment.this);
                pager.setAdapter(adapter);
                pager.setOnPageChangeListener(QuestionsFragment.this);
                // filterListData runs a second time here only to count the questions. The limit is
                // count minus one, which keeps every page alive: 6 questions give a limit of 5.
                // ViewPager treats values below 1 as 1, so one question gives 1.
                pager.setOffscreenPageLimit(filterListData(result).size() - 1);

            }
        });
    }

    /**
     * Each row of result is one question and answer pair. Rows (q1,a1), (q1,a2) and (q2,a3) become
     * two questions in server order, with q1 holding answers a1 and a2. Both loops run over every
     * row, so the work grows with the square of the row count.
     */
    public ArrayList<QuestionModel> filterListData(ArrayList<QuestionModel> result) {
        ArrayList<QuestionModel> questionModelArrayList = new ArrayList<>();
        for (int counter = 0; counter < result.size(); counter++) {
            QuestionModel questionModel = result.get(counter);
            questionModelArrayList.add(questionModel);
            ArrayList<AnswerModel> answerModelArrayList = new ArrayList<>();
            for (int innercounter = 0; innercounter < result.size(); innercounter++) {
                QuestionModel questionModelInner = result.get(innercounter);
                if (questionModel.getQuestionId() == questionModelInner.getQuestionId()) {
                    // answerid is parsed with Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException out of the callback.
                    AnswerModel answerModel = new AnswerModel(Integer.parseInt(questionModelInner.getAnswerid()),
                            questionModelInner.getAnswer());

                    answerModelArrayList.add(answerModel);
                }
            }

            // Every row with the same question id gets its own full answer list, but only the
            // first of those rows is kept below.
            questionModel.setAnswermod(answerModelArrayList);
        }
        // Removes duplicates by question id, keeping the first occurrence and the original order.
        ArrayList<QuestionModel> questionModelArrayListNew = new ArrayList<>();
        for (int counter = 0; counter < questionModelArrayList.size(); counter++) {
            if (!hasId(questionModelArrayList.get(counter).getQuestionId(), questionModelArrayListNew)) {
                questionModelArrayListNew.add(questionModelArrayList.get(counter));
            }
        }

        Log.w("QuestionModel", "result" + questionModelArrayListNew.size());
        return questionModelArrayListNew;
    }

    private boolean hasId(int questionId, ArrayList<QuestionModel> questionModelArrayList) {
        for (int innerCounter = 0; innerCounter < questionModelArrayList.size(); innerCounter++) {
            if (questionId == questionModelArrayList.get(innerCounter).getQuestionId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public static void questionIndicatorLeft() {
        // ViewPager clamps out-of-range indices, so on the first page this stays at 0.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    public static void questionIndicatorRight() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * Builds the upload body: {userid, timestamp in epoch milliseconds as a string, answers:
     * [{answerid, questionid}, ...]}, with one entry per item in answers.
     */
    public static JSONObject createAnswersJson(ArrayList<QuestionModel> answers) throws JSONException {

        // The timestamp is epoch milliseconds, written as a decimal string.
        Long time = System.currentTimeMillis();
        String tm = time.toString();

        JSONObject jResult = new JSONObject();
        // putOpt skips a null value. userId is null until onCreateView has run once, and in that
        // case no userid key is written.
        jResult.putOpt("userid", userId);
        jResult.putOpt("timestamp", tm);

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {

            JSONObject jAnswer = new JSONObject();
            jAnswer.put("answerid", answers.get(i).getAnswerid());
            jAnswer.put("questionid", answers.get(i).getQuestionId());
            jArray.put(jAnswer);
        }
        jResult.put("answers", jArray);
        return jResult;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public static void gotoNext() {
        // This test holds on every valid page. On the last page ViewPager clamps the index, so
        // with 5 questions index 4 stays at 4.
        if (list.size() > pager.getCurrentItem()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

}
