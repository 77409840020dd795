/*
 * Builds each question page in instantiateItem: the question text, one radio button per answer,
 * left and right arrows, and a submit button. Pages are preselected from answerListData, matched
 * by index. Arrow clicks call QuestionsFragment's static navigation only when some answer is
 * checked. Submit on the last page asks for confirmation, then submitQuestion posts finalAnswer
 * through NetworkAPI.publishAnswer. On success it stores "submitquestions" as true and opens
 * UserProfile.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.UserProfile;
import com.galbeto.chatoneplus.fragments.QuestionsFragment;
import com.galbeto.chatoneplus.models.AnswerModel;
import com.galbeto.chatoneplus.models.QuestionModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager of questions, one page per question with a radio button per answer. Selections are kept
 * in the static finalAnswer, one per question, which each new adapter empties.
 */
public class QuestionAdapter extends PagerAdapter {

    private static final String TAG = "QuestionAdapter";
    /**
     * Static, emptied by each new adapter: a radio click replaces the entry for its question, or
     * appends one for a question not answered yet.
     */
    public static ArrayList<QuestionModel> finalAnswer = new ArrayList<QuestionModel>();
    QuestionsFragment questionsFragment;
    /**
     * answerButton, answerList, answerListSize and i are overwritten by every page build. The
     * click listeners capture the final pos and answerModel instead, so each button keeps its own
     * answer.
     */
    RadioButton[] answerButton;
    private Context context;
    ArrayList<AnswerModel> answerList = new ArrayList<>();
    private Activity activity;
    private ArrayList<QuestionModel> list;
    private View currentView;
    /**
     * Reset to -1 on every page build and set to the clicked answer's index. Because the ViewPager
     * builds neighbouring pages ahead, it holds whichever of those events happened last.
     */
    public int selectedRadioPosition = -1;
    int answerListSize;
    private NetworkAPI networkAPI;
    String userId;
    SharedPreferences.Editor editor;
    int i;
    private SharedPreferences pref;
    String facebookId = "";
    public ArrayList<AnswerModel> selectedListA;
    ArrayList<AnswerModel> answerListData;
    QuestionModel questionModel;
    private int questionPosition;

    /**
     * Clears the static finalAnswer, so selections from an earlier adapter are dropped.
     */
    public QuestionAdapter(Activity activity, ArrayList<QuestionModel> list, ArrayList<AnswerModel> answerListData, QuestionsFragment questionsFragment) {
        this.activity = activity;
        this.list = list;
        this.answerListData = answerListData;
        this.context = activity;
        this.questionsFragment = questionsFragment;
        networkAPI = new NetworkAPI(context, activity);
        finalAnswer.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        selectedRadioPosition = -1;

        final Holder holder = new Holder();
        View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.question_item, null);

