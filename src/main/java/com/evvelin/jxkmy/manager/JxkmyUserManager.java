/*
 * Keeps the logged-in user in a static field and mirrors its id, nickname, avatar and openid into
 * key-value storage through JxkmySPUtil, next to a separate login flag. jxkmyInit stores the
 * application context and rebuilds the user from storage when the flag is true. Login and logout
 * first update memory, then storage and the flag, and then notify listeners through a system
 * broadcast and a JxkmyEventBus post. The getters return the in-memory user's values first and
 * fall back to the stored values when no user object is held.
 */
package com.evvelin.jxkmy.manager;

import android.content.Context;
import android.content.Intent;

import com.evvelin.jxkmy.constant.JxkmyConstant;
import com.evvelin.jxkmy.entity.JxkmyUser;
import com.evvelin.jxkmy.event.JxkmyEventBus;
import com.evvelin.jxkmy.event.JxkmyLoginEvent;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

/**
 * 登录用户管理器类
 *
 * <p>管理用户登录状态、用户信息等</p>
 * <p>提供广播机制通知登录状态变化</p>
 *
 */
public class JxkmyUserManager {

    /**
     * 应用上下文
     */
    private static Context jxkmyContext;

    /**
     * 当前登录用户
     */
    private static JxkmyUser jxkmyCurrentUser;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void jxkmyInit(Context context) {
        // The field is static, so the application context is kept instead of the caller's; this
        // keeps an Activity from being held for the life of the process. Until jxkmyInit runs,
        // jxkmySendLoginBroadcast skips the system broadcast.
        jxkmyContext = context.getApplicationContext();
        // 从缓存加载用户信息
        jxkmyLoadUserFromCache();
    }

    /**
     * 获取当前登录用户
     *
     * @return 当前用户，未登录返回null
     */
    public static JxkmyUser jxkmyGetCurrentUser() {
        return jxkmyCurrentUser;
    }

    /**
     * 设置当前登录用户
     *
     * @param user 用户信息
     */
    public static void jxkmySetCurrentUser(JxkmyUser user) {
        // Memory is set first, then storage and the flag, and the notifications go out last, so a
        // listener that reads the getters already sees the new user. A null user skips the save
        // but still marks the login flag as true.
        jxkmyCurrentUser = user;
        jxkmySaveUserInfo(user);
        jxkmyUpdateLoginStatus(true);
    }

    /**
     * 登录
     *
     * @param user 用户信息
     */
    public static void jxkmyLogin(JxkmyUser user) {
        // Same as jxkmySetCurrentUser plus a debug log; the nickname is read only after the user
        // has been stored.
        jxkmySetCurrentUser(user);
        JxkmyLogUtil.jxkmyD("JxkmyUserManager", "Login success: " + user.jxkmyGetNickname());
    }

    /**
     * 登出
     */
    public static void jxkmyLogout() {
        // The user is dropped and the flag is set to false before the broadcast, so a listener
        // that calls jxkmyIsLogin gets false.
        jxkmyCurrentUser = null;
        jxkmyClearUserInfo();
        jxkmyUpdateLoginStatus(false);
        JxkmyLogUtil.jxkmyD("JxkmyUserManager", "Logout");
    }

