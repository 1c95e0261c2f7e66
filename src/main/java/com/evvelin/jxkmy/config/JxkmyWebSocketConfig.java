/*
 * Fixed WebSocket connection settings held as compile-time constants: the server address,
 * heartbeat, reconnect and connect-timeout intervals in milliseconds, and a limit of ten reconnect
 * attempts.
 */
package com.evvelin.jxkmy.config;

/**
 * WebSocket配置
 */
public final class JxkmyWebSocketConfig {

    /** WebSocket服务器地址 - ws:// 开头 */
    public static final String JXKMY_WS_URL = "ws://your-server.com:8080/ws";

    /** 心跳间隔（毫秒） */
    public static final long JXKMY_HEARTBEAT_INTERVAL = 30 * 1000;

    /** 重连间隔（毫秒） */
    public static final long JXKMY_RECONNECT_INTERVAL = 5 * 1000;

    /** 最大重连次数 */
    public static final int JXKMY_MAX_RECONNECT_COUNT = 10;

    /** 连接超时（毫秒） */
    public static final long JXKMY_CONNECT_TIMEOUT = 10 * 1000;

    /**
     * Uses the secure wss scheme, unlike the plain ws server address above.
     */
    public static final String JXKMY_WS_TEST_URL = "wss://echo.websocket.org";


    private JxkmyWebSocketConfig() {
        throw new UnsupportedOperationException("配置类不允许实例化");
    }

}
