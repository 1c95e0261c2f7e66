/*
 * Runs a timed mock driving-theory exam. It picks a random set of questions for the subject passed
 * in the Intent, shows them one at a time, and grades them when the user submits or the countdown
 * ends. onCreate must read the Intent before it builds the exam and starts the timer, because the
 * subject sets both the question count and the minutes allowed. Each option tap stores the answer
 * on the current question object and moves straight to the next question. The last answer, the
 * submit button and the back key go through a confirmation dialog, while timer expiry goes
 * straight to jxkmySubmitExam. That method scores the list, saves a record to the database and
 * shared preferences, and shows a result dialog that closes the screen.
 */
package com.evvelin.jxkmy.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.data.JxkmyQuestionData;
import com.evvelin.jxkmy.database.JxkmyDatabaseHelper;
import com.evvelin.jxkmy.database.JxkmyExamRecordDao;
import com.evvelin.jxkmy.entity.JxkmyExamRecord;
import com.evvelin.jxkmy.entity.JxkmyQuestion;
import com.evvelin.jxkmy.utils.JxkmyCommonsUtil;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 模拟考试界面
 */
public class JxkmyExamActivity extends AppCompatActivity {
    
    private TextView jxkmyTvTimer;
    private TextView jxkmyTvProgress;
    private ProgressBar jxkmyProgressBar;
    private TextView jxkmyTvQuestion;
    private TextView jxkmyTvOptionA;
    private TextView jxkmyTvOptionB;
    private TextView jxkmyTvOptionC;
    private TextView jxkmyTvOptionD;
    private Button jxkmyBtnSubmit;
    
