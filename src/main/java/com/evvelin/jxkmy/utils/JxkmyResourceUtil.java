/*
 * Reads drawables, colors, color state lists, strings, string arrays and dimensions from a
 * Context's resources, and tints drawables. Each lookup first passes the context to
 * jxkmyCheckNotNull. It then catches any failure, logs it and returns a fixed fallback, so a bad
 * id gives a default value instead of an exception.
 */
package com.evvelin.jxkmy.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class JxkmyResourceUtil {

    /**
     * 获取Drawable
     */
    public static Drawable jxkmyGetDrawable(Context context, int resId) {
        // The check sits outside the try, so whatever it does on a null context is not turned into
        // a fallback.
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            // Passing the context theme lets theme attributes inside the drawable resolve. A
            // failed lookup returns null, so callers must handle null.
            return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取Drawable失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取颜色值
     */
    public static int jxkmyGetColor(Context context, int resId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            return context.getColor(resId);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取颜色失败: " + e.getMessage());
            // A missing color yields opaque black, which cannot be told apart from a real black
            // resource.
            return 0xFF000000; // 默认黑色
        }
    }

    /**
     * 获取ColorStateList
     */
    public static ColorStateList jxkmyGetColorStateList(Context context, int resId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            return ResourcesCompat.getColorStateList(context.getResources(), resId, context.getTheme());
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取ColorStateList失败: " + e.getMessage());
            // The fallback is a single-state list of opaque black, so the same color applies in
            // every state.
            return ColorStateList.valueOf(0xFF000000);
        }
    }

    /**
     * 获取字符串
     */
    public static String jxkmyGetString(Context context, int resId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            return context.getString(resId);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取字符串失败: " + e.getMessage());
            // The empty-string fallback looks the same as a resource that really is empty.
            return "";
        }
    }

    /**
     * 获取字符串数组
     */
    public static String[] jxkmyGetStringArray(Context context, int resId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            return context.getResources().getStringArray(resId);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取字符串数组失败: " + e.getMessage());
            // A zero-length array is returned instead of null, so callers can iterate without a
            // null check.
            return new String[0];
        }
    }

    /**
     * 获取尺寸值
     */
    public static float jxkmyGetDimension(Context context, int resId) {
        JxkmySimpleUtil.jxkmyCheckNotNull(context, "Context不能为空");
        try {
            // getDimension returns the value already converted to pixels for the current display
            // metrics; a failure gives 0.
            return context.getResources().getDimension(resId);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "获取尺寸失败: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Drawable着色
     */
    public static Drawable jxkmyTintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        try {
            // The tint is set on the wrapped drawable, and the wrapper is returned instead of the
            // input. On failure, the untinted input is returned.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            return wrappedDrawable;
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyResourceUtil", "Drawable着色失败: " + e.getMessage());
            return drawable;
        }
    }

    /**
     * 检查资源是否存在
     */
    public static boolean jxkmyResourceExists(Context context, int resId) {
        // 0 is never a valid resource id, so it returns false without a lookup.
        if (context == null || resId == 0) {
            return false;
        }
        try {
            // Existence is judged by loading the id as a drawable, and any exception from that
            // load counts as not existing.
            return context.getResources().getDrawable(resId) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private JxkmyResourceUtil() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }
}
