/*
 * Stateless chat helpers that format timestamps for display, check and filter message text, build
 * JxkmyMessage objects, decide when a time label goes between neighbouring messages, and turn
 * numeric type, sender and status codes into Chinese labels. Each formatter is created per call in
 * the default locale and time zone, so no formatter is shared between calls.
 * jxkmyCreateTextMessage chains the null check, jxkmyIsValidMessage and jxkmyFilterSensitiveWords
 * in that order, and jxkmyMessagesToString reuses the label and truncation helpers.
 */
package com.evvelin.jxkmy.utils;

import com.evvelin.jxkmy.entity.JxkmyMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天工具类
 * <p>提供聊天相关的工具方法：时间格式化、消息验证、敏感词过滤等</p>
 */
public final class JxkmyChatUtil {

    /**
     * 时间格式化模式：完整时间
     */
    private static final String JXKMY_DATE_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间格式化模式：简短时间
     */
    private static final String JXKMY_DATE_FORMAT_SHORT = "HH:mm";

    /**
     * 时间格式化模式：日期
     */
    private static final String JXKMY_DATE_FORMAT_DATE = "MM-dd";

    /**
     * 私有构造函数（防止实例化）
     */
    private JxkmyChatUtil() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }

    // ==================== 时间格式化 ====================

    /**
     * 格式化时间戳为完整时间字符串
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串（格式：yyyy-MM-dd HH:mm:ss）
     */
    public static String jxkmyFormatTimeFull(long timestamp) {
        // SimpleDateFormat holds mutable state, so a new one is made each call. The time zone is
        // the device's, so timestamp 0 prints as 08:00:00 under UTC+8, not midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(JXKMY_DATE_FORMAT_FULL, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * 格式化时间戳为简短时间字符串
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串（格式：HH:mm）
     */
    public static String jxkmyFormatTimeShort(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(JXKMY_DATE_FORMAT_SHORT, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * 格式化时间戳为日期字符串
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的日期字符串（格式：MM-dd）
     */
    public static String jxkmyFormatTimeDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(JXKMY_DATE_FORMAT_DATE, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * 判断时间戳是否为今天
     *
     * @param timestamp 时间戳（毫秒）
     * @return true-是今天，false-不是今天
     */
    public static boolean jxkmyIsToday(long timestamp) {
        // Both sides become yyyyMMdd strings in the device time zone. For example, 23:59 yesterday
        // and 00:01 today differ, so they count as different days even though they are two minutes
        // apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = sdf.format(new Date());
        String target = sdf.format(new Date(timestamp));
        return JxkmyCommonsUtil.jxkmyEquals(today, target);
    }

    /**
     * 获取友好的时间显示
     * <p>今天显示时间，其他显示日期+时间</p>
     *
     * @param timestamp 时间戳（毫秒）
     * @return 友好的时间字符串
     */
    public static String jxkmyGetFriendlyTime(long timestamp) {
        // Today gives "今天 " followed by HH:mm. Any other day gives MM-dd HH:mm with no year, so
        // the same month and day in different years look identical.
        if (jxkmyIsToday(timestamp)) {
            return JxkmySimpleUtil.jxkmyJoin("", "今天 ", jxkmyFormatTimeShort(timestamp));
        } else {
            return jxkmyFormatTimeDate(timestamp) + " " + jxkmyFormatTimeShort(timestamp);
        }
    }

    // ==================== 消息验证 ====================

    /**
     * 验证消息内容是否有效
     *
     * @param content 消息内容
     * @return true-有效，false-无效
     */
    public static boolean jxkmyIsValidMessage(String content) {
        // Null, empty and whitespace-only text is rejected here, so content.length() below never
        // sees null.
        if (JxkmyCommonsUtil.jxkmyIsBlank(content)) {
            return false;
        }

        // Length counts UTF-16 chars, including spaces around the text. For example, " hi " (4) is
        // valid and 501 chars is not.
        int length = content.length();
        return length >= 1 && length <= 500;
    }

    /**
     * 截断消息内容（用于显示）
     *
     * @param content 消息内容
     * @param maxLength 最大长度
     * @return 截断后的内容
     */
    public static String jxkmyTruncateMessage(String content, int maxLength) {
        // Both null and "" return "", never null.
        if (JxkmyCommonsUtil.jxkmyIsEmpty(content)) {
            return "";
        }

        // For example, with maxLength 30 a 31-char text becomes its first 30 chars plus "...",
        // which is 33 chars, so the result can be three longer than maxLength.
        if (content.length() <= maxLength) {
            return content;
        }

        return JxkmyCommonsUtil.jxkmySubstring(content, 0, maxLength) + "...";
    }

    /**
     * 过滤敏感词
     *
     * @param content 消息内容
     * @return 过滤后的内容
     */
    public static String jxkmyFilterSensitiveWords(String content) {
        // Null comes back as null and "" as "", unchanged.
        if (JxkmyCommonsUtil.jxkmyIsEmpty(content)) {
            return content;
        }

        // 敏感词列表
        String[] sensitiveWords = {"脏话", "违规词", "禁止词"};
        String result = content;

        // Each listed word goes through JxkmySimpleUtil.jxkmyReplace with "***" in list order, and
        // each pass works on the output of the pass before.
        for (String word : sensitiveWords) {
            result = JxkmySimpleUtil.jxkmyReplace(result, word, "***");
        }

        return result;
    }

    // ==================== 消息处理 ====================

    /**
     * 创建消息对象
     *
     * @param type 消息类型
     * @param content 消息内容
     * @return JxkmyMessage对象
     */
    public static JxkmyMessage jxkmyCreateTextMessage(int type, String content) {
        // A null content fails the null check; blank or over-500-char content throws
        // IllegalArgumentException. Filtering runs only after validation, so the length limit
        // applies to the unfiltered text.
        JxkmySimpleUtil.jxkmyCheckNotNull(content, "消息内容不能为空");
        if (!jxkmyIsValidMessage(content)) {
            throw new IllegalArgumentException("消息内容无效");
        }

        String filteredContent = jxkmyFilterSensitiveWords(content);
        return new JxkmyMessage(type, filteredContent);
    }

    /**
     * 创建系统消息
     *
     * @param content 消息内容
     * @return JxkmyMessage对象
     */
    public static JxkmyMessage jxkmyCreateSystemMessage(String content) {
        // System text skips both validation and filtering, so any non-null string, including "",
        // is accepted.
        JxkmySimpleUtil.jxkmyCheckNotNull(content, "系统消息内容不能为空");
        return new JxkmyMessage(content);
    }

    /**
     * 创建欢迎消息列表
     *
     * @return 欢迎消息列表
     */
    public static List<JxkmyMessage> jxkmyCreateWelcomeMessages() {
        // Each call returns a new mutable list: the system notice first, then the greeting from
        // the service sender.
        List<JxkmyMessage> messages = new ArrayList<>();
        messages.add(jxkmyCreateSystemMessage("客服已接入"));
        messages.add(new JxkmyMessage(JxkmyMessage.JXKMY_SENDER_SERVICE, "您好！我是智能客服，很高兴为您服务。"));
        return messages;
    }

    /**
     * 判断消息是否需要显示时间
     * <p>间隔超过2分钟显示时间</p>
     *
     * @param currentMessage 当前消息
     * @param prevMessage 上一条消息
     * @return true-需要显示时间，false-不显示
     */
    public static boolean jxkmyShouldShowTime(JxkmyMessage currentMessage, JxkmyMessage prevMessage) {
        // A null current message never gets a time label, while a null previous message, as with
        // the first in a list, always gets one.
        if (currentMessage == null) {
            return false;
        }

        if (prevMessage == null) {
            return true;
        }

        // The gap must be strictly over 120000 ms. Exactly 120000 gives false, and so does a
        // negative gap from messages out of order.
        long timeDiff = currentMessage.jxkmyGetTimestamp() - prevMessage.jxkmyGetTimestamp();
        // 超过2分钟显示时间
        return Long.compare(timeDiff, 120000L) > 0;
    }

    // ==================== 工具方法 ====================

    /**
     * 获取消息类型名称
     *
     * @param type 消息类型
     * @return 类型名称
     */
    public static String jxkmyGetMessageTypeName(int type) {
        switch (type) {
            case JxkmyMessage.JXKMY_MSG_TYPE_TEXT:
                return "文本";
            case JxkmyMessage.JXKMY_MSG_TYPE_IMAGE:
                return "图片";
            case JxkmyMessage.JXKMY_MSG_TYPE_SYSTEM:
                return "系统";
            default:
                return "未知";
        }
    }

    /**
     * 获取消息发送者名称
     *
     * @param sender 发送者类型
     * @return 发送者名称
     */
    public static String jxkmyGetSenderName(int sender) {
        switch (sender) {
            case JxkmyMessage.JXKMY_SENDER_USER:
                return "用户";
            case JxkmyMessage.JXKMY_SENDER_SERVICE:
                return "客服";
            default:
                return "未知";
        }
    }

    /**
     * 获取消息状态名称
     *
     * @param status 消息状态
     * @return 状态名称
     */
    public static String jxkmyGetStatusName(int status) {
        // These status codes are literal numbers here, not constants from JxkmyMessage.
        switch (status) {
            case 0:
                return "发送中";
            case 1:
                return "成功";
            case 2:
                return "失败";
            default:
                return "未知";
        }
    }

    /**
     * 转换消息列表为字符串
     *
     * @param messages 消息列表
     * @return 字符串表示
     */
    public static String jxkmyMessagesToString(List<JxkmyMessage> messages) {
        // A null or empty list gives this fixed text instead of a header with 0 entries.
        if (JxkmyCommonsUtil.jxkmyIsEmpty(messages)) {
            return "消息列表为空";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("消息列表（共").append(messages.size()).append("条）:\n");

        for (int i = 0; i < messages.size(); i++) {
            JxkmyMessage msg = messages.get(i);
            // Entries are numbered from 1 and content is cut to 30 chars, for example "1. 客服 - 您好
            // (成功)".
            sb.append(i + 1).append(". ")
                    .append(jxkmyGetSenderName(msg.jxkmyGetSender()))
                    .append(" - ")
                    .append(jxkmyTruncateMessage(msg.jxkmyGetContent(), 30))
                    .append(" (")
                    .append(jxkmyGetStatusName(msg.jxkmyGetStatus()))
                    .append(")\n");
        }

        return sb.toString();
    }

}
