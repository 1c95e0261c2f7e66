/*
 * Shows the splash layout, sets up shared preferences and the user manager, and records the
 * first-launch flag. After JxkmyConfig.JXKMY_SPLASH_DELAY it opens the main page if the user is
 * logged in, or the login page otherwise. The delayed jump is posted on the main looper and
 * removed in onDestroy, so leaving the page early cancels it. The back key does nothing while the
 * splash shows.
 */
package com.evvelin.jxkmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelin.jxkmy.config.JxkmyConfig;
import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 启动页 - 闪屏页
 * 第一个启动页面，延迟后根据登录态跳转
 */
public class JxkmySplashActivity extends AppCompatActivity {

    /** Handler对象，用于延迟跳转 */
    private Handler jxkmyHandler;

    /** 跳转Runnable */
    private Runnable jxkmyJumpRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is set up first, then jxkmyInitData initialises JxkmySPUtil before
        // jxkmyCheckLogin reads from it.
        super.onCreate(savedInstanceState);
        // 1. 初始化视图
        jxkmyInitView();
        // 2. 初始化数据
        jxkmyInitData();
    }

    /**
     * 初始化视图
     */
    private void jxkmyInitView() {
        setContentView(R.layout.jxkmy_activity_splash);

        JxkmyLogUtil.jxkmyD("JxkmySplashActivity", "onCreate");
    }

    /**
     * 初始化数据
     */
    private void jxkmyInitData() {
        // 初始化SharedPreferences
        JxkmySPUtil.jxkmyInit(this);

        // 初始化UserManager
        JxkmyUserManager.jxkmyInit(this);

        // 判断是否为首次进入
        jxkmyCheckLogin();

        // 创建Handler并延迟跳转
        jxkmyHandler = new Handler(Looper.getMainLooper());
        jxkmyJumpRunnable = new Runnable() {
            @Override
            public void run() {
                jxkmyJumpToMain();
            }
        };
        // Posting through a Handler on the main looper runs the jump on the UI thread once the
        // delay has passed.
        jxkmyHandler.postDelayed(jxkmyJumpRunnable, JxkmyConfig.JXKMY_SPLASH_DELAY);
    }

    /**
     * 记录登录状态并更新首次启动标记
     */
    private void jxkmyCheckLogin() {
        // This only logs the stored login flag. The choice of the next page is made later by
        // JxkmyUserManager, when the delay ends.
        JxkmyLogUtil.jxkmyD("JxkmySplashActivity", "isLogin: " + JxkmySPUtil.jxkmyGetBoolean(JxkmyConstant.JXKMY_SP_KEY_IS_LOGIN, false));

        // 判断是否为首次启动
        boolean isFirstLaunch = JxkmySPUtil.jxkmyGetBoolean(JxkmyConstant.JXKMY_SP_KEY_FIRST_LAUNCH, true);
        // The flag defaults to true when it is absent, so it reads true on the first run only and
        // is written false during that run.
        JxkmyLogUtil.jxkmyD("JxkmySplashActivity", "isFirstLaunch: " + isFirstLaunch);

        if (isFirstLaunch) {
            JxkmySPUtil.jxkmyPutBoolean(JxkmyConstant.JXKMY_SP_KEY_FIRST_LAUNCH, false);
        }
    }

    /**
     * 已登录跳转到主页面，否则跳转到登录页面
     */
    private void jxkmyJumpToMain() {
        Intent intent;
        if (JxkmyUserManager.jxkmyIsLogin()) {
            intent = new Intent(this, JxkmyMainActivity.class);
            JxkmyLogUtil.jxkmyD("JxkmySplashActivity", "Jump to MainActivity");
        } else {
            intent = new Intent(this, JxkmyLoginActivity.class);
            JxkmyLogUtil.jxkmyD("JxkmySplashActivity", "Jump to LoginActivity");
        }

        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back on the next page does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除Handler回调，避免内存泄漏
        if (jxkmyHandler != null && jxkmyJumpRunnable != null) {
            // Removing the callback stops a pending jump from starting a new page after the splash
            // has been destroyed.
            jxkmyHandler.removeCallbacks(jxkmyJumpRunnable);
        }
    }

    /**
     * The body is empty and super.onBackPressed is never called, so the back key does nothing on
     * this page.
     */
    @Override
    public void onBackPressed() {
        // 启动页禁用返回键
    }
}
