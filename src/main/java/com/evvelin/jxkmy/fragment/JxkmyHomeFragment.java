/*
 * Builds the home screen: it inflates the layout, wires each subject, practice, exam, video,
 * wrong-question and subject-2 video entry to a click handler, and fades the top five blocks in.
 * Each time the fragment resumes, it reloads two stored progress counters through JxkmySPUtil and
 * shows them in bars and text labels. The click handlers play a YoYo animation and then open the
 * question list, exam or video list screen with subject or mode extras. Every handler except the
 * two video ones stops with a toast when JxkmyUserManager reports that no user is logged in.
 */
package com.evvelin.jxkmy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evvelin.jxkmy.activity.JxkmyExamActivity;
import com.evvelin.jxkmy.activity.JxkmyQuestionListActivity;
import com.evvelin.jxkmy.activity.JxkmyVideoListActivity;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 首页Fragment，展示科目入口和学习进度
 */
public class JxkmyHomeFragment extends Fragment {

    /**
     * Keys under which the subject 1 and subject 4 progress counts are read; whatever writes those
     * counts must use the same strings.
     */
    private static final String JXKMY_SP_KEY_SUBJECT1_PROGRESS = "jxkmy_subject1_progress";
    private static final String JXKMY_SP_KEY_SUBJECT4_PROGRESS = "jxkmy_subject4_progress";

