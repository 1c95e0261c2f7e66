/*
 * Wraps the default EventBus instance in static helpers, so callers register, unregister and post
 * events through one place. Every action except sticky removal is logged. Registration and
 * unregistration check the current state first, so repeating either call does nothing instead of
 * failing.
 */
package com.evvelin.jxkmy.event;

import com.evvelin.jxkmy.utils.JxkmyLogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus封装工具类，简化事件注册、发布和注销操作
 */
public class JxkmyEventBus {

    /**
     * Throws even if reached through reflection, which keeps the class usable only through its
     * static methods.
     */
    private JxkmyEventBus() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }

    /**
     * 注册EventBus订阅者
     *
     * @param subscriber 订阅者
     */
    public static void jxkmyRegister(Object subscriber) {
        // Checking isRegistered first avoids the exception EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
            JxkmyLogUtil.jxkmyD("JxkmyEventBus", "Register: " + subscriber.getClass().getSimpleName());
        }
    }

    /**
     * 注销EventBus订阅者
     *
     * @param subscriber 订阅者
     */
    public static void jxkmyUnregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
            JxkmyLogUtil.jxkmyD("JxkmyEventBus", "Unregister: " + subscriber.getClass().getSimpleName());
        }
    }

    /**
     * 发布事件
     *
     * @param event 事件对象
     */
    public static void jxkmyPost(Object event) {
        EventBus.getDefault().post(event);
        JxkmyLogUtil.jxkmyD("JxkmyEventBus", "Post event: " + event.getClass().getSimpleName());
    }

    /**
     * 发布粘性事件
     *
     * @param event 事件对象
     */
    public static void jxkmyPostSticky(Object event) {
        // The sticky event stays stored and is delivered to later subscribers until
        // jxkmyRemoveSticky is called with the same event.
        EventBus.getDefault().postSticky(event);
        JxkmyLogUtil.jxkmyD("JxkmyEventBus", "Post sticky event: " + event.getClass().getSimpleName());
    }

    /**
     * 移除粘性事件
     *
     * @param event 事件对象
     */
    public static void jxkmyRemoveSticky(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}
