/*
 * Opens JxkmyChatActivity in three ways: from any context, from any context with an optional user
 * id extra, or from an Activity for a result. Each method checks its argument with
 * JxkmySimpleUtil.jxkmyCheckNotNull before the try block, so anything that check throws reaches
 * the caller. Exceptions from building or starting the intent are only logged.
 */
package com.evvelin.jxkmy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvelin.jxkmy.activity.JxkmyChatActivity;

/**
 * 聊天页面启动工具类
 *
 * <p>提供便捷的方法启动聊天页面，支持传递用户ID</p>
 * <p>支持传递用户ID参数（参数名：userId）</p>
 *
 */
public final class JxkmyChatLauncher {

    /**
     * 私有构造函数（防止实例化）
     */
    private JxkmyChatLauncher() {
        // The throw also blocks instances created by reflection, not only a direct new.
        throw new UnsupportedOperationException("工具类不允许实例化");
    }

    // ==================== 基础启动方法 ====================

    /**
     * 启动聊天页面（无参数）
     *
     * @param context Context
     */
    public static void jxkmyStartChat(Context context) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            Intent intent = new Intent(context, JxkmyChatActivity.class);
            // Any exception from startActivity is caught below and only logged, so the caller gets
            // no sign that the page did not open.
            context.startActivity(intent);
            JxkmyLogUtil.jxkmyD("JxkmyChatLauncher", "启动聊天页面");
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyChatLauncher", "启动聊天页面失败: " + e.getMessage());
        }
    }

    /**
     * 启动聊天页面
     * <p>支持传递用户ID参数（参数名：userId）</p>
     *
     * @param context Context
     * @param userId  用户ID
     */
    public static void jxkmyStartChat(Context context, String userId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            Intent intent = new Intent(context, JxkmyChatActivity.class);
            // A null, empty or whitespace-only id such as "  " adds no extra, so the intent
            // matches the one from the no-argument overload.
            if (JxkmyCommonsUtil.jxkmyIsNotBlank(userId)) {
                intent.putExtra("userId", userId);
            }
            context.startActivity(intent);
            // The log shows the raw userId even when it was not attached.
            JxkmyLogUtil.jxkmyD("JxkmyChatLauncher", "启动聊天页面，userId: " + userId);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyChatLauncher", "启动聊天页面失败: " + e.getMessage());
        }
    }

    /**
     * 启动聊天页面（带回调）
     *
     * @param activity    当前Activity
     * @param requestCode 请求码
     */
    public static void jxkmyStartChatForResult(Activity activity, int requestCode) {
        JxkmySimpleUtil.jxkmyCheckNotNull(activity, "Activity不能为空");
        try {
            Intent intent = new Intent(activity, JxkmyChatActivity.class);
            // requestCode comes back to the caller's onActivityResult; this variant never passes a
            // userId.
            activity.startActivityForResult(intent, requestCode);
            JxkmyLogUtil.jxkmyD("JxkmyChatLauncher", "启动聊天页面（带回调）");
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyChatLauncher", "启动聊天页面失败: " + e.getMessage());
        }
    }

}
