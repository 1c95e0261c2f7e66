/*
 * Shows one question at a time from the list that JxkmyQuestionData returns for a subject and
 * mode, starting at the question whose id arrives in the Intent. onCreate reads the extras and
 * builds the list, wires the option and navigation listeners, then renders the current index.
 * Every later step reads jxkmyQuestionList at jxkmyCurrentIndex. Tapping an option records the
 * answer on the question object, stores a wrong-question flag through JxkmySPUtil and reveals the
 * explanation panel. Previous and next move the index and re-render, and the favourite button
 * flips a flag that is saved the same way.
 */
package com.evvelin.jxkmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.data.JxkmyQuestionData;
import com.evvelin.jxkmy.entity.JxkmyQuestion;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import java.util.Collections;
import java.util.List;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 题目详情页面
 * 单题展示，左右切换，解析面板
 */
public class JxkmyQuestionDetailActivity extends AppCompatActivity {

    /** 科目类型 */
    private int jxkmySubject;

    /** 练习模式 */
    private int jxkmyMode;

    /** 题目列表 */
    private List<JxkmyQuestion> jxkmyQuestionList;

    /** 当前题目索引 */
    private int jxkmyCurrentIndex = 0;

    /** 题目内容 */
    private TextView jxkmyTvQuestion;

    /** 选项A */
    private TextView jxkmyTvOptionA;

    /** 选项B */
    private TextView jxkmyTvOptionB;

    /** 选项C */
    private TextView jxkmyTvOptionC;

    /** 选项D */
    private TextView jxkmyTvOptionD;

    /** 解析 */
    private TextView jxkmyTvExplain;

    /** 上一题按钮 */
    private Button jxkmyBtnPrevious;

    /** 下一题按钮 */
    private Button jxkmyBtnNext;

    /** 收藏按钮 */
    private Button jxkmyBtnFavorite;

    /** 当前选中的选项 */
    private String jxkmyUserAnswer;

    /** 当前选中的选项视图 */
    private TextView jxkmySelectedOptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before jxkmyInitView, because findViewById only finds views
        // after the layout is set. The Intent data is read before jxkmyLoadQuestion so the list
        // exists when it indexes into it.
        setContentView(R.layout.jxkmy_activity_question_detail);

        // 获取传递的数据
        jxkmyGetIntentData();

        // 初始化视图
        jxkmyInitView();

        // 加载题目
        jxkmyLoadQuestion();