    /**
     * 判断是否已登录
     *
     * @return true-已登录，false-未登录
     */
    public static boolean jxkmyIsLogin() {
        // The in-memory user takes priority; otherwise the stored flag is used, with false as the
        // default when it was never written.
        if (jxkmyCurrentUser != null) {
            return true;
        }
        return JxkmySPUtil.jxkmyGetBoolean(JxkmyConstant.JXKMY_SP_KEY_IS_LOGIN, false);
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID，未登录返回0
     */
    public static int jxkmyGetUserId() {
        if (jxkmyCurrentUser != null) {
            return jxkmyCurrentUser.jxkmyGetUserId();
        }
        // Returns 0 when neither an in-memory user nor a stored id exists.
        return JxkmySPUtil.jxkmyGetInt(JxkmyConstant.JXKMY_SP_KEY_USER_ID, 0);
    }

    /**
     * 获取用户昵称
     *
     * @return 用户昵称
     */
    public static String jxkmyGetNickname() {
        if (jxkmyCurrentUser != null) {
            return jxkmyCurrentUser.jxkmyGetNickname();
        }
        return JxkmySPUtil.jxkmyGetString(JxkmyConstant.JXKMY_SP_KEY_NICKNAME);
    }

    /**
     * 获取用户头像
     *
     * @return 头像URL
     */
    public static String jxkmyGetAvatar() {
        if (jxkmyCurrentUser != null) {
            return jxkmyCurrentUser.jxkmyGetAvatar();
        }
        return JxkmySPUtil.jxkmyGetString(JxkmyConstant.JXKMY_SP_KEY_AVATAR);
    }

    /**
     * 保存用户信息到缓存
     *
     * @param user 用户信息
     */
    private static void jxkmySaveUserInfo(JxkmyUser user) {
        // A null user leaves the previously stored fields unchanged.
        if (user == null) {
            return;
        }
        // jxkmyLoadUserFromCache and jxkmyClearUserInfo use these same four keys, so a new field
        // must be added in all three places.
        JxkmySPUtil.jxkmyPutInt(JxkmyConstant.JXKMY_SP_KEY_USER_ID, user.jxkmyGetUserId());
        JxkmySPUtil.jxkmyPutString(JxkmyConstant.JXKMY_SP_KEY_NICKNAME, user.jxkmyGetNickname());
        JxkmySPUtil.jxkmyPutString(JxkmyConstant.JXKMY_SP_KEY_AVATAR, user.jxkmyGetAvatar());
        JxkmySPUtil.jxkmyPutString(JxkmyConstant.JXKMY_SP_KEY_OPENID, user.jxkmyGetOpenid());
    }

    /**
     * 清除用户信息
     */
    private static void jxkmyClearUserInfo() {
        // The login flag is not removed here; jxkmyUpdateLoginStatus sets it to false right after.
        JxkmySPUtil.jxkmyRemove(JxkmyConstant.JXKMY_SP_KEY_USER_ID);
        JxkmySPUtil.jxkmyRemove(JxkmyConstant.JXKMY_SP_KEY_NICKNAME);
        JxkmySPUtil.jxkmyRemove(JxkmyConstant.JXKMY_SP_KEY_AVATAR);
        JxkmySPUtil.jxkmyRemove(JxkmyConstant.JXKMY_SP_KEY_OPENID);
    }

    /**
     * 更新登录状态（发送广播通知所有界面）
     *
     * @param isLogin 是否已登录
     */
    private static void jxkmyUpdateLoginStatus(boolean isLogin) {
        // The flag is written before the notifications, so receivers that read it get the new
        // value.
        JxkmySPUtil.jxkmyPutBoolean(JxkmyConstant.JXKMY_SP_KEY_IS_LOGIN, isLogin);
        jxkmySendLoginBroadcast(isLogin);
    }

    /**
     * 发送登录状态变化广播
     *
     * @param isLogin 是否已登录
     */
    private static void jxkmySendLoginBroadcast(boolean isLogin) {
        // The broadcast needs the context from jxkmyInit. The event bus post below sits outside
        // this check and always happens.
        if (jxkmyContext != null) {
            Intent intent = new Intent(JxkmyConstant.JXKMY_ACTION_LOGIN_CHANGE);
            // Receivers read the new state from the boolean extra "isLogin".
            intent.putExtra("isLogin", isLogin);
            jxkmyContext.sendBroadcast(intent);
            JxkmyLogUtil.jxkmyD("JxkmyUserManager", "Send login broadcast: " + isLogin);
        }

        JxkmyEventBus.jxkmyPost(new JxkmyLoginEvent(isLogin));
    }

    /**
     * 从缓存加载用户信息
     */
    private static void jxkmyLoadUserFromCache() {
        // A user object is rebuilt only when the stored flag is true; otherwise jxkmyCurrentUser
        // keeps its current value, which is null at first start. A missing id comes back as 0.
        boolean isLogin = JxkmySPUtil.jxkmyGetBoolean(JxkmyConstant.JXKMY_SP_KEY_IS_LOGIN, false);
        if (isLogin) {
            int userId = JxkmySPUtil.jxkmyGetInt(JxkmyConstant.JXKMY_SP_KEY_USER_ID, 0);
            String nickname = JxkmySPUtil.jxkmyGetString(JxkmyConstant.JXKMY_SP_KEY_NICKNAME);
            String avatar = JxkmySPUtil.jxkmyGetString(JxkmyConstant.JXKMY_SP_KEY_AVATAR);
            String openid = JxkmySPUtil.jxkmyGetString(JxkmyConstant.JXKMY_SP_KEY_OPENID);

            // The rebuild only restores state: it writes nothing and sends no broadcast or event.
            jxkmyCurrentUser = new JxkmyUser();
            jxkmyCurrentUser.jxkmySetUserId(userId);
            jxkmyCurrentUser.jxkmySetNickname(nickname);
            jxkmyCurrentUser.jxkmySetAvatar(avatar);
            jxkmyCurrentUser.jxkmySetOpenid(openid);
        }
    }
}
