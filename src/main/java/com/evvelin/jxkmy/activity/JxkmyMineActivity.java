/*
 * Shows the user's profile state and routes taps to login, study data, wrong-question and
 * favourite lists, and logout. The header shows the nickname and its first character when logged
 * in, otherwise a login prompt, and it is redrawn on create, on every resume, after a successful
 * login result and after logout. Every entry except logout and settings goes through
 * jxkmyCheckLoginAndJump, which either runs the entry's action or opens the login screen for a
 * result. Login state itself is read from and cleared in JxkmyUserManager.
 */
package com.evvelin.jxkmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.fragment.JxkmyMineFragment;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import uni.dcloud.io.uniplugin_module.R;

public class JxkmyMineActivity extends AppCompatActivity {

    private TextView jxkmyTvNickname;
    private TextView jxkmyTvAvatar;
    private TextView jxkmyTvPhone;
    private View jxkmyLlLogin;
    private View jxkmyLlStudyData;
    private View jxkmyLlWrongQuestion;
    private View jxkmyLlFavorite;
    private View jxkmyLlSetting;
    private View jxkmyBtnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jxkmy_activity_mine);
        jxkmyInitView();
        jxkmyInitData();

        JxkmyLogUtil.jxkmyD("JxkmyMineActivity", "onCreate");
    }

    private void jxkmyInitView() {
        jxkmyTvNickname = findViewById(R.id.jxkmy_tv_nickname);
        jxkmyTvAvatar = findViewById(R.id.jxkmy_tv_avatar);
        jxkmyTvPhone = findViewById(R.id.jxkmy_tv_phone);
        jxkmyLlLogin = findViewById(R.id.jxkmy_ll_login);
        jxkmyLlStudyData = findViewById(R.id.jxkmy_ll_study_data);
        jxkmyLlWrongQuestion = findViewById(R.id.jxkmy_ll_wrong_question);
        jxkmyLlFavorite = findViewById(R.id.jxkmy_ll_favorite);
        jxkmyLlSetting = findViewById(R.id.jxkmy_ll_setting);
        jxkmyBtnLogout = findViewById(R.id.jxkmy_btn_logout);

        // No view is null-checked, so the layout must contain every id bound above or this method
        // throws.
        jxkmyLlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnLoginClick();
            }
        });

        jxkmyLlStudyData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnStudyDataClick();
            }
        });

        jxkmyLlWrongQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnWrongQuestionClick();
            }
        });

        jxkmyLlFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnFavoriteClick();
            }
        });

        jxkmyLlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnSettingClick();
            }
        });

        jxkmyBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyOnLogoutClick();
            }
        });
    }

    /**
     * Because onResume also refreshes, the first display runs jxkmyRefreshUserInfo twice, once
     * here and once on the first resume.
     */
    private void jxkmyInitData() {
        jxkmyRefreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jxkmyRefreshUserInfo();
    }

    /**
     * The logout button is only visible while logged in, so logout can only be triggered from the
     * logged-in state.
     */
    private void jxkmyRefreshUserInfo() {
        if (JxkmyUserManager.jxkmyIsLogin()) {
            String nickname = JxkmyUserManager.jxkmyGetNickname();
            String avatar = JxkmyUserManager.jxkmyGetAvatar();

            jxkmyTvNickname.setText(nickname);
            // The avatar letter is the nickname's first character, so a logged-in user needs a
            // non-empty nickname here.
            jxkmyTvAvatar.setText(nickname.substring(0, 1));

            jxkmyBtnLogout.setVisibility(View.VISIBLE);
        } else {
            jxkmyTvNickname.setText("点击登录");
            jxkmyTvAvatar.setText("登");

            jxkmyBtnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the login row while already logged in does nothing.
     */
    private void jxkmyOnLoginClick() {
        if (JxkmyUserManager.jxkmyIsLogin()) {
            return;
        }
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(new Intent(this, JxkmyLoginActivity.class), JxkmyConstant.JXKMY_RESULT_LOGIN_SUCCESS);
    }

    private void jxkmyOnStudyDataClick() {
        jxkmyCheckLoginAndJump(new Runnable() {
            @Override
            public void run() {
                JxkmyMineFragment.jxkmyShowStudyData(JxkmyMineActivity.this);
            }
        });
    }

    private void jxkmyOnWrongQuestionClick() {
        jxkmyCheckLoginAndJump(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(JxkmyMineActivity.this, JxkmyQuestionListActivity.class).putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_WRONG));
            }
        });
    }

    private void jxkmyOnFavoriteClick() {
        jxkmyCheckLoginAndJump(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(JxkmyMineActivity.this, JxkmyQuestionListActivity.class).putExtra(JxkmyConstant.JXKMY_EXTRA_MODE, JxkmyConstant.JXKMY_MODE_FAVORITE));
            }
        });
    }

    private void jxkmyOnSettingClick() {
    }

    /**
     * Clears the session first, so the refresh that follows shows the login prompt and hides the
     * logout button.
     */
    private void jxkmyOnLogoutClick() {
        JxkmyUserManager.jxkmyLogout();
        jxkmyRefreshUserInfo();
        jxkmyShowToast("已退出登录");
    }

    /**
     * When not logged in, the action is dropped rather than queued: after a successful login only
     * the header refreshes, and the user must tap the entry again.
     */
    private void jxkmyCheckLoginAndJump(Runnable action) {
        if (!JxkmyUserManager.jxkmyIsLogin()) {
            startActivityForResult(new Intent(this, JxkmyLoginActivity.class), JxkmyConstant.JXKMY_RESULT_LOGIN_SUCCESS);
            jxkmyShowToast("请先登录");
            return;
        }
        action.run();
    }

    private void jxkmyShowToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled login that is not RESULT_OK, are
        // ignored here. The header still refreshes through onResume when this screen comes back.
        if (requestCode == JxkmyConstant.JXKMY_RESULT_LOGIN_SUCCESS && resultCode == RESULT_OK) {
            jxkmyRefreshUserInfo();
        }
    }
}
