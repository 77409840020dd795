/*
 * Tests the questionnaire page (QuestionsFragment) inside UserProfile for a user whose
 * submitquestions flag is false. QuestionsFragment.pager is a static field. The tests wait for it
 * to change to a new ViewPager with an adapter, which shows that a fresh fragment has loaded. The
 * first test seeds one server answer and builds the screen twice to check that answers are
 * restored. It then checks that moving either way needs a choice, answers every question, submits,
 * and compares the stored answers with the radio labels. The second test cuts the network and
 * expects a toast and a finished screen.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.UserProfile;
import com.galbeto.chatoneplus.adapters.QuestionAdapter;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragmentTest extends AppTestCase {

    /**
     * The toast shown when an arrow is pressed on a question with no option checked.
     */
    private static final String NEED_CHOICE = "You must select at least one option.";

    private static SharedPreferences pref() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A user who has not submitted the questionnaire yet, opening their profile. */
    private String newUser() throws Exception {
        String userId = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        signInAs(userId, "Ann Lee");
        // With this flag false, the profile treats the questionnaire as not yet submitted. The
        // submit test later expects it to become true.
        pref().edit().putBoolean("submitquestions", false).commit();
        return userId;
    }

    /** The pager page showing the given question. */
    private static View page(String question) {
        ViewPager pager = QuestionsFragment.pager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txtQuestionItemQuestion)).getText().toString().equals(question)) {
                return page;
            }
        }
        throw new AssertionError("no page for " + question);
    }

    /**
     * Clicks the radio child at the given index, counting from zero.
     */
    private static void choose(View page, int index) {
        ((RadioGroup) page.findViewById(R.id.radioGroupQuestionItem)).getChildAt(index).performClick();
    }

    @Test
    public void questionnaireShowsEarlierAnswersNeedsChoicesAndSubmits() throws Exception {
        String userId = newUser();
        // finalAnswer is static and outlives a single test, so it is emptied first.
        QuestionAdapter.finalAnswer.clear();
        // Seeds a stored answer (answerid 2 for questionid 1) for this user through the server.
        post("insert_answer", "user_ans", "{\"userid\":\"" + userId + "\",\"timestamp\":\"1\","
                + "\"answers\":[{\"answerid\":\"2\",\"questionid\":\"1\"}]}");
        // The same question text can appear on several rows, so the texts are deduplicated while
        // keeping their server order.
        List<String> questions = new ArrayList<>();
        JSONArray rows = post("get_question").getJSONArray("questions_answers");
        for (int i = 0; i < rows.length(); i++) {
            if (!questions.contains(rows.getJSONObject(i).getString("question"))) {
                questions.add(rows.getJSONObject(i).getString("question"));
            }
        }

        // An earlier visit that changed the first answer and left without submitting.
        ViewPager none = QuestionsFragment.pager;
        Robolectric.buildActivity(UserProfile.class).setup();
        // The old pager reference tells whether a new fragment has replaced it. The adapter check
        // waits until that new fragment's pages exist.
        idleUntil(() -> QuestionsFragment.pager != none && QuestionsFragment.pager.getAdapter() != null);
        settle();
        choose(page(questions.get(0)), 0);
        ViewPager earlier = QuestionsFragment.pager;
        pref().edit().putBoolean("submitquestions", false).commit(); // the earlier answers had set it

        // This second screen shows how answers are restored when the user comes back.
        UserProfile screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        ViewPager profilePages = screen.findViewById(R.id.pagerUserProfile);
        // The profile's first pager page must be the questionnaire.
        assertTrue(((FragmentPagerAdapter) profilePages.getAdapter()).getItem(0) instanceof QuestionsFragment);
        idleUntil(() -> QuestionsFragment.pager != earlier && QuestionsFragment.pager.getAdapter() != null);
        settle();
        ViewPager pager = QuestionsFragment.pager;
        assertEquals(questions.size(), pager.getAdapter().getCount());
        // gotoNext is static and moves the current pager forward one page. The test then goes back
        // to page 0.
        QuestionsFragment.gotoNext();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        View first = page(questions.get(0));
        // The first question shows the seeded answerid 2 as its checked radio id, so its right
        // arrow advances.
        assertEquals(2, ((RadioGroup) first.findViewById(R.id.radioGroupQuestionItem)).getCheckedRadioButtonId());
        first.findViewById(R.id.ivQuestionIndicatorRight).performClick();
        assertEquals(1, pager.getCurrentItem());

        View second = page(questions.get(1));
        second.findViewById(R.id.ivQuestionIndicatorRight).performClick();
        assertEquals(NEED_CHOICE, ShadowToast.getTextOfLatestToast());
        // Reset so the left-arrow check sees a new toast, not the one from the right arrow.
        ShadowToast.reset();
        second.findViewById(R.id.ivQuestionIndicatorLeft).performClick();
        assertEquals(NEED_CHOICE, ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());

        // Picks the second option on each remaining page. On the last page the right arrow has no
        // page to move to, which is why the current item stays at size - 1.
        for (int q = 1; q < questions.size(); q++) {
            View page = page(questions.get(q));
            choose(page, 1);
            page.findViewById(R.id.ivQuestionIndicatorRight).performClick();
        }
        View last = page(questions.get(questions.size() - 1));
        assertEquals(questions.size() - 1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnQustionItemSubmit).getVisibility());

        pref().edit().putBoolean("submitquestions", false).commit(); // the earlier answers had set it
        last.findViewById(R.id.btnQustionItemSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful submit sets the flag, restarts UserProfile and finishes this screen.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(pref().getBoolean("submitquestions", false));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The server returns one answer per question in question order. The first is the seeded
        // one, and each later one must equal the label of that page's second option.
        JSONArray answers = post("user_answer", "userid", userId).getJSONArray("user_ans");
        assertEquals(questions.size(), answers.length());
        assertEquals("Dating", answers.getJSONObject(0).getString("answer"));
        for (int q = 1; q < questions.size(); q++) {
            String given = answers.getJSONObject(q).getString("answer");
            assertEquals(((TextView) ((ViewGroup) page(questions.get(q)).findViewById(R.id.radioGroupQuestionItem))
                    .getChildAt(1)).getText().toString(), given);
        }
    }

    @Test
    public void offlineQuestionnaireToastsAndCloses() throws Exception {
        // Needs the submitquestions flag false so the questionnaire page loads and checks the
        // connection.
        newUser();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        UserProfile screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        settle();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
