/*
 * Drives the study screens: LeanExamActivity's banner and subject buttons, and GkDtActivity's quiz
 * of question sets. The first two tests load sets by subject name through the activity itself. The
 * two grading tests instead hand a JSON reply straight to response, tap options, submit and read
 * the score from the dialog. The score line gives the sub-questions answered right out of all of
 * them, with the rate to two decimals.
 */
package com.norvinix.collegeex.activity.lean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.EditSixTblActivity;
import com.norvinix.collegeex.activity.sgj.TimeMachineActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: study cards and quiz; the grading rules of MyLeanExamBean. */
public class StudyQuizTest extends AppTestBase {

    @Test
    public void bannerSubjectQuizSubmitAndNextSet() {
        LeanExamActivity lean = start(LeanExamActivity.class);
        // The first banner click is expected to open EditSixTblActivity and, after 1.5 s of looper
        // time, the next click TimeMachineActivity.
        View banner = lean.findViewById(R.id.banner);
        click(banner);
        assertEquals(EditSixTblActivity.class.getName(), nextStarted(lean).getComponent().getClassName());
        // Advancing the main looper's clock runs the banner's timed change without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(banner);
        assertEquals(TimeMachineActivity.class.getName(), nextStarted(lean).getComponent().getClassName());

        click(findByText(lean.getWindow().getDecorView(), "语文"));
        GkDtActivity a = start(GkDtActivity.class, nextStarted(lean));
        LinearLayout questions = a.findViewById(R.id.gk_sj_dt_line);
        waitUntil(() -> questions.getChildCount() > 0);
        assertTrue(screenText(a).contains("文中油菜花是什么颜色？"));

        // Next set before submitting asks first; confirming loads a new set.
        View firstSet = questions.getChildAt(0);
        click(a, R.id.gk_sj_tg_button);
        assertTrue(dialogText().contains("本轮答题未结束"));
        press(DialogAction.POSITIVE);
        // Comparing the first child with the one saved before makes the wait pass only once the
        // list holds a new set's views.
        waitUntil(() -> questions.getChildCount() > 0 && questions.getChildAt(0) != firstSet);

        // The dialog is expected to report 4 questions with 3 right: 3 / 4 = 75.00%.
        for (String option : new String[]{"B.金黄色", "A.翻土、播种", "A.农民", "D.孩子", "A.迫不急待"}) tap(a, option);
        click(a, R.id.gk_sj_tj_button);
        // Passing dialogText as the assertion message shows the real text when the check fails.
        assertTrue(dialogText(), dialogText().contains("本轮答题共计4小题.本次答对3小题.正确率:75.00%"));
        press(DialogAction.POSITIVE);

        // The answer panel's entries jump to their question group.
        LinearLayout panel = a.findViewById(R.id.gk_sj_ckda_line);
        ScrollView scroll = a.findViewById(R.id.gk_sj_nr_scr);
        // The group 2 entry scrolls to the top of the view tagged line2, limited to the furthest
        // scroll the content allows: min(top, content height - viewport height). For example, top
        // 1200 with heights 1500 and 800 gives 700.
        click(findByText(panel, "题2:C"));
        int group2 = questions.findViewWithTag("line2").getTop();
        assertTrue(scroll.getScrollY() > 0);
        assertEquals(Math.min(group2, questions.getHeight() - scroll.getHeight()), scroll.getScrollY());
        // Group 1's offset is smaller, so the scroll moves back up and lands exactly on its top.
        click(findByText(panel, "题1.1:B"));
        assertEquals(questions.findViewWithTag("line1").getTop(), scroll.getScrollY());

        // Once submitted, the next set loads without asking.
        View secondSet = questions.getChildAt(0);
        // After submitting, the next-set button loads at once, and the answer panel is hidden for
        // the new set.
        click(a, R.id.gk_sj_tg_button);
        waitUntil(() -> questions.getChildCount() > 0 && questions.getChildAt(0) != secondSet);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void subjectWithoutQuestionsShowsNoDataPane() {
        LeanExamActivity lean = start(LeanExamActivity.class);
        click(findByText(lean.getWindow().getDecorView(), "数学"));
        GkDtActivity a = start(GkDtActivity.class, nextStarted(lean));
        // The no-data pane becomes visible for a subject with no sets, while the question list and
        // bottom bar stay hidden.
        waitUntil(() -> a.findViewById(R.id.gk_sj_nodata_line).getVisibility() == View.VISIBLE);
        assertTrue(screenText(a).contains("该科目暂时没有试题"));
        assertEquals(View.GONE, a.findViewById(R.id.gk_sj_dt_line).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gk_sj_bottom_line).getVisibility());
    }

    /** 2 right of 3 is 66.67%; multi-choice counts in any tap order; unanswered never counts. */
    @Test
    public void gradingOfASet() throws Exception {
        GkDtActivity a = start(GkDtActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GkDtActivity.class).putExtra("name", "测试"));
        // Three groups of one question each are fed in by hand, so grading runs without a request.
        // org.json's parser accepts the unquoted keys and single-quoted strings used here.
        a.response(new JSONObject("{status:1,list:["
                + "{resContext:'',tms:[{answers:'B',question:'q1',imgs:'',option_a:'a1',option_b:'b1',option_c:'c1',option_d:'d1'}]},"
                + "{resContext:'',tms:[{answers:'AD',question:'q2',imgs:'',option_a:'a2',option_b:'b2',option_c:'c2',option_d:'d2'}]},"
                + "{resContext:'',tms:[{answers:'C',question:'q3',imgs:'',option_a:'a3',option_b:'b3',option_c:'c3',option_d:'d3'}]}]}"));
        settle();
        // For the asserted 2 of 3: q1 gets A then B, leaving B, which is right. q2 gets D then A,
        // giving AD in the other order, also right. q3 is never answered, so 2 / 3 = 66.67%.
        for (String option : new String[]{"A.a1", "B.b1", "D.d2", "A.a2"}) tap(a, option);
        click(a, R.id.gk_sj_tj_button);
        assertTrue(dialogText(), dialogText().contains("本轮答题共计3小题.本次答对2小题.正确率:66.67%"));
    }

    /** A reading group's sub-questions 1 and 10 are graded apart. */
    @Test
    public void gradingOfTenSubQuestions() throws Exception {
        GkDtActivity a = start(GkDtActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GkDtActivity.class).putExtra("name", "测试"));
        StringBuilder tms = new StringBuilder();
        // Ten sub-questions in one group, each with answer A. Option A of the first reads A.a1 and
        // of the tenth A.a10, so the single tap below matches sub-question 1 alone: 1 / 10 =
        // 10.00%.
        for (int i = 1; i <= 10; i++) {
            tms.append(i > 1 ? "," : "").append("{answers:'A',question:'q").append(i).append("',imgs:'',option_a:'a")
                    .append(i).append("',option_b:'b',option_c:'c',option_d:'d'}");
        }
        a.response(new JSONObject("{status:1,list:[{resContext:'阅读下面的短文',tms:[" + tms + "]}]}"));
        settle();
        tap(a, "A.a1");
        click(a, R.id.gk_sj_tj_button);
        assertTrue(dialogText(), dialogText().contains("本轮答题共计10小题.本次答对1小题.正确率:10.00%"));
    }

    private static void tap(Activity a, String text) {
        // The search is limited to the question list, so matching text elsewhere on screen is not
        // tapped.
        click(findByText(a.findViewById(R.id.gk_sj_dt_line), text));
    }

    /**
     * Clicks a button of the latest dialog, then settles so the work it starts has run before the
     * next check.
     */
    private static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        settle();
    }
}
