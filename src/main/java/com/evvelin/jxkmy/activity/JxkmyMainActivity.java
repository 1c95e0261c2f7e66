/*
 * Runs a three-tab main screen in which one fragment per tab is created once and then shown or
 * hidden in a shared content frame. onCreate sets up the preference helper and the user manager,
 * binds the tab labels, creates the fragments, opens the first tab and then starts listening for
 * login changes. jxkmySwitchTab is the only path for changing tabs: it recolours the labels, swaps
 * the visible fragment and records the tab in jxkmyCurrentTab. A login change can arrive as a
 * broadcast or as an EventBus event, and both make the profile fragment refresh through its
 * onResume. Both listeners are registered in onCreate and removed in onDestroy.
 */
package com.evvelin.jxkmy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.event.JxkmyEventBus;
import com.evvelin.jxkmy.event.JxkmyLoginEvent;
import com.evvelin.jxkmy.fragment.JxkmyHomeFragment;
import com.evvelin.jxkmy.fragment.JxkmyMineFragment;
import com.evvelin.jxkmy.fragment.JxkmyQuestionFragment;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyCommonsUtil;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uni.dcloud.io.uniplugin_module.R;

public class JxkmyMainActivity extends AppCompatActivity {

    /**
     * Tab positions run contiguously from 0 to 2; jxkmySwitchFragment's range check relies on HOME
     * being the lowest and MINE the highest.
     */
    private static final int JXKMY_TAB_HOME = 0;
    private static final int JXKMY_TAB_QUESTION = 1;
    private static final int JXKMY_TAB_MINE = 2;

    private TextView jxkmyTabHome;
    private TextView jxkmyTabQuestion;
    private TextView jxkmyTabMine;

    private JxkmyHomeFragment jxkmyHomeFragment;
    private JxkmyQuestionFragment jxkmyQuestionFragment;
    private JxkmyMineFragment jxkmyMineFragment;

    /**
     * Starts at -1, which matches no tab, so the first jxkmySwitchTab(JXKMY_TAB_HOME) call from
     * onCreate is not skipped by the same-tab check.
     */
    private int jxkmyCurrentTab = -1;

    /**
     * Listens only for JXKMY_ACTION_LOGIN_CHANGE. A missing "isLogin" extra reads as false, and
     * the flag is only logged; the profile fragment refreshes either way.
     */
    private BroadcastReceiver jxkmyLoginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (JxkmyConstant.JXKMY_ACTION_LOGIN_CHANGE.equals(intent.getAction())) {
                boolean isLogin = intent.getBooleanExtra("isLogin", false);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Login status changed: " + isLogin);
                if (jxkmyMineFragment != null) {
                    jxkmyMineFragment.onResume();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "onCreate started");

        // 初始化SharedPreferences工具类和用户管理器
        JxkmySPUtil.jxkmyInit(this);
        JxkmyUserManager.jxkmyInit(this);
        setContentView(R.layout.jxkmy_activity_main);
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "setContentView done");

