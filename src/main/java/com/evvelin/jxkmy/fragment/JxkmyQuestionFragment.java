/*
 * Runs the practice tab: four buttons, three of which open the question list activity with a
 * practice-mode extra, while the fourth opens the exam activity for subject one. It keeps no
 * state, and onResume only logs.
 */
package com.evvelin.jxkmy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvelin.jxkmy.activity.JxkmyExamActivity;
import com.evvelin.jxkmy.activity.JxkmyQuestionListActivity;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 做题页Fragment
 *
 * @description 提供顺序练习/章节练习/随机练习/模拟考试入口
 */
public class JxkmyQuestionFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jxkmy_fragment_question, container, false);
        jxkmyInitView(view);
        JxkmyLogUtil.jxkmyD("JxkmyQuestionFragment", "onCreateView");
        return view;
    }

    /**
     * The three practice buttons share one handler and differ only in the mode constant they pass.
     */
    private void jxkmyInitView(View view) {
        view.findViewById(R.id.jxkmy_btn_order_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnPracticeModeClick(JxkmyConstant.JXKMY_MODE_ORDER);
            }
        });

        view.findViewById(R.id.jxkmy_btn_chapter_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnPracticeModeClick(JxkmyConstant.JXKMY_MODE_CHAPTER);
            }
        });

        view.findViewById(R.id.jxkmy_btn_random_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnPracticeModeClick(JxkmyConstant.JXKMY_MODE_RANDOM);
            }
        });

        view.findViewById(R.id.jxkmy_btn_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnExamClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        JxkmyLogUtil.jxkmyD("JxkmyQuestionFragment", "onResume");
    }

    private void jxkmyOnPracticeModeClick(int jxkmyMode) {
        JxkmyLogUtil.jxkmyD("JxkmyQuestionFragment", "Practice mode: " + jxkmyMode);
        Intent intent = new Intent(getActivity(), JxkmyQuestionListActivity.class);
        // The mode goes under JXKMY_EXTRA_MODE, the same key the profile tab uses to open the
        // wrong-question and favorite lists.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, jxkmyMode);
        startActivity(intent);
    }

    private void jxkmyOnExamClick() {
        JxkmyLogUtil.jxkmyD("JxkmyQuestionFragment", "Exam clicked");
        Intent intent = new Intent(getActivity(), JxkmyExamActivity.class);
        // The exam always starts for the subject-one constant; no other subject can be chosen from
        // this screen.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_1);
        startActivity(intent);
    }
}
