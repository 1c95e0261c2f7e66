package com.evvelin.jxkmy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvelin.jxkmy.constant.JxkmyConstant;

import java.util.Map;

/**
 * SharedPreferences 封装工具类
 * 提供轻量级数据存储能力，用于保存应用配置、用户偏好等基础数据
 * 通过 SharedPreferences 实现 key-value 键值对存储，简化开发调用
 * 所有存储操作均提供「保存」与「读取」方法，支持默认值
 */
public class JxkmySPUtil {

    // 静态引用，使用 SP（全局唯一实例）
    private static SharedPreferences jxkmySP;
    // 静态引用，SP编辑对象（用于修改存储数据）
    private static SharedPreferences.Editor jxkmyEditor;

    /**
     * 初始化 SharedPreferences
     * 必须在使用其他方法前，先调用此方法
     * 建议在 Application 中初始化
     *
     * @param context 上下文对象（推荐传递 Application 上下文，避免内存泄漏）
     */
    public static void jxkmyInit(Context context) {
        // 第一次初始化时才执行创建
        if (jxkmySP == null) {
            // Only the first call creates the store, so later calls, even with another Context,
            // are ignored. Until it has run, every other method here throws NullPointerException
            // because both fields are still null. Values live in the file named "jxkmy_config";
            // renaming it leaves saved values behind in the old file.
            jxkmySP = context.getSharedPreferences(JxkmyConstant.JXKMY_SP_NAME, Context.MODE_PRIVATE);
            // 获取编辑对象
            jxkmyEditor = jxkmySP.edit();
        }
    }

    // --------------------------------------Start--------------------------------------
    // String 类型
    // ---------------------------------------------------------------------------------

    /**
     * 保存 String 类型数据
     *
     * @param key   存储键
     * @param value 要存储的字符串值
     */
    public static void jxkmyPutString(String key, String value) {
        // One Editor is shared by all writers and applied after each change, so every put is its
        // own commit. apply updates memory at once, so a following get sees the value while the
        // disk write happens later. A null value removes the key.
        jxkmyEditor.putString(key, value);
        jxkmyEditor.apply(); // 异步提交（推荐，避免主线程阻塞）
    }

    /**
     * 获取 String 类型数据（默认值为空字符串）
     *
     * @param key 存储键
     * @return 若有该键对应的值，返回该值；否则返回 ""
     */
    public static String jxkmyGetString(String key) {
        // Here and in every typed getter, a key saved under another type throws ClassCastException
        // instead of returning the default.
        return jxkmySP.getString(key, "");
    }

    /**
     * 获取 String 类型数据（自定义默认值）
     *
     * @param key          存储键
     * @param defaultValue 若未找到对应键，返回该默认值
     * @return 若有该键对应的值，返回该值；否则返回 defaultValue
     */
    public static String jxkmyGetString(String key, String defaultValue) {
        return jxkmySP.getString(key, defaultValue);
    }
    // --------------------------------------End--------------------------------------
    // String 类型
    // ---------------------------------------------------------------------------------


    // --------------------------------------Start--------------------------------------
    // int 类型
    // ---------------------------------------------------------------------------------

    /**
     * 保存 int 类型数据
     *
     * @param key   存储键
     * @param value 要存储的整数值
     */
    public static void jxkmyPutInt(String key, int value) {
        jxkmyEditor.putInt(key, value);
        jxkmyEditor.apply();
    }

    /**
     * 获取 int 类型数据（默认值为 0）
     *
     * @param key 存储键
     * @return 若有该键对应的值，返回该值；否则返回 0
     */
    public static int jxkmyGetInt(String key) {
        // int and long are stored as distinct types, so a value saved with jxkmyPutInt cannot be
        // read with jxkmyGetLong.
        return jxkmySP.getInt(key, 0);
    }

    /**
     * 获取 int 类型数据（自定义默认值）
     *
     * @param key          存储键
     * @param defaultValue 若未找到对应键，返回该默认值
     * @return 若有该键对应的值，返回该值；否则返回 defaultValue
     */
    public static int jxkmyGetInt(String key, int defaultValue) {
        return jxkmySP.getInt(key, defaultValue);
    }
    // --------------------------------------End--------------------------------------
    // Int 类型
    // ---------------------------------------------------------------------------------


    // --------------------------------------Start--------------------------------------
    // Long 类型
    // ---------------------------------------------------------------------------------

    /**
     * 保存 long 类型数据（适用于存储时间戳等大整数）
     *
     * @param key   存储键
     * @param value 要存储的长整数值
     */
    public static void jxkmyPutLong(String key, long value) {
        jxkmyEditor.putLong(key, value);
        jxkmyEditor.apply();
    }