    /**
     * Assigned in jxkmyInitView during onCreateView and used in jxkmyRefreshData, which runs from
     * onResume, after onCreateView in the fragment lifecycle.
     */
    private ProgressBar jxkmyProgressSubject1;
    private ProgressBar jxkmyProgressSubject4;
    private TextView jxkmyTvSubject1Progress;
    private TextView jxkmyTvSubject4Progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jxkmy_fragment_home, container, false);
        jxkmyInitView(view);
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "onCreateView");
        return view;
    }

    /**
     * 初始化View和事件
     */
    private void jxkmyInitView(View view) {
        jxkmyProgressSubject1 = view.findViewById(R.id.jxkmy_progress_subject1);
        jxkmyProgressSubject4 = view.findViewById(R.id.jxkmy_progress_subject4);
        jxkmyTvSubject1Progress = view.findViewById(R.id.jxkmy_tv_subject1_progress);
        jxkmyTvSubject4Progress = view.findViewById(R.id.jxkmy_tv_subject4_progress);

        Button btnSubject1 = view.findViewById(R.id.jxkmy_btn_subject1);
        // Subject 1 is wired on a Button, while the other subjects use whole LinearLayout rows;
        // all of them reach the same handler, each with a different subject constant.
        btnSubject1.setOnClickListener(v -> jxkmyOnSubjectClick(JxkmyConstant.JXKMY_SUBJECT_1));

        LinearLayout layoutSubject2 = view.findViewById(R.id.jxkmy_layout_subject2);
        layoutSubject2.setOnClickListener(v -> jxkmyOnSubjectClick(JxkmyConstant.JXKMY_SUBJECT_2));

        LinearLayout layoutSubject3 = view.findViewById(R.id.jxkmy_layout_subject3);
        layoutSubject3.setOnClickListener(v -> jxkmyOnSubjectClick(JxkmyConstant.JXKMY_SUBJECT_3));

        LinearLayout layoutSubject4 = view.findViewById(R.id.jxkmy_layout_subject4);
        layoutSubject4.setOnClickListener(v -> jxkmyOnSubjectClick(JxkmyConstant.JXKMY_SUBJECT_4));

        LinearLayout layoutPractice = view.findViewById(R.id.jxkmy_layout_practice);
        layoutPractice.setOnClickListener(v -> jxkmyOnPracticeClick());

        LinearLayout layoutExam = view.findViewById(R.id.jxkmy_layout_exam);
        layoutExam.setOnClickListener(v -> jxkmyOnExamClick());

        LinearLayout layoutVideo = view.findViewById(R.id.jxkmy_layout_video);
        layoutVideo.setOnClickListener(v -> jxkmyOnVideoClick());

        LinearLayout layoutWrong = view.findViewById(R.id.jxkmy_layout_wrong);
        layoutWrong.setOnClickListener(v -> jxkmyOnWrongQuestionClick());

        LinearLayout layoutSubject2Video = view.findViewById(R.id.jxkmy_layout_subject2_video);
        layoutSubject2Video.setOnClickListener(v -> jxkmyOnSubject2VideoClick());

        // Runs while the view is being created, so the blocks are already transparent and shifted
        // before they are first drawn.
        jxkmyAddEntranceAnimation(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only on creation, picks up progress that was stored
        // while another screen was in front.
        jxkmyRefreshData();
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "onResume");
    }

    /**
     * 刷新首页数据（学习进度等）
     */
    private void jxkmyRefreshData() {
        // A missing key falls back to 0, so a subject with nothing stored shows an empty bar and 0
        // in its label.
        int subject1Progress = JxkmySPUtil.jxkmyGetInt(JXKMY_SP_KEY_SUBJECT1_PROGRESS, 0);
        int subject4Progress = JxkmySPUtil.jxkmyGetInt(JXKMY_SP_KEY_SUBJECT4_PROGRESS, 0);

        // The raw count is passed to the bar unchanged, so how full it looks depends on the max
        // set for that bar in the layout, while the labels show fixed totals: a count of 30 reads
        // 30/100 and 30/50.
        jxkmyProgressSubject1.setProgress(subject1Progress);
        jxkmyProgressSubject4.setProgress(subject4Progress);
        jxkmyTvSubject1Progress.setText(subject1Progress + "/100");
        jxkmyTvSubject4Progress.setText(subject4Progress + "/50");

        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Subject1 progress: " + subject1Progress);
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Subject4 progress: " + subject4Progress);
    }

    /**
     * 添加入口动画效果
     */
    private void jxkmyAddEntranceAnimation(View view) {
        View bannerContainer = view.findViewById(R.id.jxkmy_banner_container);
        View subject1Btn = view.findViewById(R.id.jxkmy_btn_subject1);
        View subject2Layout = view.findViewById(R.id.jxkmy_layout_subject2);
        View subject3Layout = view.findViewById(R.id.jxkmy_layout_subject3);
        View subject4Layout = view.findViewById(R.id.jxkmy_layout_subject4);

        // Array order sets the stagger, because index i delays each view by i*50 ms. The banner
        // starts at 0 ms and subject 4 at 200 ms, and each takes 300 ms to rise 50 pixels and fade
        // to full opacity.
        View[] views = {bannerContainer, subject1Btn, subject2Layout, subject3Layout, subject4Layout};
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // A view missing from the layout is skipped but still uses up its index, so the delays
            // of the later views stay the same.
            if (v != null) {
                v.setAlpha(0f);
                v.setTranslationY(50f);
                v.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(300)
                        .setStartDelay(i * 50)
                        .start();
            }
        }
    }

    /**
     * 科目入口点击
     */
    private void jxkmyOnSubjectClick(int subject) {
        // Pulses the whole fragment view rather than the tapped entry, and does so before the
        // login check, so it plays even when the click is refused.
        YoYo.with(Techniques.Pulse).duration(300).playOn(getView());
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Subject clicked: " + subject);

        // Without a login the user only sees a toast, and no screen opens.
        if (!JxkmyUserManager.jxkmyIsLogin()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), JxkmyQuestionListActivity.class);
        // This path sends only a subject extra, while the practice and wrong-question clicks send
        // only a mode extra, so the question list receives one or the other from this screen.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, subject);
        startActivity(intent);
    }

    /**
     * 练习点击
     */
    private void jxkmyOnPracticeClick() {
        // Animates only the tapped row, which is looked up again by id from the fragment's view.
        YoYo.with(Techniques.Bounce).duration(500).playOn(getView().findViewById(R.id.jxkmy_layout_practice));
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Practice clicked");

        if (!JxkmyUserManager.jxkmyIsLogin()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), JxkmyQuestionListActivity.class);
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_PRACTICE);
        startActivity(intent);
    }

    /**
     * 模拟考试点击
     */
    private void jxkmyOnExamClick() {
        YoYo.with(Techniques.Shake).duration(500).playOn(getView().findViewById(R.id.jxkmy_layout_exam));
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Exam clicked");

        if (!JxkmyUserManager.jxkmyIsLogin()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), JxkmyExamActivity.class);
        // The exam always starts for subject 1; this path offers no choice of subject.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_1);
        startActivity(intent);
    }

    /**
     * 视频列表点击
     */
    private void jxkmyOnVideoClick() {
        YoYo.with(Techniques.RubberBand).duration(500).playOn(getView().findViewById(R.id.jxkmy_layout_video));
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Video clicked");

        // Opens the video list with no extras and no login check, unlike the subject-2 video
        // entry, which passes JXKMY_SUBJECT_2.
        Intent intent = new Intent(getActivity(), JxkmyVideoListActivity.class);
        startActivity(intent);
    }

    /**
     * 错题本点击
     */
    private void jxkmyOnWrongQuestionClick() {
        YoYo.with(Techniques.Tada).duration(500).playOn(getView().findViewById(R.id.jxkmy_layout_wrong));
        JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Wrong question clicked");

        if (!JxkmyUserManager.jxkmyIsLogin()) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), JxkmyQuestionListActivity.class);
        // Opens the same screen as practice, told apart only by the mode extra JXKMY_MODE_WRONG.
        intent.putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_WRONG);
        startActivity(intent);
    }

    /**
     * 科目二视频点击
     */
    private void jxkmyOnSubject2VideoClick() {
        // Any exception from the lookup, the animation or the activity start is caught and logged,
        // so a failed launch leaves the user on the home screen without a toast.
        try {
            JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Subject2 video clicked - start");
            View view = getView();
            // Returns early when the fragment has no view, as is the case after onDestroyView.
            if (view == null) {
                JxkmyLogUtil.jxkmyE("JxkmyHomeFragment", "getView is null");
                return;
            }

            View videoLayout = view.findViewById(R.id.jxkmy_layout_subject2_video);
            // A missing row only skips the animation; the video screen still opens.
            if (videoLayout != null) {
                YoYo.with(Techniques.Bounce).duration(500).playOn(videoLayout);
            }

            JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Starting JxkmyVideoListActivity");
            Intent intent = new Intent(getActivity(), JxkmyVideoListActivity.class);
            intent.putExtra(JxkmyConstant.JXKMY_EXTRA_SUBJECT, JxkmyConstant.JXKMY_SUBJECT_2);
            startActivity(intent);
            JxkmyLogUtil.jxkmyD("JxkmyHomeFragment", "Subject2 video clicked - success");
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyHomeFragment", "Subject2 video click error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