        // Order matters here: the views must be bound before the first switch so it can colour the
        // labels, and the fragments must exist first or jxkmySwitchFragment finds a null target
        // and returns without showing anything.
        jxkmyInitView();
        jxkmyInitFragment();
        jxkmySwitchTab(JXKMY_TAB_HOME);
        jxkmyRegisterLoginReceiver();
        JxkmyEventBus.jxkmyRegister(this);

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "onCreate completed, currentTab=" + jxkmyCurrentTab);
    }

    private void jxkmyInitView() {
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "jxkmyInitView started");

        jxkmyTabHome = findViewById(R.id.jxkmy_tab_home);
        jxkmyTabQuestion = findViewById(R.id.jxkmy_tab_question);
        jxkmyTabMine = findViewById(R.id.jxkmy_tab_mine);

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", JxkmySimpleUtil.jxkmyJoin(", ",
                "findViewById done, home=" + jxkmyTabHome,
                "question=" + jxkmyTabQuestion,
                "mine=" + jxkmyTabMine));

        // Each label is checked for null, so a layout without one of the tab ids leaves that tab
        // without a click handler instead of crashing.
        if (jxkmyTabHome != null){
            jxkmyTabHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Home tab clicked");
                    jxkmySwitchTab(JXKMY_TAB_HOME);
                }
            });
        }

        if (jxkmyTabQuestion != null){
            jxkmyTabQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Question tab clicked");
                    jxkmySwitchTab(JXKMY_TAB_QUESTION);
                }
            });
        }

        if (jxkmyTabMine != null){
            jxkmyTabMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Mine tab clicked");
                    jxkmySwitchTab(JXKMY_TAB_MINE);
                }
            });
        }

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "jxkmyInitView completed");
    }

    private void jxkmyInitFragment() {
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "jxkmyInitFragment started");

        jxkmyHomeFragment = new JxkmyHomeFragment();
        jxkmyQuestionFragment = new JxkmyQuestionFragment();
        jxkmyMineFragment = new JxkmyMineFragment();

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Fragments created");
    }

    /**
     * Clicking the current tab does nothing. jxkmyCurrentTab is updated even when
     * jxkmySwitchFragment logs an error and returns early, so afterwards it reports the requested
     * tab rather than the fragment actually on screen.
     */
    public void jxkmySwitchTab(int position) {
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "jxkmySwitchTab called, position=" + position + ", currentTab=" + jxkmyCurrentTab);

        if (jxkmyCurrentTab == position) {
            JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Same tab, return");
            return;
        }

        jxkmyUpdateTabStyle(position);
        jxkmySwitchFragment(position);
        jxkmyCurrentTab = position;

        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "jxkmySwitchTab completed, currentTab=" + jxkmyCurrentTab);
    }

    /**
     * First resets all three labels to the unselected colour, then highlights only the chosen one.
     * A position outside 0..2 matches no case and leaves every label unselected.
     */
    private void jxkmyUpdateTabStyle(int position) {
        if (jxkmyTabHome != null) jxkmyTabHome.setTextColor(0xFF666666);
        if (jxkmyTabQuestion != null) jxkmyTabQuestion.setTextColor(0xFF666666);
        if (jxkmyTabMine != null) jxkmyTabMine.setTextColor(0xFF666666);

        switch (position) {
            case JXKMY_TAB_HOME:
                if (jxkmyTabHome != null) jxkmyTabHome.setTextColor(0xFF4A90E2);
                break;
            case JXKMY_TAB_QUESTION:
                if (jxkmyTabQuestion != null) jxkmyTabQuestion.setTextColor(0xFF4A90E2);
                break;
            case JXKMY_TAB_MINE:
                if (jxkmyTabMine != null) jxkmyTabMine.setTextColor(0xFF4A90E2);
                break;
        }
    }

    /**
     * Every fragment stays attached once it has been added, so switching back to a tab keeps that
     * fragment's view and state instead of recreating it. For example, the first switch to
     * QUESTION hides the already-added home fragment and adds the question fragment. A later
     * switch to HOME hides both and shows home again, without adding it a second time.
     */
    private void jxkmySwitchFragment(int position) {
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", JxkmySimpleUtil.jxkmyJoin("",
                "jxkmySwitchFragment started, position=",
                String.valueOf(position)));

        try {
            Fragment targetFragment = null;
            // A position outside 0..2 also matches no switch case below, so targetFragment stays
            // null and the method logs and returns without starting a transaction.
            boolean isValidPosition = position >= JXKMY_TAB_HOME && position <= JXKMY_TAB_MINE;
            JxkmySimpleUtil.jxkmyCheckArgument(isValidPosition, "Invalid tab position: " + position);

            switch (position) {
                case JXKMY_TAB_HOME:
                    targetFragment = jxkmyHomeFragment;
                    break;
                case JXKMY_TAB_QUESTION:
                    targetFragment = jxkmyQuestionFragment;
                    break;
                case JXKMY_TAB_MINE:
                    targetFragment = jxkmyMineFragment;
                    break;
            }

            if (targetFragment == null) {
                JxkmyLogUtil.jxkmyE("JxkmyMainActivity", "targetFragment is null!");
                return;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Hiding every added fragment, including the target, is harmless because show() for
            // the target comes later in the same transaction and is applied after the hides.
            if (jxkmyHomeFragment != null && jxkmyHomeFragment.isAdded()) {
                transaction.hide(jxkmyHomeFragment);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Hide HomeFragment");
            }
            if (jxkmyQuestionFragment != null && jxkmyQuestionFragment.isAdded()) {
                transaction.hide(jxkmyQuestionFragment);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Hide QuestionFragment");
            }
            if (jxkmyMineFragment != null && jxkmyMineFragment.isAdded()) {
                transaction.hide(jxkmyMineFragment);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Hide MineFragment");
            }

            if (targetFragment.isAdded()) {
                transaction.show(targetFragment);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Show targetFragment");
            } else {
                transaction.add(R.id.jxkmy_frame_content, targetFragment);
                JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Add targetFragment to frame_content");
            }

            // Allowing state loss lets a switch requested after the activity has saved its state
            // commit without the FragmentManager throwing, at the cost of the change possibly not
            // being restored.
            transaction.commitAllowingStateLoss();
            JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Fragment transaction committed");
        } catch (Exception e) {
            String errorMsg = JxkmyCommonsUtil.jxkmyDefaultString(e.getMessage(), "Unknown error");
            JxkmyLogUtil.jxkmyE("JxkmyMainActivity", JxkmySimpleUtil.jxkmyJoin("", "Error switching fragment: ", errorMsg));
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 only before the first switch in onCreate; after that it is always one of the tab
     * constants.
     */
    public int jxkmyGetCurrentTab() {
        return jxkmyCurrentTab;
    }

    private void jxkmyRegisterLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(JxkmyConstant.JXKMY_ACTION_LOGIN_CHANGE);
        registerReceiver(jxkmyLoginChangeReceiver, filter);
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Register login receiver");
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the try keeps a second or
     * early unregister from crashing onDestroy.
     */
    private void jxkmyUnregisterLoginReceiver() {
        try {
            unregisterReceiver(jxkmyLoginChangeReceiver);
            JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "Unregister login receiver");
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyMainActivity", "Unregister receiver error: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jxkmyUnregisterLoginReceiver();
        JxkmyEventBus.jxkmyUnregister(this);
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "onResume");
    }

    /**
     * Delivered on the main thread, so the fragment can be refreshed directly. This does the same
     * work as the broadcast receiver, so a login change signalled both ways refreshes the fragment
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JxkmyLoginEvent event) {
        JxkmyLogUtil.jxkmyD("JxkmyMainActivity", "EventBus - Login status changed: " + event.jxkmyIsLogin());
        // 通知个人中心Fragment刷新登录状态
        if (jxkmyMineFragment != null) {
            jxkmyMineFragment.onResume();
        }
    }
}
