package com.evvelin.jxkmy.utils;

import android.content.Context;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 常用工具类
 * <p>提供基于Apache Commons Lang3的常用工具方法</p>
 * <p>包括字符串处理、数组操作、集合操作等</p>
 *
 */
public final class JxkmyCommonsUtil {

    /**
     * Has no effect; the context is ignored.
     */
    public static void jxkmyInit(Context context) {
    }

    /**
     * 私有构造函数（防止实例化）
     */
    private JxkmyCommonsUtil() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }

    // ==================== 字符串工具方法 ====================

    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return true-为空，false-不为空
     */
    public static boolean jxkmyIsEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否不为空
     *
     * @param str 字符串
     * @return true-不为空，false-为空
     */
    public static boolean jxkmyIsNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * 判断字符串是否为空（包括空格）
     *
     * @param str 字符串
     * @return true-为空，false-不为空
     */
    public static boolean jxkmyIsBlank(String str) {
        // Blank also covers whitespace-only text, e.g. "  " is blank but not empty.
        return StringUtils.isBlank(str);
    }

    /**
     * 判断字符串是否不为空（包括空格）
     *
     * @param str 字符串
     * @return true-不为空，false-为空
     */
    public static boolean jxkmyIsNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * 获取默认字符串（为空时返回默认值）
     *
     * @param str        字符串
     * @param defaultStr 默认值
     * @return 字符串
     */
    public static String jxkmyDefaultString(String str, String defaultStr) {
        // The default applies only to null; "" is returned as is.
        return StringUtils.defaultString(str, defaultStr);
    }

    /**
     * 字符串相等判断
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return true-相等，false-不相等
     */
    public static boolean jxkmyEquals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }

    /**
     * 字符串相等判断（忽略大小写）
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return true-相等，false-不相等
     */
    public static boolean jxkmyEqualsIgnoreCase(String str1, String str2) {
        return StringUtils.equalsIgnoreCase(str1, str2);
    }

    /**
     * 字符串填充（左填充）
     *
     * @param str     字符串
     * @param size    填充后总长度
     * @param padChar 填充字符
     * @return 填充后的字符串
     */
    public static String jxkmyLeftPad(String str, int size, char padChar) {
        // leftPad("7", 3, '0') gives "007". Strings already at least size long are unchanged, and
        // null stays null.
        return StringUtils.leftPad(str, size, padChar);
    }

    /**
     * 字符串填充（右填充）
     *
     * @param str     字符串
     * @param size    填充后总长度
     * @param padChar 填充字符
     * @return 填充后的字符串
     */
    public static String jxkmyRightPad(String str, int size, char padChar) {
        return StringUtils.rightPad(str, size, padChar);
    }

    /**
     * 字符串截取
     *
     * @param str   字符串
     * @param start 开始位置（包含）
     * @param end   结束位置（不包含）
     * @return 截取后的字符串
     */
    public static String jxkmySubstring(String str, int start, int end) {
        // Out-of-range indexes are clamped, negative ones count from the end, and null returns
        // null instead of throwing.
        return StringUtils.substring(str, start, end);
    }

    /**
     * 字符串反转
     *
     * @param str 字符串
     * @return 反转后的字符串
     */
    public static String jxkmyReverse(String str) {
        return StringUtils.reverse(str);
    }

    /**
     * 字符串缩写
     *
     * @param str      字符串
     * @param maxWidth 最大宽度
     * @return 缩写后的字符串
     */
    public static String jxkmyAbbreviate(String str, int maxWidth) {
        // maxWidth below 4 throws IllegalArgumentException. ("abcdefg", 6) gives "abc...".
        return StringUtils.abbreviate(str, maxWidth);
    }

    /**
     * 字符串连接
     *
     * @param collection 集合
     * @param separator  分隔符
     * @return 连接后的字符串
     */
    public static String jxkmyJoin(Collection<?> collection, String separator) {
        // A null collection returns null, and null elements become empty strings.
        return StringUtils.join(collection, separator);
    }

    /**
     * 字符串首字母大写
     *
     * @param str 字符串
     * @return 首字母大写的字符串
     */
    public static String jxkmyCapitalize(String str) {
        return StringUtils.capitalize(str);
    }

    /**
     * 字符串非首字母大写（首字母小写）
     *
     * @param str 字符串
     * @return 首字母小写的字符串
     */
    public static String jxkmyUncapitalize(String str) {
        return StringUtils.uncapitalize(str);
    }

    /**
     * 检查字符串是否为数字
     *
     * @param str 字符串
     * @return true-是数字，false-不是数字
     */
    public static boolean jxkmyIsDigits(String str) {
        // Only digit chars pass: "-1", "1.0" and "" are all false.
        return NumberUtils.isDigits(str);
    }

    /**
     * 检查字符串是否为有效数字
     *
     * @param str 字符串
     * @return true-是数字，false-不是数字
     */
    public static boolean jxkmyIsParsable(String str) {
        // Signed decimals such as "-1.5" pass; hex such as "0x1F" does not.
        return NumberUtils.isParsable(str);
    }

    /**
     * 安全转换为int
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return int值
     */
    public static int jxkmyToInt(String str, int defaultValue) {
        // Null, unparsable, decimal ("12.5") or out-of-range input returns defaultValue.
        return NumberUtils.toInt(str, defaultValue);
    }

    /**
     * 安全转换为long
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return long值
     */
    public static long jxkmyToLong(String str, long defaultValue) {
        return NumberUtils.toLong(str, defaultValue);
    }

    /**
     * 安全转换为float
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return float值
     */
    public static float jxkmyToFloat(String str, float defaultValue) {
        return NumberUtils.toFloat(str, defaultValue);
    }

    /**
     * 安全转换为double
     *
     * @param str          字符串
     * @param defaultValue 默认值
     * @return double值
     */
    public static double jxkmyToDouble(String str, double defaultValue) {
        return NumberUtils.toDouble(str, defaultValue);
    }

    /**
     * 比较两个int值
     *
     * @param a 值1
     * @param b 值2
     * @return 负数（a<b）、0（a=b）、正数（a>b）
     */
    public static int jxkmyCompare(int a, int b) {
        // Integer.compare avoids the overflow that a - b hits, e.g. for MIN_VALUE and 1.
        return Integer.compare(a, b);
    }

    // ==================== 集合工具方法 ====================

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return true-为空，false-不为空
     */
    public static boolean jxkmyIsEmpty(Collection<?> collection) {
        // null counts as empty.
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断集合是否不为空
     *
     * @param collection 集合
     * @return true-不为空，false-为空
     */
    public static boolean jxkmyIsNotEmpty(Collection<?> collection) {
        return !jxkmyIsEmpty(collection);
    }

    /**
     * 判断Map是否为空
     *
     * @param map Map
     * @return true-为空，false-不为空
     */
    public static boolean jxkmyIsEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 判断Map是否不为空
     *
     * @param map Map
     * @return true-不为空，false-为空
     */
    public static boolean jxkmyIsNotEmpty(Map<?, ?> map) {
        return !jxkmyIsEmpty(map);
    }

    /**
     * 获取集合大小
     *
     * @param collection 集合
     * @return 大小（集合为null时返回0）
     */
    public static int jxkmySize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 判断集合是否包含元素
     *
     * @param collection 集合
     * @param element    元素
     * @return true-包含，false-不包含
     */
    public static boolean jxkmyContains(Collection<?> collection, Object element) {
        return collection != null && collection.contains(element);
    }

    /**
     * 获取列表元素（安全获取）
     *
     * @param list  列表
     * @param index 索引
     * @param <T>   元素类型
     * @return 元素，索引越界返回null
     */
    public static <T> T jxkmyGet(List<T> list, int index) {
        // A null return means either out of range or a stored null element.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * 获取列表第一个元素（安全获取）
     *
     * @param list 列表
     * @param <T>  元素类型
     * @return 第一个元素，列表为空返回null
     */
    public static <T> T jxkmyGetFirst(List<T> list) {
        return jxkmyGet(list, 0);
    }

    /**
     * 获取列表最后一个元素（安全获取）
     *
     * @param list 列表
     * @param <T>  元素类型
     * @return 最后一个元素，列表为空返回null
     */
    public static <T> T jxkmyGetLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    // ==================== 数组工具方法 ====================

    /**
     * 判断数组是否为空
     *
     * @param array 数组
     * @return true-为空，false-不为空
     */
    public static boolean jxkmyIsEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 判断数组是否不为空
     *
     * @param array 数组
     * @return true-不为空，false-为空
     */
    public static boolean jxkmyIsNotEmpty(Object[] array) {
        return !jxkmyIsEmpty(array);
    }

    /**
     * 获取数组长度
     *
     * @param array 数组
     * @return 长度（数组为null时返回0）
     */
    public static int jxkmyGetLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 判断数组是否包含元素
     *
     * @param array   数组
     * @param element 元素
     * @return true-包含，false-不包含
     */
    public static boolean jxkmyContains(Object[] array, Object element) {
        // A null array gives false; a null element matches null entries.
        return ArrayUtils.contains(array, element);
    }

    /**
     * 数组转字符串
     *
     * @param array 数组
     * @return 字符串表示
     */
    public static String jxkmyToString(Object[] array) {
        // A null array gives "{}", and others give the form "{a,b}".
        return ArrayUtils.toString(array);
    }

    // ==================== 其他工具方法 ====================

    /**
     * 判断对象是否为null或空
     *
     * @param obj 对象
     * @return true-为null或空，false-不为空
     */
    public static boolean jxkmyIsNull(Object obj) {
        if (obj == null) {
            return true;
        }

        if (obj instanceof String) {
            // Whitespace-only strings count as empty.
            return jxkmyIsBlank((String) obj);
        }

        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }

        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }

        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }

        // Any other object, including 0 and false, is never treated as empty.
        return false;
    }

    /**
     * 判断对象是否不为null或空
     *
     * @param obj 对象
     * @return true-不为空，false-为null或空
     */
    public static boolean jxkmyIsNotNull(Object obj) {
        return !jxkmyIsNull(obj);
    }

    /**
     * 判断对象是否在指定范围内
     *
     * @param value 值
     * @param min   最小值
     * @param max   最大值
     * @return true-在范围内，false-不在范围内
     */
    public static boolean jxkmyIsBetween(int value, int min, int max) {
        // Both ends are inclusive; min greater than max always gives false.
        return value >= min && value <= max;
    }

    /**
     * 对象相等判断
     *
     * @param obj1 对象1
     * @param obj2 对象2
     * @return true-相等，false-不相等
     */
    public static boolean jxkmyEquals(Object obj1, Object obj2) {
        // Two nulls are equal; one null is not equal to a non-null.
        return ObjectUtils.equals(obj1, obj2);
    }

    /**
     * 对象默认值
     *
     * @param obj  对象
     * @param defaultValue 默认值
     * @param <T>  对象类型
     * @return 非null值
     */
    public static <T> T jxkmyDefaultIfNull(T obj, T defaultValue) {
        // defaultValue is returned only when obj is null and may itself be null.
        return ObjectUtils.defaultIfNull(obj, defaultValue);
    }

}
