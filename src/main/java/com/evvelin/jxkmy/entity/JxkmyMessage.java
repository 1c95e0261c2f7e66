/*
 * Represents one chat message of text, image or system type, sent by either the user or the
 * service side, with a send status. Each constructor fixes the type, stamps the creation time in
 * milliseconds and sets the starting status. The message id comes from a field initializer that
 * runs before any constructor body. The boolean helpers compare the stored sender, type and status
 * codes against the constants, and setters can still replace every field afterwards.
 */
package com.evvelin.jxkmy.entity;

import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

/**
 * jxkmy消息实体类
 * 存储聊天消息的基本信息
 */
public class JxkmyMessage {

    /** 消息类型 */
    public static final int JXKMY_MSG_TYPE_TEXT = 1;
    /**
     * Together with the system code 3 declared further down, these are the only type values the
     * type checks below recognise.
     */
    public static final int JXKMY_MSG_TYPE_IMAGE = 2;

    /** 发送方 */
    public static final int JXKMY_SENDER_USER = 1;
    /**
     * These are the sender codes compared by jxkmyIsUserMessage and jxkmyIsServiceMessage.
     */
    public static final int JXKMY_SENDER_SERVICE = 2;

    /** 消息ID */
    private String jxkmyMessageId = generateMessageId();
    /** 消息类型 */
    private int jxkmyMessageType;
    /** 发送方 */
    private int jxkmySender;
    /** 消息内容 */
    private String jxkmyContent;
    /** 消息图片 */
    private String jxkmyImageUrl;
    /** 消息时间戳 */
    private long jxkmyTimestamp;
    /** 消息状态 */
    private int jxkmyStatus; // 0:发送中, 1:已发送, 2:发送失败

    /**
     * 文本消息
     */
    public JxkmyMessage(int sender, String content) {
        this.jxkmyMessageType = JXKMY_MSG_TYPE_TEXT;
        this.jxkmySender = sender;
        this.jxkmyContent = content;
        this.jxkmyTimestamp = System.currentTimeMillis();
        // Text messages start at status 0, sending, until a caller changes it through
        // jxkmySetStatus.
        this.jxkmyStatus = 0;
    }

    /**
     * 图片消息
     */
    public JxkmyMessage(int sender, String imageUrl, String description) {
        // The image URL goes into its own field, and the description is kept as the content.
        this.jxkmyMessageType = JXKMY_MSG_TYPE_IMAGE;
        this.jxkmySender = sender;
        this.jxkmyImageUrl = imageUrl;
        this.jxkmyContent = description;
        this.jxkmyTimestamp = System.currentTimeMillis();
        // Image messages also start at status 0, sending.
        this.jxkmyStatus = 0;
    }

    /** 系统消息 */
    public static final int JXKMY_MSG_TYPE_SYSTEM = 3;

    /**
     * 系统消息
     */
    public JxkmyMessage(String content) {
        // System messages are always attributed to the service sender and start at status 1,
        // already sent, so jxkmyIsSendSuccess is true from creation.
        this.jxkmyMessageType = JXKMY_MSG_TYPE_SYSTEM;
        this.jxkmySender = JXKMY_SENDER_SERVICE;
        this.jxkmyContent = content;
        this.jxkmyTimestamp = System.currentTimeMillis();
        this.jxkmyStatus = 1;
    }

    /**
     * 生成消息ID
     */
    private String generateMessageId() {
        // Produces msg_ followed by the current millisecond time, an underscore and a random
        // integer from 0 to 9999. Math.random() stays below 1 and the cast truncates, so a draw of
        // 0.12345 gives 1234.
        return "msg_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 10000);
    }

    /**
     * 获取是否是用户发送
     * @return true 是用户发送
     */
    public boolean jxkmyIsUserMessage() {
        return jxkmySender == JXKMY_SENDER_USER;
    }

    /**
     * 获取是否是客服发送
     * @return true 是客服发送
     */
    public boolean jxkmyIsServiceMessage() {
        return jxkmySender == JXKMY_SENDER_SERVICE;
    }

    /**
     * 获取是否是文本消息
     * @return true 是文本消息
     */
    public boolean jxkmyIsTextMessage() {
        return jxkmyMessageType == JXKMY_MSG_TYPE_TEXT;
    }

    /**
     * 获取是否是图片消息
     * @return true 是图片消息
     */
    public boolean jxkmyIsImageMessage() {
        return jxkmyMessageType == JXKMY_MSG_TYPE_IMAGE;
    }

    /**
     * 获取是否是系统消息
     * @return true 是系统消息
     */
    public boolean jxkmyIsSystemMessage() {
        return jxkmyMessageType == JXKMY_MSG_TYPE_SYSTEM;
    }

    /**
     * 获取是否发送成功
     * @return true 发送成功
     */
    public boolean jxkmyIsSendSuccess() {
        // Status codes are 0 for sending, 1 for sent and 2 for failed. Any other value set through
        // jxkmySetStatus makes all three status checks return false.
        return jxkmyStatus == 1;
    }

    /**
     * 获取是否发送失败
     * @return true 发送失败
     */
    public boolean jxkmyIsSendFailed() {
        return jxkmyStatus == 2;
    }

    /**
     * 获取是否正在发送
     * @return true 正在发送
     */
    public boolean jxkmyIsSending() {
        return jxkmyStatus == 0;
    }

    // Getter and Setter
    public String jxkmyGetMessageId() {
        return jxkmyMessageId;
    }

    public void jxkmySetMessageId(String jxkmyMessageId) {
        this.jxkmyMessageId = jxkmyMessageId;
    }

    public int jxkmyGetMessageType() {
        return jxkmyMessageType;
    }

    public void jxkmySetMessageType(int jxkmyMessageType) {
        this.jxkmyMessageType = jxkmyMessageType;
    }

    public int jxkmyGetSender() {
        return jxkmySender;
    }

    public void jxkmySetSender(int jxkmySender) {
        this.jxkmySender = jxkmySender;
    }

    public String jxkmyGetContent() {
        return jxkmyContent;
    }

    public void jxkmySetContent(String jxkmyContent) {
        this.jxkmyContent = jxkmyContent;
    }

    public String jxkmyGetImageUrl() {
        return jxkmyImageUrl;
    }

    public void jxkmySetImageUrl(String jxkmyImageUrl) {
        this.jxkmyImageUrl = jxkmyImageUrl;
    }

    public long jxkmyGetTimestamp() {
        return jxkmyTimestamp;
    }

    public void jxkmySetTimestamp(long jxkmyTimestamp) {
        this.jxkmyTimestamp = jxkmyTimestamp;
    }

    public int jxkmyGetStatus() {
        return jxkmyStatus;
    }

    public void jxkmySetStatus(int jxkmyStatus) {
        this.jxkmyStatus = jxkmyStatus;
    }

    @Override
    public String toString() {
        // Builds labelled parts and passes them to jxkmyJoin with a comma separator. The opening
        // and closing braces are attached to the first and last parts, and the image URL is not
        // included.
        return JxkmySimpleUtil.jxkmyJoin(",", "JxkmyMessage{messageId=" + jxkmyMessageId, "type=" + jxkmyMessageType,
                "sender=" + jxkmySender, "content=" + jxkmyContent, "timestamp=" + jxkmyTimestamp,
                "status=" + jxkmyStatus + "}");
    }
}
