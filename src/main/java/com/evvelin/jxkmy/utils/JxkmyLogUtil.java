/*
 * Routes debug, info, warning and error messages to Android's Log, but only while
 * JxkmyConfig.JXKMY_DEBUG is true. Every public method checks that flag and then hands the message
 * to jxkmyPrintLog, which does the writing. Overloads without a tag use the shared JxkmyLog tag,
 * and the Throwable overload logs the full stack trace text.
 */
package com.evvelin.jxkmy.utils;

import android.util.Log;

import com.evvelin.jxkmy.config.JxkmyConfig;

public class JxkmyLogUtil {

    private static final String JXKMY_LOG_TAG = "JxkmyLog";
    private static final String JXKMY_LOG_SEPARATOR = " -> ";
    /**
     * Messages longer than this many chars are split by jxkmyPrintLog into consecutive pieces of
     * at most this size, and each piece is logged as its own line.
     */
    private static final int JXKMY_LOG_MAX_LENGTH = 4000; // Android Log长度限制

    public static void jxkmyD(String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.DEBUG, JXKMY_LOG_TAG, msg);
        }
    }

    public static void jxkmyD(String tag, String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.DEBUG, tag, msg);
        }
    }

    public static void jxkmyI(String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.INFO, JXKMY_LOG_TAG, msg);
        }
    }

    public static void jxkmyI(String tag, String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.INFO, tag, msg);
        }
    }

    public static void jxkmyE(String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.ERROR, JXKMY_LOG_TAG, msg);
        }
    }

    public static void jxkmyE(String tag, String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.ERROR, tag, msg);
        }
    }

    public static void jxkmyE(String tag, Throwable e) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.ERROR, tag, Log.getStackTraceString(e));
        }
    }

    public static void jxkmyW(String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.WARN, JXKMY_LOG_TAG, msg);
        }
    }

    public static void jxkmyW(String tag, String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            jxkmyPrintLog(Log.WARN, tag, msg);
        }
    }

    public static void jxkmyDWithPosition(String msg) {
        if (JxkmyConfig.JXKMY_DEBUG) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Element 3 is treated as the caller of this method, and its file and line become a
            // prefix, e.g. "(Main.java:42) -> msg". If the trace has 3 or fewer elements, the
            // message is logged without a position.
            if (stackTrace.length > 3) {
                StackTraceElement caller = stackTrace[3];
                String position = "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
                jxkmyPrintLog(Log.DEBUG, JXKMY_LOG_TAG, position + JXKMY_LOG_SEPARATOR + msg);
            } else {
                jxkmyPrintLog(Log.DEBUG, JXKMY_LOG_TAG, msg);
            }
        }
    }

    private static void jxkmyPrintLog(int priority, String tag, String msg) {
        // A null message is logged as the text "null" instead of failing on length() below.
        if (msg == null) {
            msg = "null";
        }

        if (msg.length() <= JXKMY_LOG_MAX_LENGTH) {
            Log.println(priority, tag, msg);
        } else {
            // 分段打印长日志
            int length = msg.length();
            // A 9000-char message is logged as [0,4000), [4000,8000) and [8000,9000): three lines
            // with the same tag and priority.
            for (int i = 0; i < length; i += JXKMY_LOG_MAX_LENGTH) {
                int end = Math.min(i + JXKMY_LOG_MAX_LENGTH, length);
                String subMsg = msg.substring(i, end);
                Log.println(priority, tag, subMsg);
            }
        }
    }

    private JxkmyLogUtil() {
        // Throwing here means even reflective construction cannot produce an instance.
        throw new UnsupportedOperationException("工具类不允许实例化");
    }
}
