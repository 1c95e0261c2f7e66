package com.evvelin.jxkmy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evvelin.jxkmy.entity.JxkmyUser;
import com.evvelin.jxkmy.manager.JxkmyUserManager;
import com.evvelin.jxkmy.utils.JxkmySPUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * The app keeps its settings and user in static fields, which outlive one test: each test starts
 * from a logged-out user and empty settings.
 */
public final class JxkmyTestSupport {
    private JxkmyTestSupport() {
    }

    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        JxkmySPUtil.jxkmyInit(app);
        JxkmySPUtil.jxkmyClear();
        JxkmyUserManager.jxkmyInit(app);
        JxkmyUserManager.jxkmyLogout();
        return app;
    }

    public static void login(int userId, String nickname) {
        JxkmyUser user = new JxkmyUser();
        user.jxkmySetUserId(userId);
        user.jxkmySetNickname(nickname);
        user.jxkmySetAvatar("");
        JxkmyUserManager.jxkmyLogin(user);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity asked to start, as its class name (null when none). */
    public static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
