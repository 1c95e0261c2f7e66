package io.dcloud.extra.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open plugin pages. BaseActivity adds itself on create and leaves on destroy, so the
 * top of the stack is the page in front.
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the page from the stack and finishes it if it is still open.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The page added last, or null when none is open.
     */
    public static Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