        holder.txtQuestion = (TextView) v.findViewById(R.id.txtQuestionItemQuestion);
        holder.radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupQuestionItem);
        holder.submit = (Button) v.findViewById(R.id.btnQustionItemSubmit);
        holder.ivQuestionIndicatorLeft = (ImageView) v.findViewById(R.id.ivQuestionIndicatorLeft);
        holder.ivQuestionIndicatorRight = (ImageView) v.findViewById(R.id.ivQuestionIndicatorRight);
        final QuestionModel model = list.get(position);


        holder.txtQuestion.setText(model.getQuestion());

        // The editor is used later by submitQuestion to store the success flag.
        pref = PreferenceManager.getInstance(activity);
        editor = pref.edit();

        answerList = list.get(position).getAnswermod();
        answerListSize = answerList.size();
        Log.w(TAG, "ANSWER SIZE:" + answerListSize);

        answerButton = new RadioButton[answerListSize];
        i = 0;
        while (i < answerListSize) {

            Log.w(TAG, "ANSWER SIZE:" + answerListSize);
            final AnswerModel answerModel = answerList.get(i);
            answerButton[i] = (RadioButton) activity.getLayoutInflater().inflate(R.layout.radiobutton, null);

            answerButton[i].setText(answerModel.getAnswer());
            Log.w("button", "set " + answerModel.getAnswerId());
            // The answer id becomes the button's view id, so getCheckedRadioButtonId returns the
            // chosen answer's id. -1 is RadioGroup's value for no selection. A checked id of 0
            // makes the arrow and submit handlers skip navigation.
            answerButton[i].setId(answerModel.getAnswerId());
            // Preselection assumes answerListData lines up with list by index. For example,
            // question 5 at index 2, with answerListData[2] holding questionid 5 and answer "yes",
            // checks the button whose text is "Yes". A shorter answerListData throws
            // IndexOutOfBoundsException, which is logged, and that page gets no preselection.
            // Preselected answers are not added to finalAnswer; only a click adds them.
            if (answerListData != null && answerListData.size() > 0)
                try {
                    if (list.get(position).getQuestionId() == answerListData.get(position).getQuestionid()) {
                        String answer = answerModel.getAnswer();
                        Log.e("beforeanswerid", "=" + answerListData.get(position).getAnswer());
                        if (answer.equalsIgnoreCase(answerListData.get(position).getAnswer())) {
                            Log.e("beforeanswerid", "=" + answerListData.get(position).getAnswer());
                            answerButton[i].setChecked(true);

                        }
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }


            final int pos = i;
            answerButton[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        selectedRadioPosition = pos;

                        Log.w(TAG, "selected postion:" + selectedRadioPosition + " and " + position);
                        questionModel = new QuestionModel();
                        questionModel.setQuestionId(list.get(position).getQuestionId());
                        // The answer id is stored as a string, for example 12 becomes "12".
                        questionModel.setAnswerid(answerModel.getAnswerId() + "");
                        Log.w(TAG, "selected answerid:" + answerModel.getAnswerId() + "");
                        for (int k = 0; k < finalAnswer.size(); k++) {
                            if (finalAnswer.get(k).getQuestionId() == questionModel.getQuestionId()) {
                                finalAnswer.remove(k);
                                break;
                            }
                        }
                        finalAnswer.add(questionModel);

                    } catch (ArrayIndexOutOfBoundsException e) {

                    }


                }
            });
            // RadioGroup.addView notices a button that is already checked, so a preselected answer
            // counts as the group's checked id.
            holder.radioGroup.addView(answerButton[i]);

            i++;
        }
        // When the page is built, submit replaces the right arrow only on the last page, and only
        // when an answer is already checked there.
        int selectedAnswerId = holder.radioGroup.getCheckedRadioButtonId();

        if ((position == (list.size() - 1)) && (selectedAnswerId != -1)) {
            holder.submit.setVisibility(View.VISIBLE);
            holder.ivQuestionIndicatorRight.setVisibility(View.GONE);
        }

        // The first page has no previous page, so its left arrow is hidden.
        if (position == 0)
            holder.ivQuestionIndicatorLeft.setVisibility(View.GONE);


        // Going back also requires a checked answer on this page; without one a toast is shown
        // instead.
        holder.ivQuestionIndicatorLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectedAnswerId = holder.radioGroup.getCheckedRadioButtonId();
                if (selectedAnswerId == -1) {
                    Toast.makeText(activity, "You must select at least one option.", Toast.LENGTH_SHORT).show();

                } else if (!(selectedAnswerId == 0)) {
                    QuestionsFragment.questionIndicatorLeft();
                }
            }
        });

        holder.ivQuestionIndicatorRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.w("submit", "submit " + QuestionsFragment.pager.getCurrentItem() + "list size =" + list.size());
                int selectedAnswerId = holder.radioGroup.getCheckedRadioButtonId();
                // Uses the pager's current item rather than the captured position, and shows
                // submit once the last page has an answer checked.
                if (((QuestionsFragment.pager.getCurrentItem()) == list.size() - 1) && (selectedAnswerId != -1)) {
                    holder.submit.setVisibility(View.VISIBLE);
                    holder.ivQuestionIndicatorRight.setVisibility(View.GONE);
                }

                if (selectedAnswerId == -1) {
                    Toast.makeText(activity, "You must select at least one option.", Toast.LENGTH_SHORT).show();

                } else if (!(selectedAnswerId == 0)) {
                    QuestionsFragment.questionIndicatorRight();
                }
            }
        });

        holder.submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.w("submit", "submit " + QuestionsFragment.pager.getCurrentItem() + "list size =" + list.size());
                int selectedAnswerId = holder.radioGroup.getCheckedRadioButtonId();
                // On the last page with an answer, the dialog's Yes runs submitQuestion and No
                // returns to the first page. Execution then falls through to the check below, so
                // questionIndicatorRight is also called while the dialog is open.
                if (((QuestionsFragment.pager.getCurrentItem()) == list.size() - 1) && (selectedAnswerId != -1)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Questions");
                    builder.setMessage("Thank you for your answers. Are you sure want to proceed?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            submitQuestion();

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                            QuestionsFragment.pager.setCurrentItem(0);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();


                }

                if (selectedAnswerId == -1) {
                    Toast.makeText(activity, "You must select at least one option.", Toast.LENGTH_SHORT).show();

                } else if (!(selectedAnswerId == 0)) {
                    QuestionsFragment.questionIndicatorRight();
                }
            }

        });
        ((ViewPager) collection).addView(v);

        // The pager's tag and currentView are replaced by every page build, so they refer to the
        // last page built, not necessarily the one shown.
        collection.setTag(holder);
        currentView = v;
        return v;
    }

    /**
     * A JSONException is swallowed and nothing is sent. A false result leaves the user on the
     * questions with no message.
     */
    public void submitQuestion() {
        try {
            // Sends everything in finalAnswer, one entry per answered question.
            JSONObject jsonObject = QuestionsFragment.createAnswersJson(finalAnswer);
            Log.w("####", "###" + jsonObject.toString());
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            paramsHashMap.put("user_ans", jsonObject.toString());
            networkAPI.publishAnswer(paramsHashMap, new NetworkAPI.onCompleteAnswerQA() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(boolean result) {
                    if (result) {
                        // commit writes the flag synchronously before UserProfile starts and this
                        // activity finishes.
                        editor.putBoolean("submitquestions", true).commit();

                        Intent intent = new Intent(activity, UserProfile.class);

                        activity.startActivity(intent);
                        activity.finish();
                    }

                }
            });


        } catch (JSONException e) {
        }


    }

    /**
     * Removes the page view that instantiateItem added and returned.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }

    class Holder {
        TextView txtQuestion;
        RadioGroup radioGroup;

        Button submit;
        ImageView ivQuestionIndicatorLeft, ivQuestionIndicatorRight;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so identity comparison is enough.
        return view == object;
    }

}