    /**
     * Questions drawn for this sitting. Answers are written onto these objects, and the answered
     * count, the score and the saved record all read them back from here.
     */
    private List<JxkmyQuestion> jxkmyQuestionList;
    /**
     * Position of the question on screen. It only moves forward, by one for each answered option.
     */
    private int jxkmyCurrentIndex = 0;
    private int jxkmySubject;
    /**
     * Question count and minutes allowed. Both are set from the subject in jxkmyGetIntentData
     * before the exam and the timer are built.
     */
    private int jxkmyExamCount;
    private int jxkmyExamTime;
    private CountDownTimer jxkmyTimer;
    /**
     * Milliseconds left as of the last timer tick. Used for the display and, when the record is
     * saved, to work out the time spent.
     */
    private long jxkmyTimeLeft;
    private TextView jxkmySelectedOptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jxkmy_activity_exam);
        
        // Order matters here: the subject read first sets the question count that jxkmyInitExam
        // uses and the minutes that jxkmyStartTimer uses.
        jxkmyGetIntentData();
        jxkmyInitView();
        jxkmyInitExam();
        jxkmyStartTimer();
        JxkmyLogUtil.jxkmyD("JxkmyExamActivity", "onCreate - subject: " + jxkmySubject);
    }

    /**
     * 获取Intent数据
     */
    private void jxkmyGetIntentData() {
        Intent intent = getIntent();
        // Defaults to subject 1 when the extra is missing. Any value other than subject 1 takes
        // the subject 4 count and time below.
        jxkmySubject = intent.getIntExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_1);
        
        if (jxkmySubject == JxkmyConstant.JXKMY_SUBJECT_1) {
            jxkmyExamCount = JxkmyConstant.JXKMY_SUBJECT1_EXAM_COUNT;
            jxkmyExamTime = JxkmyConstant.JXKMY_SUBJECT1_EXAM_TIME;
        } else {
            jxkmyExamCount = JxkmyConstant.JXKMY_SUBJECT4_EXAM_COUNT;
            jxkmyExamTime = JxkmyConstant.JXKMY_SUBJECT4_EXAM_TIME;
        }
    }

    /**
     * 初始化View
     */
    private void jxkmyInitView() {
        jxkmyTvTimer = findViewById(R.id.jxkmy_tv_timer);
        jxkmyTvProgress = findViewById(R.id.jxkmy_tv_progress);
        jxkmyProgressBar = findViewById(R.id.jxkmy_progress_bar);
        jxkmyTvQuestion = findViewById(R.id.jxkmy_tv_question);
        jxkmyTvOptionA = findViewById(R.id.jxkmy_tv_option_a);
        jxkmyTvOptionB = findViewById(R.id.jxkmy_tv_option_b);
        jxkmyTvOptionC = findViewById(R.id.jxkmy_tv_option_c);
        jxkmyTvOptionD = findViewById(R.id.jxkmy_tv_option_d);
        jxkmyBtnSubmit = findViewById(R.id.jxkmy_btn_submit);
        
        // 选项点击事件
        jxkmyTvOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnOptionClick("A");
            }
        });
        
        jxkmyTvOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnOptionClick("B");
            }
        });
        
        jxkmyTvOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnOptionClick("C");
            }
        });
        
        jxkmyTvOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnOptionClick("D");
            }
        });
        
        // 提交按钮
        jxkmyBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyShowSubmitDialog();
            }
        });
    }

    /**
     * 初始化考试
     */
    private void jxkmyInitExam() {
        // 获取题目
        List<JxkmyQuestion> allQuestions = JxkmyQuestionData.jxkmyGetQuestions(jxkmySubject, JxkmyConstant.JXKMY_MODE_EXAM);
        
        // 随机抽题
        Collections.shuffle(allQuestions);
        // The shuffle above reorders the fetched list in place. Taking its first count entries
        // therefore gives a random draw in which each fetched question appears at most once.
        jxkmyQuestionList = new ArrayList<>();
        
        // If the bank holds fewer questions than the exam size, the exam is simply shorter; for
        // example, 40 available for a 50-question exam gives 40.
        int count = Math.min(jxkmyExamCount, allQuestions.size());
        for (int i = 0; i < count; i++) {
            jxkmyQuestionList.add(allQuestions.get(i));
        }
        
        jxkmyCurrentIndex = 0;
        
        JxkmyLogUtil.jxkmyD("JxkmyExamActivity", "Init exam with " + jxkmyQuestionList.size() + " questions");
        jxkmyLoadQuestion();
    }

    /**
     * 加载题目
     */
    private void jxkmyLoadQuestion() {
        // Each guard returns quietly and leaves the previous question's text on screen. This
        // happens when the list is empty, the index is out of range or the item is null.
        if (JxkmyCommonsUtil.jxkmyIsEmpty(jxkmyQuestionList)) {
            return;
        }
        
        if (jxkmyCurrentIndex < 0 || jxkmyCurrentIndex >= jxkmyQuestionList.size()) {
            return;
        }
        
        JxkmyQuestion question = JxkmyCommonsUtil.jxkmyGet(jxkmyQuestionList, jxkmyCurrentIndex);
        if (question == null) {
            return;
        }
        
        // 更新进度
        jxkmyTvProgress.setText(JxkmySimpleUtil.jxkmyJoin("/", String.valueOf(jxkmyCurrentIndex + 1), String.valueOf(jxkmyQuestionList.size())));
        
        // 更新题目
        jxkmyTvQuestion.setText(JxkmySimpleUtil.jxkmyJoin(". ", String.valueOf(jxkmyCurrentIndex + 1), question.jxkmyGetQuestion()));
        
        // 更新选项
        jxkmyTvOptionA.setText(JxkmySimpleUtil.jxkmyJoin(". ", "A", question.jxkmyGetOptionA()));
        jxkmyTvOptionB.setText(JxkmySimpleUtil.jxkmyJoin(". ", "B", question.jxkmyGetOptionB()));
        jxkmyTvOptionC.setText(JxkmySimpleUtil.jxkmyJoin(". ", "C", question.jxkmyGetOptionC()));
        jxkmyTvOptionD.setText(JxkmySimpleUtil.jxkmyJoin(". ", "D", question.jxkmyGetOptionD()));
        
        // 判断题只显示A和B
        if (question.jxkmyGetType() == JxkmyConstant.JXKMY_QUESTION_TYPE_JUDGE) {
            // True/false questions use only A and B. C and D are set to GONE so they take no
            // space, and they are made visible again for the next multiple-choice question.
            jxkmyTvOptionC.setVisibility(View.GONE);
            jxkmyTvOptionD.setVisibility(View.GONE);
        } else {
            jxkmyTvOptionC.setVisibility(View.VISIBLE);
            jxkmyTvOptionD.setVisibility(View.VISIBLE);
        }
        
        // 重置选项选中状态
        jxkmyResetOptionSelection();
        
        // 清空之前的选择
        jxkmySelectedOptionView = null;
        
        // 更新进度条
        if (jxkmyProgressBar != null) {
            // Percentage through the exam, counting the current question as reached. Question 5 of
            // 50 gives 5 * 100 / 50 = 10, and integer division rounds down.
            int progress = (jxkmyCurrentIndex + 1) * 100 / jxkmyQuestionList.size();
            jxkmyProgressBar.setProgress(progress);
        }
    }

    /**
     * 重置选项选中状态
     */
    private void jxkmyResetOptionSelection() {
        // Puts every option back to unselected with the default text color. It runs on each load
        // and before a new choice is marked, so at most one option looks selected.
        jxkmyTvOptionA.setSelected(false);
        jxkmyTvOptionA.setTextColor(0xFF333333);
        jxkmyTvOptionB.setSelected(false);
        jxkmyTvOptionB.setTextColor(0xFF333333);
        jxkmyTvOptionC.setSelected(false);
        jxkmyTvOptionC.setTextColor(0xFF333333);
        jxkmyTvOptionD.setSelected(false);
        jxkmyTvOptionD.setTextColor(0xFF333333);
    }

    /**
     * 选项点击
     */
    private void jxkmyOnOptionClick(String option) {
        // Marks the tapped option, stores it as the current question's answer, then advances.
        // jxkmyLoadQuestion resets the selection, so the highlight stays visible only on the last
        // question, where the confirmation dialog opens instead of moving on.
        JxkmySimpleUtil.jxkmyCheckNotNull(option, "答案不能为空");
        
        // 重置之前选中的选项
        jxkmyResetOptionSelection();
        
        // 设置当前选中的选项
        TextView selectedView = null;
        switch (option) {
            case "A":
                selectedView = jxkmyTvOptionA;
                break;
            case "B":
                selectedView = jxkmyTvOptionB;
                break;
            case "C":
                selectedView = jxkmyTvOptionC;
                break;
            case "D":
                selectedView = jxkmyTvOptionD;
                break;
        }
        
        if (selectedView != null) {
            selectedView.setSelected(true);
            selectedView.setTextColor(0xFFFFFFFF);
            jxkmySelectedOptionView = selectedView;
        }
        
        // 保存答案
        JxkmyQuestion currentQuestion = JxkmyCommonsUtil.jxkmyGet(jxkmyQuestionList, jxkmyCurrentIndex);
        if (currentQuestion != null) {
            // Tapping again on the same question overwrites the stored answer. In practice this
            // can only happen on the last question.
            currentQuestion.jxkmySetUserAnswer(option);
        }
        
        // 跳转下一题
        if (jxkmyCurrentIndex < jxkmyQuestionList.size() - 1) {
            // Not the last question, so the index advances and the screen redraws. Nothing moves
            // the index back, so each answer is final once the next question shows.
            jxkmyCurrentIndex++;
            jxkmyLoadQuestion();
        } else {
            // 最后一题，弹出提交确认
            jxkmyShowSubmitDialog();
        }
    }

    /**
     * 启动倒计时
     */
    private void jxkmyStartTimer() {
        // Converts minutes to milliseconds; for example, 45 minutes gives 45 * 60 * 1000 =
        // 2,700,000. The L suffix makes the final multiplication a long.
        jxkmyTimeLeft = jxkmyExamTime * 60 * 1000L; // 转换为毫秒
        
        // Ticks once a second. Each tick saves the remaining time, which keeps both the display
        // and the time-spent figure current.
        jxkmyTimer = new CountDownTimer(jxkmyTimeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                jxkmyTimeLeft = millisUntilFinished;
                jxkmyUpdateTimer();
            }

            @Override
            public void onFinish() {
                // When time runs out, the exam is submitted without the confirmation dialog.
                jxkmyTvTimer.setText("00:00");
                // 时间到，自动交卷
                jxkmySubmitExam();
            }
        }.start();
    }

    /**
     * 更新计时器显示
     */
    private void jxkmyUpdateTimer() {
        // Splits the remaining milliseconds into minutes and seconds; for example, 125,400 ms
        // gives 2 and 5, shown as 02:05.
        long minutes = jxkmyTimeLeft / 1000 / 60;
        long seconds = (jxkmyTimeLeft / 1000) % 60;
        jxkmyTvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
    }

    /**
     * 显示提交确认对话框
     */
    private void jxkmyShowSubmitDialog() {
        // Counts questions with a non-blank stored answer so the dialog can show progress, such as
        // 47/50, before the user confirms.
        int answeredCount = 0;
        for (JxkmyQuestion q : jxkmyQuestionList) {
            if (JxkmyCommonsUtil.jxkmyIsNotBlank(q.jxkmyGetUserAnswer())) {
                answeredCount++;
            }
        }
        
        String message = JxkmySimpleUtil.jxkmyJoin("\n", "已答题：" + answeredCount + "/" + jxkmyQuestionList.size(), "确定提交吗？");
        
        // Cancel only closes the dialog; the exam goes on and the timer keeps running.
        new AlertDialog.Builder(this)
                .setTitle("提交确认")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jxkmySubmitExam();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 提交考试
     */
    private void jxkmySubmitExam() {
        // Cancelling first stops further ticks. This keeps onFinish from submitting a second time
        // after a manual submit.
        if (jxkmyTimer != null) {
            jxkmyTimer.cancel();
        }
        
        // 计算得分
        int score = jxkmyCalculateScore();
        
        // 显示结果
        jxkmyShowResult(score);
    }

    /**
     * 计算得分
     */
    private int jxkmyCalculateScore() {
        // A question is correct when its stored answer equals the key, and unanswered questions
        // count as wrong. The score is out of 100 using integer division: 45 of 50 gives 90, and
        // 44 of 50 gives 88.
        int correctCount = 0;
        
        for (JxkmyQuestion q : jxkmyQuestionList) {
            if (JxkmyCommonsUtil.jxkmyEquals(q.jxkmyGetUserAnswer(), q.jxkmyGetAnswer())) {
                correctCount++;
            }
        }
        
        return correctCount * 100 / jxkmyQuestionList.size();
    }

    /**
     * 显示考试结果
     */
    private void jxkmyShowResult(int score) {
        int correctCount = 0;
        for (JxkmyQuestion q : jxkmyQuestionList) {
            if (JxkmyCommonsUtil.jxkmyEquals(q.jxkmyGetUserAnswer(), q.jxkmyGetAnswer())) {
                correctCount++;
            }
        }
        
        // The pass mark is 90 out of 100, so a score of 89 fails.
        boolean jxkmyPassed = score >= 90;
        
        // The record is saved before the dialog appears, so it is kept whichever button the user
        // then presses.
        jxkmySaveExamRecord(score, correctCount, jxkmyPassed);
        
        String result = jxkmyPassed ? "及格" : "不及格";
        String message = JxkmySimpleUtil.jxkmyJoin("\n", 
                "考试得分：" + score, 
                "正确题数：" + correctCount, 
                "考试结果：" + result);
        
        // The dialog cannot be dismissed with back or an outside tap, and both of its buttons
        // close the activity.
        new AlertDialog.Builder(this)
                .setTitle("考试结束")
                .setMessage(message)
                .setPositiveButton("查看解析", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 保存考试记录
     */
    private void jxkmySaveExamRecord(int score, int correctCount, boolean passed) {
        JxkmyLogUtil.jxkmyD("JxkmyExamActivity", "Save exam record - score: " + score + ", correct: " + correctCount);
        // Time spent is the full allowance minus the time left at the last tick; for example, 45
        // minutes with 20 left records 25分0秒.
        JxkmyExamRecord record = new JxkmyExamRecord(JxkmyUserManager.jxkmyGetUserId(), jxkmySubject, score,
                jxkmyQuestionList.size(), correctCount, jxkmyFormatTime(jxkmyExamTime * 60 * 1000L - jxkmyTimeLeft),
                jxkmyGetCurrentTime());
        new JxkmyExamRecordDao(JxkmyDatabaseHelper.jxkmyGetInstance(this)).jxkmyInsert(record);
        // The home tab shows these against 100 and 50, the two exams' sizes.
        JxkmySPUtil.jxkmyPutInt(jxkmySubject == JxkmyConstant.JXKMY_SUBJECT_1 ? "jxkmy_subject1_progress" : "jxkmy_subject4_progress", correctCount);
    }

    /**
     * 格式化时间
     */
    private String jxkmyFormatTime(long millis) {
        // For example, 125,000 ms gives 2 minutes and 5 seconds, formatted as 2分5秒.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%d分%d秒", minutes, seconds);
    }

    /**
     * 获取当前时间字符串
     */
    private String jxkmyGetCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the screen goes away, so no tick or auto-submit runs against a
        // destroyed activity.
        if (jxkmyTimer != null) {
            jxkmyTimer.cancel();
        }
    }

    /**
     * super is not called, so back never closes the exam directly. Cancelling the dialog it opens
     * keeps the exam running.
     */
    @Override
    public void onBackPressed() {
        // 考试中禁止返回，需要提交
        jxkmyShowSubmitDialog();
    }
}
