/*
 * Carries one boolean that tells subscribers whether the user is now logged in; the setter lets
 * the same instance be reused.
 */
package com.evvelin.jxkmy.event;

/**
 * 登录状态变化事件
 */
public class JxkmyLoginEvent {

    private boolean jxkmyIsLogin;

    public JxkmyLoginEvent(boolean jxkmyIsLogin) {
        this.jxkmyIsLogin = jxkmyIsLogin;
    }

    public boolean jxkmyIsLogin() {
        return jxkmyIsLogin;
    }

    public void jxkmySetIsLogin(boolean jxkmyIsLogin) {
        this.jxkmyIsLogin = jxkmyIsLogin;
    }
}
