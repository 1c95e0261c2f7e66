/*
 * Signs the user in and then opens the main screen. If a user is already logged in, onCreate
 * finishes at once with RESULT_OK. Otherwise the button passes a fixed openid through
 * jxkmyHandleLoginResult to jxkmyLoginToServer, which after a 500 ms delay on the main thread
 * feeds a hard-coded JSON reply to jxkmyParseLoginResult. A reply with code 0 and a data object
 * becomes a JxkmyUser stored through JxkmyUserManager, followed by a toast and a switch to
 * JxkmyMainActivity. Other replies, and parse errors, show a toast and leave the screen open.
 */
package com.evvelin.jxkmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evvelin.jxkmy.config.JxkmyConfig;
import com.evvelin.jxkmy.entity.JxkmyUser;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmyNetUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.util.HashMap;
import java.util.Map;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 登录界面
 */
public class JxkmyLoginActivity extends AppCompatActivity {

    private Button jxkmyBtnWeChatLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jxkmy_activity_login);
        
        // 初始化View
        jxkmyInitView();
        
        // 检查是否已登录
        jxkmyCheckLogin();
        
        JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "onCreate");
    }

    /**
     * 初始化View
     */
    private void jxkmyInitView() {
        jxkmyBtnWeChatLogin = findViewById(R.id.jxkmy_btn_wechat_login);
        
        // 微信登录按钮点击
        jxkmyBtnWeChatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmyWeChatLogin();
            }
        });
    }

    /**
     * 检查是否已登录
     */
    private void jxkmyCheckLogin() {
        // finish() does not end onCreate, so the log line after this call still runs.
        if (JxkmyUserManager.jxkmyIsLogin()) {
            // 已登录，直接返回
            jxkmyFinishWithResult();
        }
    }

    /**
     * 微信登录
     */
    private void jxkmyWeChatLogin() {
        // 演示数据 - 实际使用时需要替换
        JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "WeChat login clicked");
        
        // 模拟登录成功
        String mockOpenid = "mock_openid_123456";
        // Passes a fixed openid into the result handling; no sign-in with an outside service takes
        // place.
        jxkmyHandleLoginResult(mockOpenid);
    }

    /**
     * 处理登录结果
     */
    private void jxkmyHandleLoginResult(String openid) {
        JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "Handle login result: " + openid);
        
        // 调用后端登录接口
        jxkmyLoginToServer(openid);
    }

    /**
     * 模拟后端登录接口
     */
    private void jxkmyLoginToServer(final String openid) {
        // 演示：模拟登录成功
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 模拟返回数据
                String mockData = "{\"code\": 0,\"msg\": \"success\",\"data\": {\"user_id\": 10001,\"openid\": \"" + openid + "\",\"nickname\": \"驾考学员\",\"avatar\": \"\"}}";
                // This runs on the main looper after 500 ms, so parsing, saving the user and
                // navigation all happen on the UI thread. The reply embeds the openid that was
                // passed in.
                jxkmyParseLoginResult(mockData);
            }
        }, 500);
    }

    /**
     * 解析登录结果
     */
    private void jxkmyParseLoginResult(String jsonData) {
        try {
            JxkmySimpleUtil.jxkmyCheckNotNull(jsonData, "登录结果不能为空");
            
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(jsonData, JsonObject.class);
            
            // A reply with no code is treated as -1, which counts as a failure.
            int code = json.has("code") ? json.get("code").getAsInt() : -1;
            
            if (code == 0) {
                // 登录成功
                JsonObject data = json.getAsJsonObject("data");
                // With code 0 but no data object, nothing happens: no toast, no login and no
                // navigation.
                if (data != null) {
                    // Missing fields default to an empty string, or to 0 for user_id, rather than
                    // failing the login.
                    String openid = data.has("openid") ? data.get("openid").getAsString() : "";
                    String nickname = data.has("nickname") ? data.get("nickname").getAsString() : "";
                    String avatar = data.has("avatar") ? data.get("avatar").getAsString() : "";
                    int userId = data.has("user_id") ? data.get("user_id").getAsInt() : 0;
                    
                    // 保存用户信息
                    JxkmyUser user = new JxkmyUser();
                    user.jxkmySetUserId(userId);
                    user.jxkmySetOpenid(openid);
                    user.jxkmySetNickname(nickname);
                    user.jxkmySetAvatar(avatar);
                    
                    JxkmyUserManager.jxkmyLogin(user);
                    
                    JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "Login success: " + nickname);
                    jxkmyShowToast("登录成功");
                    
                    // 跳转到主页面
                    jxkmyJumpToMain();
                }
            } else {
                // Shows the server's msg if there is one, and a generic failure text otherwise.
                jxkmyShowToast(json.has("msg") ? json.get("msg").getAsString() : "登录失败");
            }
        } catch (Exception e) {
            // Any exception thrown in the block, including from the null check or from a field of
            // the wrong type, ends here with a parse-failure toast.
            JxkmyLogUtil.jxkmyE("JxkmyLoginActivity", e);
            jxkmyShowToast("数据解析失败");
        }
    }

    /**
     * 获取用户信息
     */
    private void jxkmyGetUserInfo() {
        // Posts the current user id to the user-info endpoint. Both callbacks only log, and the
        // response body is not used.
        String url = JxkmyConfig.jxkmyGetApiUrl(JxkmyConfig.JXKMY_API_GET_USER_INFO);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(JxkmyUserManager.jxkmyGetUserId()));
        
        JxkmyNetUtil.jxkmyPostRequest(url, params, new JxkmyNetUtil.JxkmyCallback() {
            @Override
            public void jxkmyOnSuccess(String data) {
                JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "Get user info success");
            }

            @Override
            public void jxkmyOnError(String error) {
                JxkmyLogUtil.jxkmyE("JxkmyLoginActivity", "Get user info error: " + error);
            }
        });
    }

    /**
     * 显示Toast
     */
    private void jxkmyShowToast(final String msg) {
        // runOnUiThread runs the toast at once on the main thread and posts it from any other
        // thread, so callers on any thread can use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JxkmyLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到主页面
     */
    private void jxkmyJumpToMain() {
        Intent intent = new Intent(JxkmyLoginActivity.this, JxkmyMainActivity.class);
        // finish() takes the login screen off the stack, so back from the main screen does not
        // return here.
        startActivity(intent);
        finish();
    }

    /**
     * 结束并返回结果
     */
    private void jxkmyFinishWithResult() {
        // Reports RESULT_OK to a caller that started this screen for a result; unlike
        // jxkmyJumpToMain, it opens no new screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 处理微信回调
     */
    public static void jxkmyHandleWxCallback(String code) {
        // Only logs the code it is given; it starts no login.
        JxkmyLogUtil.jxkmyD("JxkmyLoginActivity", "WX callback: " + code);
    }
}