    /**
     * 获取 long 类型数据（默认值为 0L）
     *
     * @param key 存储键
     * @return 若有该键对应的值，返回该值；否则返回 0L
     */
    public static long jxkmyGetLong(String key) {
        return jxkmySP.getLong(key, 0L);
    }

    /**
     * 获取 long 类型数据（自定义默认值）
     *
     * @param key          存储键
     * @param defaultValue 若未找到对应键，返回该默认值
     * @return 若有该键对应的值，返回该值；否则返回 defaultValue
     */
    public static long jxkmyGetLong(String key, long defaultValue) {
        return jxkmySP.getLong(key, defaultValue);
    }
    // --------------------------------------end--------------------------------------
    // Long 类型
    // ---------------------------------------------------------------------------------


    // --------------------------------------start--------------------------------------
    // Float 类型
    // ---------------------------------------------------------------------------------

    /**
     * 保存 float 类型数据
     *
     * @param key   存储键
     * @param value 要存储的浮点值
     */
    public static void jxkmyPutFloat(String key, float value) {
        jxkmyEditor.putFloat(key, value);
        jxkmyEditor.apply();
    }

    /**
     * 获取 float 类型数据（默认值为 0.0f）
     *
     * @param key 存储键
     * @return 若有该键对应的值，返回该值；否则返回 0.0f
     */
    public static float jxkmyGetFloat(String key) {
        return jxkmySP.getFloat(key, 0.0f);
    }

    /**
     * 获取 float 类型数据（自定义默认值）
     *
     * @param key          存储键
     * @param defaultValue 若未找到对应键，返回该默认值
     * @return 若有该键对应的值，返回该值；否则返回 defaultValue
     */
    public static float jxkmyGetFloat(String key, float defaultValue) {
        return jxkmySP.getFloat(key, defaultValue);
    }
    // --------------------------------------end--------------------------------------
    // Float 类型
    // ---------------------------------------------------------------------------------


    // --------------------------------------start--------------------------------------
    // Boolean 类型
    // ---------------------------------------------------------------------------------

    /**
     * 保存 boolean 类型数据（适用于存储开关状态等）
     *
     * @param key   存储键
     * @param value 要存储的布尔值
     */
    public static void jxkmyPutBoolean(String key, boolean value) {
        jxkmyEditor.putBoolean(key, value);
        jxkmyEditor.apply();
    }

    /**
     * 获取 boolean 类型数据（默认值为 false）
     *
     * @param key 存储键
     * @return 若有该键对应的值，返回该值；否则返回 false
     */
    public static boolean jxkmyGetBoolean(String key) {
        return jxkmySP.getBoolean(key, false);
    }

    /**
     * 获取 boolean 类型数据（自定义默认值）
     *
     * @param key          存储键
     * @param defaultValue 若未找到对应键，返回该默认值
     * @return 若有该键对应的值，返回该值；否则返回 defaultValue
     */
    public static boolean jxkmyGetBoolean(String key, boolean defaultValue) {
        return jxkmySP.getBoolean(key, defaultValue);
    }
    // --------------------------------------end--------------------------------------
    // Boolean 类型
    // ---------------------------------------------------------------------------------


    // --------------------------------------start--------------------------------------
    // 通用方法
    // ---------------------------------------------------------------------------------

    /**
     * 移除指定键的数据
     *
     * @param key 要移除的存储键
     */
    public static void jxkmyRemove(String key) {
        jxkmyEditor.remove(key);
        jxkmyEditor.apply();
    }

    /**
     * 清空所有存储数据（谨慎使用，会移除该 SharedPreferences 中所有键值对）
     */
    public static void jxkmyClear() {
        // Removes every key in "jxkmy_config", including keys written by other code using that
        // file name. Each earlier change was already applied, so no pending put is swallowed by
        // this clear.
        jxkmyEditor.clear();
        jxkmyEditor.apply();
    }

    /**
     * 判断指定键是否存在
     *
     * @param key 要判断的存储键
     * @return 若键存在，返回 true；否则返回 false
     */
    public static boolean jxkmyContains(String key) {
        // Reports presence only; the stored type may still differ from what a typed getter
        // expects.
        return jxkmySP.contains(key);
    }

    /**
     * 获取所有键值对（谨慎使用，适用于数据量较小的场景）
     *
     * @return 包含所有键值对的 Map 集合
     */
    public static Map<String, ?> jxkmyGetAll() {
        // The returned map mirrors stored values and must not be modified by callers; write
        // through the put methods instead.
        return jxkmySP.getAll();
    }
    // --------------------------------------end--------------------------------------
    // 通用方法
    // ---------------------------------------------------------------------------------

    /**
     * 私有构造方法，禁止实例化
     * 防止外部通过 new 关键字创建对象
     */
    private JxkmySPUtil() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }
}
