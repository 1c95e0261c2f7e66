/*
 * Drives the question list, question detail and mock-exam screens under Robolectric. Each screen
 * starts from an Intent built by list(), or from a subject extra, and the tests read results back
 * from views, started Intents, dialogs, the exam-record database and saved progress values.
 * Answers and favourites set on a detail screen are expected to show up in the wrong-answer and
 * favourite lists opened afterwards in the same test. Exam tests answer every question through
 * answerAll, confirm the submit dialog, and idle the main looper before reading the result dialog.
 */
package com.evvelin.jxkmy.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelin.jxkmy.JxkmyTestSupport.click;
import static com.evvelin.jxkmy.JxkmyTestSupport.freshApp;
import static com.evvelin.jxkmy.JxkmyTestSupport.login;
import static com.evvelin.jxkmy.JxkmyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvelin.jxkmy.data.JxkmyQuestionData;
import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyExamRecordDao;
import com.evvelin.jxkmy.entity.JxkmyExamRecord;
import com.evvelin.jxkmy.entity.JxkmyQuestion;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * The question list, the question detail and the mock exam.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyQuestionsTest {
    /**
     * JUnit builds a new instance for every test, so this subject-one bank is fetched afresh each
     * time and serves as the expected order, text and ids of the list.
     */
    private final List<JxkmyQuestion> bank = JxkmyQuestionData.jxkmyGetSubject1Questions();

    @Before
    public void setUp() {
        // Every test starts from whatever state freshApp() leaves, because answers, favourites,
        // logins and progress written by one test must not leak into the next.
        freshApp();
    }

    /**
     * setup() drives the activity through create, start and resume, so its views are filled before
     * the caller reads them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Subject and mode travel as int extras; the tests below use mode 1 for the plain list, 4 for
     * wrong answers and 5 for favourites.
     */
    private static Intent list(int subject, int mode) {
        return new Intent().putExtra("jxkmy_extra_subject", subject).putExtra("jxkmy_extra_mode", mode);
    }

    @Test
    public void listShowsOneRowPerQuestionAndARowOpensItsDetail() {
        JxkmyQuestionListActivity list = open(JxkmyQuestionListActivity.class, list(1, 1));
        assertEquals("科目一 - 顺序练习", list.getTitle().toString());
        ListView rows = list.findViewById(R.id.jxkmy_list_question);
        assertEquals(bank.size(), rows.getAdapter().getCount());

        // Asking the adapter with a null convert view builds a fresh row for position 8, which
        // should show the one-based index 9.
        View row = rows.getAdapter().getView(8, null, rows);
        assertEquals("9", ((TextView) row.findViewById(R.id.jxkmy_tv_index)).getText().toString());
        assertEquals(bank.get(8).jxkmyGetQuestion(), ((TextView) row.findViewById(R.id.jxkmy_tv_question)).getText().toString());
        assertEquals("判断", ((TextView) row.findViewById(R.id.jxkmy_tv_type)).getText().toString());
        // An unanswered question keeps its status label hidden.
        assertEquals(View.GONE, row.findViewById(R.id.jxkmy_tv_status).getVisibility());

        // A tap on row 8 starts the detail screen with that question's id and passes on the list's
        // mode unchanged.
        rows.performItemClick(row, 8, 8);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(JxkmyQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bank.get(8).jxkmyGetId(), detail.getIntExtra("jxkmy_extra_question_id", 0));
        assertEquals(1, detail.getIntExtra("jxkmy_extra_mode", 0));
    }

    @Test
    public void listTitlesFollowSubjectAndMode() {
        assertEquals("科目一 - 错题练习", open(JxkmyQuestionListActivity.class, list(1, 4)).getTitle().toString());
        assertEquals("科目四 - 收藏练习", open(JxkmyQuestionListActivity.class, list(4, 5)).getTitle().toString());
        // Subject 2 is expected to get the same title prefix as subject 4.
        assertEquals("科目四 - 章节练习", open(JxkmyQuestionListActivity.class, list(2, 2)).getTitle().toString());
        // An unknown mode of 0 gives an empty title rather than a default.
        assertEquals("", open(JxkmyQuestionListActivity.class, list(1, 0)).getTitle().toString());
    }

    @Test
    public void listAndDetailFollowTheSubjectAndTheWrongAndFavouriteBooks() {
        List<JxkmyQuestion> subject4 = JxkmyQuestionData.jxkmyGetSubject4Questions();
        ListView rows = open(JxkmyQuestionListActivity.class, list(4, 1)).findViewById(R.id.jxkmy_list_question);
        assertEquals(subject4.size(), rows.getAdapter().getCount());
        assertEquals(subject4.get(0).jxkmyGetQuestion(), ((JxkmyQuestion) rows.getAdapter().getItem(0)).jxkmyGetQuestion());
        JxkmyQuestionDetailActivity detail = open(JxkmyQuestionDetailActivity.class,
                list(4, 1).putExtra("jxkmy_extra_question_id", subject4.get(1).jxkmyGetId()));
        // The detail numbers a question by its position in the list it came from, so the second
        // subject-four question shows "2. ".
        assertEquals("2. " + subject4.get(1).jxkmyGetQuestion(), text(detail, R.id.jxkmy_tv_question));

        // Question 2 answered wrongly, question 3 answered wrongly then rightly, question 4 kept.
        detail = open(JxkmyQuestionDetailActivity.class, list(1, 1).putExtra("jxkmy_extra_question_id", bank.get(1).jxkmyGetId()));
        // A wrong answer on bank[1], then Next to bank[2].
        click(detail, R.id.jxkmy_tv_option_a);
        click(detail, R.id.jxkmy_btn_next);
        // On bank[2], a wrong A followed by a right C must leave it out of the wrong book; Next
        // then moves to bank[3], which is favourited.
        click(detail, R.id.jxkmy_tv_option_a);
        click(detail, R.id.jxkmy_tv_option_c);
        click(detail, R.id.jxkmy_btn_next);
        click(detail, R.id.jxkmy_btn_favorite);

        ListView wrong = open(JxkmyQuestionListActivity.class, list(1, 4)).findViewById(R.id.jxkmy_list_question);
        // Only bank[1] remains wrong, which shows that a later right answer removes a question
        // from the wrong list.
        assertEquals(1, wrong.getAdapter().getCount());
        assertEquals(bank.get(1).jxkmyGetId(), ((JxkmyQuestion) wrong.getAdapter().getItem(0)).jxkmyGetId());
        ListView favourites = open(JxkmyQuestionListActivity.class, list(1, 5)).findViewById(R.id.jxkmy_list_question);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(bank.get(3).jxkmyGetId(), ((JxkmyQuestion) favourites.getAdapter().getItem(0)).jxkmyGetId());
        detail = open(JxkmyQuestionDetailActivity.class, list(1, 5).putExtra("jxkmy_extra_question_id", bank.get(3).jxkmyGetId()));
        // In favourite mode the numbering follows the favourite list, so bank[3], the only
        // favourite, shows as "1. ".
        assertEquals("1. " + bank.get(3).jxkmyGetQuestion(), text(detail, R.id.jxkmy_tv_question));
        assertEquals("已收藏", text(detail, R.id.jxkmy_btn_favorite));
    }

    @Test
    public void listRowStatusShowsWhetherTheAnswerWasRight() {
        // The adapter hands out the live question objects, so changing one and asking for its row
        // again shows the new status without reloading.
        JxkmyQuestionListActivity screen = open(JxkmyQuestionListActivity.class, list(1, 1));
        ListView rows = screen.findViewById(R.id.jxkmy_list_question);
        JxkmyQuestion question = (JxkmyQuestion) rows.getAdapter().getItem(0);

        question.jxkmySetUserAnswer("A");
        question.jxkmySetCorrect(false);
        TextView status = rows.getAdapter().getView(0, null, rows).findViewById(R.id.jxkmy_tv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("错误", status.getText().toString());
        question.jxkmySetCorrect(true);
        status = rows.getAdapter().getView(0, null, rows).findViewById(R.id.jxkmy_tv_status);
        assertEquals("正确", status.getText().toString());
    }

    @Test
    public void detailMarksTheChoiceAndExplainsIt() {
        JxkmyQuestion first = bank.get(0);
        JxkmyQuestionDetailActivity detail = open(JxkmyQuestionDetailActivity.class,
                list(1, 1).putExtra("jxkmy_extra_question_id", first.jxkmyGetId()));
        assertEquals("1. " + first.jxkmyGetQuestion(), text(detail, R.id.jxkmy_tv_question));
        assertEquals(View.GONE, detail.findViewById(R.id.jxkmy_tv_explain).getVisibility());

        click(detail, R.id.jxkmy_tv_option_a);
        // A wrong pick of A selects both A and the correct option B, so the right answer is shown
        // next to the wrong choice.
        assertTrue(detail.findViewById(R.id.jxkmy_tv_option_a).isSelected());
        assertTrue(detail.findViewById(R.id.jxkmy_tv_option_b).isSelected());
        assertEquals("答案：B ✗ 回答错误\n\n" + first.jxkmyGetExplain(), text(detail, R.id.jxkmy_tv_explain));

        // Picking again replaces the earlier choice: A is cleared and the explanation switches to
        // the correct-answer text.
        click(detail, R.id.jxkmy_tv_option_b);
        assertFalse(detail.findViewById(R.id.jxkmy_tv_option_a).isSelected());
        assertTrue(text(detail, R.id.jxkmy_tv_explain).startsWith("答案：B ✓ 回答正确"));
    }

    @Test
    public void detailMovesBetweenQuestionsAndFinishesAfterTheLast() {
        JxkmyQuestion last = bank.get(bank.size() - 1);
        JxkmyQuestionDetailActivity detail = open(JxkmyQuestionDetailActivity.class,
                list(1, 1).putExtra("jxkmy_extra_question_id", last.jxkmyGetId() - 1));
        // Answering here makes the explanation visible, so the checks below can show that moving
        // on hides it again.
        click(detail, R.id.jxkmy_tv_option_a);

        click(detail, R.id.jxkmy_btn_next);
        assertEquals(bank.size() + ". " + last.jxkmyGetQuestion(), text(detail, R.id.jxkmy_tv_question));
        // On the last question the Next button reads 完成 instead of moving on.
        assertEquals("完成", text(detail, R.id.jxkmy_btn_next));
        // A true/false question shows only A and B; the explanation of the last choice is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.jxkmy_tv_option_c).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.jxkmy_tv_explain).getVisibility());

        // Previous goes back one, and its number is bank.size() - 1.
        click(detail, R.id.jxkmy_btn_previous);
        assertEquals((bank.size() - 1) + ". " + bank.get(bank.size() - 2).jxkmyGetQuestion(), text(detail, R.id.jxkmy_tv_question));
        click(detail, R.id.jxkmy_btn_next);
        // 完成 on the last question can be tapped, and it closes the page.
        assertTrue(detail.findViewById(R.id.jxkmy_btn_next).isEnabled());
        click(detail, R.id.jxkmy_btn_next);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailFavouriteTogglesAndItsLabelFollowsTheQuestion() {
        JxkmyQuestionDetailActivity detail = open(JxkmyQuestionDetailActivity.class, list(1, 1));

        click(detail, R.id.jxkmy_btn_favorite);
        assertEquals("已收藏", text(detail, R.id.jxkmy_btn_favorite));
        click(detail, R.id.jxkmy_btn_next);
        assertEquals("收藏", text(detail, R.id.jxkmy_btn_favorite));
        click(detail, R.id.jxkmy_btn_previous);
        assertEquals("已收藏", text(detail, R.id.jxkmy_btn_favorite));
        click(detail, R.id.jxkmy_btn_favorite);
        assertEquals("收藏", text(detail, R.id.jxkmy_btn_favorite));
    }

    /** Answers every question of the subject's exam, the first wrongOnes wrongly; returns the submit dialog. */
    private static AlertDialog answerAll(JxkmyExamActivity exam, List<JxkmyQuestion> bank, int wrongOnes) {
        // Indexed by answer letter: A is 0 through D is 3.
        int[] options = {R.id.jxkmy_tv_option_a, R.id.jxkmy_tv_option_b, R.id.jxkmy_tv_option_c, R.id.jxkmy_tv_option_d};
        for (int i = 0; i < bank.size(); i++) {
            // The question view shows "N. text", so the number's digits plus the two characters ".
            // " are cut off; question 12 drops "12. ", which is 4 characters.
            String question = text(exam, R.id.jxkmy_tv_question).substring(String.valueOf(i + 1).length() + 2);
            // Each answer is found by matching text instead of by index, so the test does not
            // depend on the order the exam shows the questions in.
            int answer = answerOf(bank, question).charAt(0) - 'A';
            // No Next is clicked, so each answer is expected to move the exam on. A wrong pick
            // maps the letter with (answer + 1) % 2, always a different option: A goes to B, B to
            // A, C to B and D to A.
            click(exam, options[i < wrongOnes ? (answer + 1) % 2 : answer]);
        }
        // Answering the last question is expected to open the submit confirmation, which is the
        // latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<JxkmyQuestion> bank() {
        return JxkmyQuestionData.jxkmyGetSubject1Questions();
    }

    private static String answerOf(List<JxkmyQuestion> bank, String question) {
        for (JxkmyQuestion q : bank) {
            if (q.jxkmyGetQuestion().equals(question)) {
                return q.jxkmyGetAnswer();
            }
        }
        // A shown text that matches no question in the bank fails the test and names that text.
        throw new AssertionError(question);
    }

    @Test
    public void examCountsDownMovesOnAndSavesThePassingResult() {
        login(501, "考生");
        JxkmyExamActivity exam = open(JxkmyExamActivity.class, new Intent().putExtra("jxkmy_extra_subject", 1));
        // Advances the main looper one second, so a timer starting at 45:00 shows 44:59 or 44:58,
        // depending on how the ticks fall.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(exam, R.id.jxkmy_tv_timer).matches("44:5[89]"));
        // Progress counts from 1 over the size of the subject-one bank.
        assertEquals("1/" + bank().size(), text(exam, R.id.jxkmy_tv_progress));

        AlertDialog submit = answerAll(exam, bank(), 0);
        assertEquals("已答题：" + bank().size() + "/" + bank().size() + "\n确定提交吗？",
                ((TextView) submit.findViewById(android.R.id.message)).getText().toString());
        // Confirming submits the exam; idling lets the posted result dialog appear.
        submit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // All answers right gives a score of 100 and a pass.
        assertEquals("考试得分：100\n正确题数：" + bank().size() + "\n考试结果：及格",
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        JxkmyExamRecordDao dao = new JxkmyExamRecordDao(JxkmyDatabaseHelper.jxkmyGetInstance(exam));
        // The new record is taken as the last one for user 501 and subject 1, the account set by
        // login above.
        List<JxkmyExamRecord> records = dao.jxkmyQueryBySubject(501, 1);
        JxkmyExamRecord saved = records.get(records.size() - 1);
        assertEquals(100, saved.jxkmyGetScore());
        assertEquals(bank().size(), saved.jxkmyGetTotalCount());
        // The saved duration is expected to be one or two seconds, matching the time the looper
        // was advanced plus tick rounding.
        assertTrue(saved.jxkmyGetExamTime().matches("0分[12]秒"));
        // Subject-one progress is stored as the number of correct answers.
        assertEquals(bank().size(), JxkmySPUtil.jxkmyGetInt("jxkmy_subject1_progress", 0));

        // The result dialog's negative button closes the exam screen once the looper runs.
        result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void examScoreBelowNinetyFails() {
        login(502, "考生");
        JxkmyExamActivity exam = open(JxkmyExamActivity.class, new Intent().putExtra("jxkmy_extra_subject", 4));
        List<JxkmyQuestion> subject4 = JxkmyQuestionData.jxkmyGetSubject4Questions();
        // The subject-4 extra makes the exam use the subject-4 bank, so its progress total is that
        // bank's size.
        assertEquals("1/" + subject4.size(), text(exam, R.id.jxkmy_tv_progress));

        // The subject-4 exam draws from the subject-4 bank: 9 of 10 right is 90, 8 is 80.
        answerAll(exam, subject4, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) result.findViewById(android.R.id.message)).getText().toString()
                .equals("考试得分：80\n正确题数：8\n考试结果：不及格"));
        // Subject-four progress also stores the correct count, here 8, even though the exam was
        // failed.
        assertEquals(8, JxkmySPUtil.jxkmyGetInt("jxkmy_subject4_progress", 0));
    }
}