        JxkmyLogUtil.jxkmyD("JxkmyQuestionDetailActivity", "onCreate - index: " + jxkmyCurrentIndex);
    }

    /**
     * 获取Intent数据
     */
    private void jxkmyGetIntentData() {
        // Defaults are subject 1, mode 0 and question id 1. The list is the one the question list
        // shows for the same subject and mode.
        jxkmySubject = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_1);
        jxkmyMode = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_PRACTICE);
        int questionId = getIntent().getIntExtra(JxkmyConstant.JXKMY_EXTRA_QUESTION_ID, 1);

        // 获取题目列表
        jxkmyQuestionList = JxkmyQuestionData.jxkmyGetQuestions(jxkmySubject, jxkmyMode);

        // 如果是随机模式，打乱顺序
        if (jxkmyMode == JxkmyConstant.JXKMY_MODE_RANDOM) {
            // Random mode shuffles here separately from the list page, so the search below matches
            // by id rather than by position to reach the question that was tapped.
            Collections.shuffle(jxkmyQuestionList);
        }

        // 查找指定题目的索引
        for (int i = 0; i < jxkmyQuestionList.size(); i++) {
            // If no question has the id, the index keeps its initial 0 and the first question
            // shows. For example, with ids 3, 5 and 8 and a requested id of 5, the index becomes
            // 1.
            if (jxkmyQuestionList.get(i).jxkmyGetId() == questionId) {
                jxkmyCurrentIndex = i;
                break;
            }
        }

        JxkmyLogUtil.jxkmyD("JxkmyQuestionDetailActivity", "Loaded " + jxkmyQuestionList.size()
                + " questions, current index: " + jxkmyCurrentIndex);
    }

    /**
     * 初始化视图
     */
    private void jxkmyInitView() {
        jxkmyTvQuestion = findViewById(R.id.jxkmy_tv_question);
        jxkmyTvOptionA = findViewById(R.id.jxkmy_tv_option_a);
        jxkmyTvOptionB = findViewById(R.id.jxkmy_tv_option_b);
        jxkmyTvOptionC = findViewById(R.id.jxkmy_tv_option_c);
        jxkmyTvOptionD = findViewById(R.id.jxkmy_tv_option_d);
        jxkmyTvExplain = findViewById(R.id.jxkmy_tv_explain);
        jxkmyBtnPrevious = findViewById(R.id.jxkmy_btn_previous);
        jxkmyBtnNext = findViewById(R.id.jxkmy_btn_next);
        jxkmyBtnFavorite = findViewById(R.id.jxkmy_btn_favorite);

        // 选项点击事件
        jxkmyTvOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option listener passes only its letter, and the String overload maps the
                // letter back to its view.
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

        // 上一题按钮
        jxkmyBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyShowPrevious();
            }
        });

        // 下一题按钮
        jxkmyBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyShowNext();
            }
        });

        // 收藏按钮
        jxkmyBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyToggleFavorite();
            }
        });
    }

    /**
     * 加载题目内容
     */
    private void jxkmyLoadQuestion() {
        // An empty list makes every index out of range, so the method returns and the views keep
        // their layout text.
        if (jxkmyCurrentIndex < 0 || jxkmyCurrentIndex >= jxkmyQuestionList.size()) {
            return;
        }

        // The number shown comes from the position, not the question id: index 0 shows "1. ".
        JxkmyQuestion question = jxkmyQuestionList.get(jxkmyCurrentIndex);

        // 设置题目文本
        jxkmyTvQuestion.setText((jxkmyCurrentIndex + 1) + ". " + question.jxkmyGetQuestion());

        // 设置选项
        jxkmyTvOptionA.setText("A. " + question.jxkmyGetOptionA());
        jxkmyTvOptionB.setText("B. " + question.jxkmyGetOptionB());
        jxkmyTvOptionC.setText("C. " + question.jxkmyGetOptionC());
        jxkmyTvOptionD.setText("D. " + question.jxkmyGetOptionD());

        // 判题类型处理（只显示A、B选项）
        if (question.jxkmyGetType() == JxkmyConstant.JXKMY_QUESTION_TYPE_JUDGE) {
            // The option views are reused across questions, so the else branch must make C and D
            // visible again after a judge question has hidden them.
            jxkmyTvOptionC.setVisibility(View.GONE);
            jxkmyTvOptionD.setVisibility(View.GONE);
        } else {
            jxkmyTvOptionC.setVisibility(View.VISIBLE);
            jxkmyTvOptionD.setVisibility(View.VISIBLE);
        }

        // 重置选项状态
        jxkmyResetOptionSelection();

        // 清空之前的选择和解析
        jxkmySelectedOptionView = null;
        // The reset above clears highlights left by the previous question, including the extra
        // correct-answer highlight from a wrong pick. Hiding the panel means a revisited question
        // starts unanswered on screen, even though the question object keeps its last user answer.
        jxkmyTvExplain.setVisibility(View.GONE);

        // 更新按钮状态
        jxkmyBtnPrevious.setEnabled(jxkmyCurrentIndex > 0);
        // Next stays enabled: on the last question it reads 完成 and closes the page.
        jxkmyBtnNext.setEnabled(true);

        // 更新按钮文字
        if (jxkmyCurrentIndex < jxkmyQuestionList.size() - 1) {
            // With 10 questions, indices 0 to 8 read 下一题 and index 9 reads 完成, which matches the
            // branch in jxkmyShowNext that closes the page.
            jxkmyBtnNext.setText("下一题");
        } else {
            jxkmyBtnNext.setText("完成");
        }

        // 收藏按钮文字跟随当前题目
        jxkmyBtnFavorite.setText(question.jxkmyIsFavorite() ? "已收藏" : "收藏");
    }

    /**
     * 重置选项选择状态
     */
    private void jxkmyResetOptionSelection() {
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
     * 处理选项点击
     *
     * @param view 选项视图
     * @param answer 选项答案
     */
    private void jxkmyOnOptionClick(TextView view, String answer) {
        // An answer can be given again on the same question, and each tap overwrites the stored
        // answer, the correctness and the wrong flag.
        jxkmyUserAnswer = answer;

        JxkmyQuestion question = jxkmyQuestionList.get(jxkmyCurrentIndex);
        // The check is exact string equality with the stored answer letter, so "A" matches only
        // "A".
        boolean isCorrect = answer.equals(question.jxkmyGetAnswer());

        // 设置用户回答
        question.jxkmySetUserAnswer(answer);
        // A later correct answer writes false under the same key, so the flag reflects only the
        // latest attempt. For example, question 7 answered wrong and then right ends with false.
        question.jxkmySetCorrect(isCorrect);
        // 错题本收录最近一次答错的题目
        JxkmySPUtil.jxkmyPutBoolean(JxkmyConstant.JXKMY_SP_KEY_WRONG_PREFIX + question.jxkmyGetId(), !isCorrect);

        // 重置之前的选择
        jxkmyResetOptionSelection();

        // 设置当前选择
        view.setSelected(true);
        // The reset before this step runs first so that only the tapped option stays highlighted
        // when the user changes their choice.
        view.setTextColor(0xFFFFFFFF);
        jxkmySelectedOptionView = view;

        // jxkmyShowAnswer runs after the tapped view is highlighted, so on a wrong pick the
        // correct option is highlighted in addition to the tapped one, not in its place.
        JxkmyLogUtil.jxkmyD("JxkmyQuestionDetailActivity", "Selected: " + answer + ", correct: " + isCorrect);

        // 显示答案和解析
        jxkmyShowAnswer(isCorrect);
    }

    /**
     * 根据答案找到选项视图并处理点击
     */
    private void jxkmyOnOptionClick(String answer) {
        // A letter outside A to D leaves option null, and the tap is ignored.
        TextView option = null;
        switch (answer) {
            case "A":
                option = jxkmyTvOptionA;
                break;
            case "B":
                option = jxkmyTvOptionB;
                break;
            case "C":
                option = jxkmyTvOptionC;
                break;
            case "D":
                option = jxkmyTvOptionD;
                break;
        }
        if (option != null) {
            jxkmyOnOptionClick(option, answer);
        }
    }

    /**
     * 显示答案和解析
     *
     * @param isCorrect 是否回答正确
     */
    private void jxkmyShowAnswer(boolean isCorrect) {
        JxkmyQuestion question = jxkmyQuestionList.get(jxkmyCurrentIndex);

        // Example: with answer B, tapping A gives "答案：B ✗ 回答错误", two newlines and then the
        // explanation, and both A and B end up highlighted.
        String explainText = "答案：" + question.jxkmyGetAnswer();
        if (isCorrect) {
            explainText += " ✓ 回答正确";
        } else {
            explainText += " ✗ 回答错误";
        }
        explainText += "\n\n" + question.jxkmyGetExplain();

        jxkmyTvExplain.setText(explainText);
        jxkmyTvExplain.setVisibility(View.VISIBLE);

        // 如果用户选错了，高亮正确答案
        if (!isCorrect) {
            jxkmyHighlightCorrectAnswer();
        }
    }

    /**
     * 高亮显示正确答案
     */
    private void jxkmyHighlightCorrectAnswer() {
        JxkmyQuestion question = jxkmyQuestionList.get(jxkmyCurrentIndex);

        TextView correctView = null;
        // If the stored answer is not one of the four letters, correctView stays null and nothing
        // is highlighted.
        switch (question.jxkmyGetAnswer()) {
            case "A":
                correctView = jxkmyTvOptionA;
                break;
            case "B":
                correctView = jxkmyTvOptionB;
                break;
            case "C":
                correctView = jxkmyTvOptionC;
                break;
            case "D":
                correctView = jxkmyTvOptionD;
                break;
        }

        if (correctView != null) {
            correctView.setSelected(true);
            correctView.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * 显示上一题
     */
    private void jxkmyShowPrevious() {
        // This check matches the disabled Previous button at index 0, so the index never goes
        // below 0.
        if (jxkmyCurrentIndex > 0) {
            jxkmyCurrentIndex--;
            jxkmyLoadQuestion();
        }
    }

    /**
     * 显示下一题
     */
    private void jxkmyShowNext() {
        // On the last index, the else branch closes the page instead of moving past the end of the
        // list.
        if (jxkmyCurrentIndex < jxkmyQuestionList.size() - 1) {
            jxkmyCurrentIndex++;
            jxkmyLoadQuestion();
        } else {
            // 最后一题，关闭页面
            finish();
        }
    }

    /**
     * 切换收藏状态
     */
    private void jxkmyToggleFavorite() {
        JxkmyQuestion question = jxkmyQuestionList.get(jxkmyCurrentIndex);
        // The favorite flag lives on the question object and is saved for the favourites list;
        // the button text also follows it when another question loads.
        boolean isFavorite = !question.jxkmyIsFavorite();
        // The key is the favourite prefix followed by the question id, so each question has its
        // own stored entry.
        question.jxkmySetFavorite(isFavorite);
        JxkmySPUtil.jxkmyPutBoolean(JxkmyConstant.JXKMY_SP_KEY_FAVORITE_PREFIX + question.jxkmyGetId(), isFavorite);

        // 更新按钮文字
        jxkmyBtnFavorite.setText(isFavorite ? "已收藏" : "收藏");

        JxkmyLogUtil.jxkmyD("JxkmyQuestionDetailActivity", "Toggle favorite: " + isFavorite);
    }
}
