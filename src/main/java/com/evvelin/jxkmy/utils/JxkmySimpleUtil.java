package com.evvelin.jxkmy.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 简单方法封装工具类
 */
public final class JxkmySimpleUtil {

    // ==================== 字符串操作 ====================

    /**
     * 判断字符串是否为null或长度为0
     * 等同于StringUtils.isEmpty()
     *
     * @param str 要判断的字符串
     * @return true表示为null或长度为0，false表示不为空
     */
    public static boolean jxkmyIsEmpty(String str) {
        // Only null and "" count as empty. A string such as " " returns false; use jxkmyIsBlank to
        // treat whitespace as empty.
        return StringUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否不为null且长度不为0
     * 等同于StringUtils.isNotEmpty()
     *
     * @param str 要判断的字符串
     * @return true表示不为空，false表示为null或长度为0
     */
    public static boolean jxkmyIsNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * 判断字符串是否为null、空字符串或仅由空白字符组成
     * 等同于StringUtils.isBlank()
     *
     * @param str 要判断的字符串
     * @return true表示为空或空白，false表示不为空白
     */
    public static boolean jxkmyIsBlank(String str) {
        return StringUtils.isBlank(str);
    }

    /**
     * 判断字符串是否不为null、空字符串或空白字符串
     * 等同于StringUtils.isNotBlank()
     *
     * @param str 要判断的字符串
     * @return true表示不为空白，false表示为null或空白
     */
    public static boolean jxkmyIsNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * 如果字符串为null则返回默认值
     * 等同于StringUtils.defaultString()
     *
     * @param str 原字符串
     * @param defaultStr 默认值
     * @return 如果str为null返回defaultStr，否则返回str
     */
    public static String jxkmyDefaultString(String str, String defaultStr) {
        // The default is used only for null. An empty string "" is returned as it is.
        return StringUtils.defaultString(str, defaultStr);
    }

    /**
     * 判断两个字符串是否相等
     * 等同于StringUtils.equals()
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return true表示相等，false表示不相等
     */
    public static boolean jxkmyEquals(String str1, String str2) {
        // This is null-safe: two nulls are equal, and null never equals a non-null string.
        return StringUtils.equals(str1, str2);
    }

    /**
     * 判断两个字符串是否相等（忽略大小写）
     * 等同于StringUtils.equalsIgnoreCase()
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return true表示相等（忽略大小写），false表示不相等
     */
    public static boolean jxkmyEqualsIgnoreCase(String str1, String str2) {
        return StringUtils.equalsIgnoreCase(str1, str2);
    }

    /**
     * 左侧填充字符串到指定长度
     * 等同于StringUtils.leftPad()
     *
     * @param str 原字符串
     * @param size 目标长度
     * @param padChar 填充字符
     * @return 填充后的字符串
     */
    public static String jxkmyLeftPad(String str, int size, char padChar) {
        // A null input gives null. If size is not larger than the current length, the string comes
        // back unchanged. Example: ("7", 3, '0') gives "007".
        return StringUtils.leftPad(str, size, padChar);
    }

    /**
     * 右侧填充字符串到指定长度
     * 等同于StringUtils.rightPad()
     *
     * @param str 原字符串
     * @param size 目标长度
     * @param padChar 填充字符
     * @return 填充后的字符串
     */
    public static String jxkmyRightPad(String str, int size, char padChar) {
        return StringUtils.rightPad(str, size, padChar);
    }

    /**
     * 截取字符串的子串
     * 等同于StringUtils.substring()
     *
     * @param str 原字符串
     * @param start 开始位置（包含）
     * @param end 结束位置（不包含）
     * @return 子字符串
     */
    public static String jxkmySubstring(String str, int start, int end) {
        // Negative indices count from the end, and indices out of range are clamped instead of
        // throwing. Example: ("abcdef", -3, 5) gives "de".
        return StringUtils.substring(str, start, end);
    }

    /**
     * 反转字符串
     * 等同于StringUtils.reverse()
     *
     * @param str 原字符串
     * @return 反转后的字符串
     */
    public static String jxkmyReverse(String str) {
        return StringUtils.reverse(str);
    }

    /**
     * 缩短字符串到指定长度
     * 等同于StringUtils.abbreviate()
     *
     * @param str 原字符串
     * @param maxWidth 最大宽度
     * @return 缩短后的字符串
     */
    public static String jxkmyAbbreviate(String str, int maxWidth) {
        // A maxWidth below 4 throws IllegalArgumentException. Example: ("abcdefg", 6) gives
        // "abc...".
        return StringUtils.abbreviate(str, maxWidth);
    }

    /**
     * 用分隔符连接集合元素
     * 等同于StringUtils.join()
     *
     * @param collection 集合
     * @param separator 分隔符
     * @return 连接后的字符串
     */
    public static String jxkmyJoin(Collection<?> collection, String separator) {
        // A null collection gives null. Null elements become empty text.
        return StringUtils.join(collection, separator);
    }

    /**
     * 用分隔符连接数组元素
     * 等同于StringUtils.join()
     *
     * @param separator 分隔符
     * @param array 数组
     * @return 连接后的字符串
     */
    public static String jxkmyJoin(String separator, Object... array) {
        // The separator comes first in this overload, the reverse of the collection overload. Null
        // elements become empty text. With "" as the separator it simply concatenates.
        return StringUtils.join(array, separator);
    }

    /**
     * 首字母大写
     * 等同于StringUtils.capitalize()
     *
     * @param str 原字符串
     * @return 首字母大写的字符串
     */
    public static String jxkmyCapitalize(String str) {
        // Only the first character is changed. Example: "hELLO" gives "HELLO".
        return StringUtils.capitalize(str);
    }

    /**
     * 首字母小写
     * 等同于StringUtils.uncapitalize()
     *
     * @param str 原字符串
     * @return 首字母小写的字符串
     */
    public static String jxkmyUncapitalize(String str) {
        return StringUtils.uncapitalize(str);
    }

    /**
     * 重复字符串
     * 等同于StringUtils.repeat()
     *
     * @param str 原字符串
     * @param repeat 重复次数
     * @return 重复后的字符串
     */
    public static String jxkmyRepeat(String str, int repeat) {
        // A negative or zero repeat count gives "".
        return StringUtils.repeat(str, repeat);
    }

    /**
     * 按分隔符分割字符串
     * 等同于StringUtils.split()
     *
     * @param str 原字符串
     * @param separatorChars 分隔符字符
     * @return 分割后的数组
     */
    public static String[] jxkmySplit(String str, String separatorChars) {
        // separatorChars is a set of single characters, not a substring. Adjacent separators
        // collapse and no empty tokens are produced. Example: ("a,,b;c", ",;") gives [a, b, c]. A
        // null separator splits on whitespace.
        return StringUtils.split(str, separatorChars);
    }

    /**
     * 按分隔符分割字符串为列表
     *
     * @param str 原字符串
     * @param separator 分隔符
     * @return 分割后的列表
     */
    public static List<String> jxkmySplitToList(String str, String separator) {
        // A null str makes split return null. That case is turned into an empty list below, so
        // this method never returns null.
        String[] array = StringUtils.split(str, separator);
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (String item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 删除指定字符
     * 等同于StringUtils.remove()
     *
     * @param str 原字符串
     * @param remove 要删除的字符
     * @return 删除后的字符串
     */
    public static String jxkmyRemove(String str, char remove) {
        return StringUtils.remove(str, remove);
    }

    /**
     * 删除字符串中的所有空白字符
     * 等同于StringUtils.deleteWhitespace()
     *
     * @param str 原字符串
     * @return 删除空白字符后的字符串
     */
    public static String jxkmyDeleteWhitespace(String str) {
        return StringUtils.deleteWhitespace(str);
    }

    /**
     * 替换字符串中的字符
     * 等同于StringUtils.replace()
     *
     * @param text 原字符串
     * @param searchString 要替换的字符串
     * @param replacement 替换字符串
     * @return 替换后的字符串
     */
    public static String jxkmyReplace(String text, String searchString, String replacement) {
        // If the search string is null or empty, the text is returned unchanged.
        return StringUtils.replace(text, searchString, replacement);
    }

    // ==================== 数字操作 ====================

    /**
     * 判断字符串是否全是数字
     * 等同于NumberUtils.isDigits()
     *
     * @param str 要判断的字符串
     * @return true表示全是数字，false表示不全是数字
     */
    public static boolean jxkmyIsDigits(String str) {
        // Signs and decimal points are rejected, so "-1" is false. Null and "" are also false.
        return NumberUtils.isDigits(str);
    }

    /**
     * 判断字符串是否可以解析为数字
     * 等同于NumberUtils.isParsable()
     *
     * @param str 要判断的字符串
     * @return true表示可以解析，false表示不能解析
     */
    public static boolean jxkmyIsParsable(String str) {
        // A leading minus and a decimal point are accepted. Null and "" are false.
        return NumberUtils.isParsable(str);
    }

    /**
     * 字符串转换为int，如果失败则返回默认值
     * 等同于NumberUtils.toInt()
     *
     * @param str 要转换的字符串
     * @param defaultValue 默认值
     * @return 转换后的int值
     */
    public static int jxkmyToInt(String str, int defaultValue) {
        // The default is returned for null, for unparsable text, and on overflow. Example:
        // "2147483648" gives defaultValue.
        return NumberUtils.toInt(str, defaultValue);
    }

    /**
     * 字符串转换为long，如果失败则返回默认值
     * 等同于NumberUtils.toLong()
     *
     * @param str 要转换的字符串
     * @param defaultValue 默认值
     * @return 转换后的long值
     */
    public static long jxkmyToLong(String str, long defaultValue) {
        return NumberUtils.toLong(str, defaultValue);
    }

    /**
     * 字符串转换为float，如果失败则返回默认值
     * 等同于NumberUtils.toFloat()
     *
     * @param str 要转换的字符串
     * @param defaultValue 默认值
     * @return 转换后的float值
     */
    public static float jxkmyToFloat(String str, float defaultValue) {
        return NumberUtils.toFloat(str, defaultValue);
    }

    /**
     * 字符串转换为double，如果失败则返回默认值
     * 等同于NumberUtils.toDouble()
     *
     * @param str 要转换的字符串
     * @param defaultValue 默认值
     * @return 转换后的double值
     */
    public static double jxkmyToDouble(String str, double defaultValue) {
        return NumberUtils.toDouble(str, defaultValue);
    }

    /**
     * 比较两个int值的大小
     * 等同于Integer.compare()
     *
     * @param x 第一个值
     * @param y 第二个值
     * @return 负数表示x<y，0表示x==y，正数表示x>y
     */
    public static int jxkmyCompare(int x, int y) {
        // Unlike x - y, this cannot overflow. For example, Integer.MIN_VALUE - 1 would wrap to a
        // positive number.
        return Integer.compare(x, y);
    }

    // ==================== 集合操作 ====================

    /**
     * 判断集合是否为null或空
     *
     * @param collection 要判断的集合
     * @return true表示为null或空，false表示不为空
     */
    public static boolean jxkmyIsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断集合是否不为null且不为空
     *
     * @param collection 要判断的集合
     * @return true表示不为空，false表示为null或空
     */
    public static boolean jxkmyIsNotEmpty(Collection<?> collection) {
        return !jxkmyIsEmpty(collection);
    }

    /**
     * 判断Map是否为null或空
     *
     * @param map 要判断的Map
     * @return true表示为null或空，false表示不为空
     */
    public static boolean jxkmyIsEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 判断Map是否不为null且不为空
     *
     * @param map 要判断的Map
     * @return true表示不为空，false表示为null或空
     */
    public static boolean jxkmyIsNotEmpty(Map<?, ?> map) {
        return !jxkmyIsEmpty(map);
    }

    /**
     * 获取集合大小，如果为null则返回0
     *
     * @param collection 集合
     * @return 集合大小
     */
    public static int jxkmySize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 判断集合是否包含指定元素
     *
     * @param collection 集合
     * @param object 要检查的元素
     * @return true表示包含，false表示不包含
     */
    public static boolean jxkmyContains(Collection<?> collection, Object object) {
        return collection != null && collection.contains(object);
    }

    /**
     * 从List中获取指定位置的元素
     *
     * @param list List集合
     * @param index 索引位置
     * @param <T> 元素类型
     * @return 指定位置的元素，如果索引越界则返回null
     */
    public static <T> T jxkmyGet(List<T> list, int index) {
        // A negative or out-of-range index gives null instead of throwing. A null element stored
        // in the list looks the same as a missing one.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * 从List中获取第一个元素
     *
     * @param list List集合
     * @param <T> 元素类型
     * @return 第一个元素，如果List为null或空则返回null
     */
    public static <T> T jxkmyGetFirst(List<T> list) {
        return jxkmyGet(list, 0);
    }

    /**
     * 从List中获取最后一个元素
     *
     * @param list List集合
     * @param <T> 元素类型
     * @return 最后一个元素，如果List为null或空则返回null
     */
    public static <T> T jxkmyGetLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    // ==================== 数组操作 ====================

    /**
     * 判断数组是否为null或空
     *
     * @param array 要判断的数组
     * @return true表示为null或空，false表示不为空
     */
    public static boolean jxkmyIsEmpty(Object[] array) {
        // Only object arrays are accepted here. Primitive arrays are handled by jxkmyIsNull.
        return array == null || array.length == 0;
    }

    /**
     * 判断数组是否不为null且不为空
     *
     * @param array 要判断的数组
     * @return true表示不为空，false表示为null或空
     */
    public static boolean jxkmyIsNotEmpty(Object[] array) {
        return !jxkmyIsEmpty(array);
    }

    /**
     * 获取数组长度，如果为null则返回0
     *
     * @param array 数组
     * @return 数组长度
     */
    public static int jxkmyGetLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 判断数组是否包含指定元素
     * 等同于ArrayUtils.contains()
     *
     * @param array 数组
     * @param object 要检查的元素
     * @return true表示包含，false表示不包含
     */
    public static boolean jxkmyContains(Object[] array, Object object) {
        // A null array gives false. A null object matches a null element.
        return ArrayUtils.contains(array, object);
    }

    // ==================== 对象操作 ====================

    /**
     * 判断对象是否为null或空（字符串、集合、Map、数组）
     *
     * @param obj 要判断的对象
     * @return true表示为null或空，false表示不为空
     */
    public static boolean jxkmyIsNull(Object obj) {
        // This returns true not only for null but also for blank strings and for empty
        // collections, maps and arrays. Any other object gives false.
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            // A whitespace-only string counts as empty here, unlike jxkmyIsEmpty(String).
            return jxkmyIsBlank((String) obj);
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            // 同时支持基本类型数组
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * 判断对象是否不为null且不为空
     *
     * @param obj 要判断的对象
     * @return true表示不为null且不为空，false表示为null或空
     */
    public static boolean jxkmyIsNotNull(Object obj) {
        return !jxkmyIsNull(obj);
    }

    /**
     * 判断两个对象是否相等
     * 等同于ObjectUtils.equals()
     *
     * @param object1 对象1
     * @param object2 对象2
     * @return true表示相等，false表示不相等
     */
    public static boolean jxkmyEquals(Object object1, Object object2) {
        return ObjectUtils.equals(object1, object2);
    }

    /**
     * 如果对象为null则返回默认值
     * 等同于ObjectUtils.defaultIfNull()
     *
     * @param object 原对象
     * @param defaultValue 默认值
     * @param <T> 对象类型
     * @return 如果object为null返回defaultValue，否则返回object
     */
    public static <T> T jxkmyDefaultIfNull(T object, T defaultValue) {
        // defaultValue is returned only when object is null.
        return ObjectUtils.defaultIfNull(object, defaultValue);
    }

    /**
     * 验证对象不为null，如果为null则抛出异常
     *
     * @param object 要验证的对象
     * @param <T> 对象类型
     * @return 原对象
     * @throws NullPointerException 如果对象为null
     */
    public static <T> T jxkmyCheckNotNull(T object) {
        // The argument is returned so that a check and an assignment can be written in one line.
        if (object == null) {
            throw new NullPointerException("Parameter cannot be null");
        }
        return object;
    }

    /**
     * 验证对象不为null，如果为null则抛出带自定义消息的异常
     *
     * @param object 要验证的对象
     * @param message 异常消息
     * @param <T> 对象类型
     * @return 原对象
     * @throws NullPointerException 如果对象为null
     */
    public static <T> T jxkmyCheckNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    // ==================== 断言 ====================

    /**
     * 断言表达式为真，如果为假则抛出异常
     *
     * @param expression 表达式
     * @throws IllegalArgumentException 如果表达式为假
     */
    public static void jxkmyCheckArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("Argument check failed");
        }
    }

    /**
     * 断言表达式为真，如果为假则抛出带自定义消息的异常
     *
     * @param expression 表达式
     * @param message 异常消息
     * @throws IllegalArgumentException 如果表达式为假
     */
    public static void jxkmyCheckArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    // ==================== 常用方法 ====================

    /**
     * 防止类被实例化
     */
    private JxkmySimpleUtil() {
        // This throws even when the constructor is reached through reflection.
        throw new UnsupportedOperationException("工具类不允许实例化");
    }

    /**
     * 检查一个值是否在指定范围内
     *
     * @param value 要检查的值
     * @param min 最小值
     * @param max 最大值
     * @return true表示在范围内，false表示不在范围内
     */
    public static boolean jxkmyIsBetween(int value, int min, int max) {
        // Both bounds are inclusive. If min is greater than max, the result is always false.
        return value >= min && value <= max;
    }
}
