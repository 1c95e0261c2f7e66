/*
 * Keeps one process-wide OkHttp WebSocket connection with an application-level heartbeat and
 * delayed, capped reconnection. Callers set a URL and a listener, then call jxkmyConnect. OkHttp
 * callbacks update shared flags (connected, manual close, reconnecting, attempt count) and forward
 * events to the listener. Heartbeat and reconnect work are Runnables posted to a main-looper
 * Handler, so these timers and the socket callbacks share the same flags. A generation counter,
 * bumped on each connect, lets closing and failure callbacks from a replaced socket be ignored.
 * jxkmyDisconnect sets the manual-close flag, which ends the heartbeat loop and blocks further
 * reconnects.
 */
package com.evvelin.jxkmy.websocket;

import android.os.Handler;
import android.os.Looper;

import com.evvelin.jxkmy.utils.JxkmyCommonsUtil;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class JxkmyWebSocketManager {
    private static final String JXKMY_TAG = "JxkmyWebSocketManager";
    private static final String JXKMY_DEFAULT_WS_URL = "ws://your-server.com/ws";
    /**
     * Reconnect attempts allowed before giving up; the count returns to zero on a successful open
     * or through jxkmyResetReconnectCount.
     */
    private static final int JXKMY_MAX_RECONNECT_COUNT = 10;
    /**
     * Delay in milliseconds before each scheduled reconnect attempt.
     */
    private static final long JXKMY_RECONNECT_INTERVAL = 5000;
    /**
     * Application-level heartbeat period, separate from OkHttp's own 10-second protocol ping set
     * in jxkmyInitOkHttp.
     */
    private static final long JXKMY_HEARTBEAT_INTERVAL = 30000; // 30秒
    /**
     * Text frame sent as the heartbeat; incoming frames whose type is ping or pong are kept from
     * the listener by jxkmyIsHeartbeatMessage.
     */
    private static final String JXKMY_HEARTBEAT_MESSAGE = "{\"type\":\"ping\"}";

    /**
     * Volatile so the double-checked locking in jxkmyGetInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile JxkmyWebSocketManager jxkmyInstance;

    private OkHttpClient jxkmyOkHttpClient;
    private WebSocket jxkmyWebSocket;
    private Request jxkmyRequest;
    private Handler jxkmyMainHandler;
    private String jxkmyWsUrl;

    private JxkmyWebSocketListener jxkmyListener;
    private Runnable jxkmyHeartbeatRunnable;
    private Runnable jxkmyReconnectRunnable;

    /**
     * Guards against posting the heartbeat runnable twice, which would double the send rate.
     */
    private boolean jxkmyIsHeartbeatStarted = false;
    private int jxkmyReconnectCount = 0;
    /**
     * True while a reconnect run is pending, so repeated failures schedule at most one attempt at
     * a time.
     */
    private boolean jxkmyIsReconnecting = false;
    private boolean jxkmyIsConnected = false;
    /**
     * Set by jxkmyDisconnect and cleared by jxkmyConnect; while true the heartbeat loop stops and
     * failures do not schedule reconnects.
     */
    private boolean jxkmyIsManualClose = false;
    /**
     * Incremented on each connect and captured by that socket's listener; volatile so OkHttp
     * callback threads read the latest value.
     */
    private volatile int jxkmySocketGeneration = 0;

    /**
     * The Handler is bound to the main looper, so heartbeat and reconnect runnables always run on
     * the main thread.
     */
    private JxkmyWebSocketManager() {
        jxkmyMainHandler = new Handler(Looper.getMainLooper());
        jxkmyInitOkHttp();
        jxkmyInitHeartbeat();
        jxkmyInitReconnect();
    }

    /**
     * The unsynchronized read avoids locking once the instance exists; the second check inside the
     * lock stops two racing threads from both constructing one.
     */
    public static JxkmyWebSocketManager jxkmyGetInstance() {
        if (jxkmyInstance == null) {
            synchronized (JxkmyWebSocketManager.class) {
                if (jxkmyInstance == null) {
                    jxkmyInstance = new JxkmyWebSocketManager();
                }
            }
        }
        return jxkmyInstance;
    }

    private void jxkmyInitOkHttp() {
        // OkHttp sends protocol-level ping frames every 10 seconds by itself, in addition to the
        // JSON heartbeat.
        jxkmyOkHttpClient = new OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .build();
    }

    private void jxkmyInitHeartbeat() {
        // Self-rescheduling loop: each run sends one heartbeat and posts itself again after 30
        // seconds; once disconnected or manually closed it stops re-posting.
        jxkmyHeartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (jxkmyIsConnected && !jxkmyIsManualClose) {
                    jxkmySendHeartbeat();
                    jxkmyMainHandler.postDelayed(this, JXKMY_HEARTBEAT_INTERVAL);
                }
            }
        };
    }

    private void jxkmyInitReconnect() {
        // Runs once per scheduled attempt and does nothing if the socket has reconnected or was
        // closed manually in the meantime.
        jxkmyReconnectRunnable = new Runnable() {
            @Override
            public void run() {
                if (!jxkmyIsManualClose && !jxkmyIsConnected) {
                    // Example: with the limit of 10, runs 1 through 10 connect; if the tenth also
                    // fails, the eleventh run finds the count at 10 and reports the error instead.
                    if (jxkmyReconnectCount < JXKMY_MAX_RECONNECT_COUNT) {
                        jxkmyReconnectCount++;
                        JxkmyLogUtil.jxkmyD(JXKMY_TAG, "尝试重连，第" + jxkmyReconnectCount + "次");

                        JxkmyLogUtil.jxkmyD(JXKMY_TAG, JxkmySimpleUtil.jxkmyJoin("",
                                "重连连接 ", jxkmyWsUrl));

                        // 允许本次重连失败后再次安排重连
                        jxkmyIsReconnecting = false;
                        // If this new socket fails, onFailure schedules the next attempt; if it
                        // opens, onOpen resets the count.
                        jxkmyConnect();
                    } else {
                        JxkmyLogUtil.jxkmyE(JXKMY_TAG, "超过最大重连次数，放弃重连");
                        // Cleared so later failures can still schedule a run; unless the count is
                        // reset or a connection opens, that run gives up again because the count
                        // stays at the limit.
                        jxkmyIsReconnecting = false;
                        if (jxkmyListener != null) {
                            jxkmyListener.jxkmyOnError("超过最大重连次数");
                        }
                    }
                }
            }
        };
    }

    /**
     * 设置WebSocket地址
     */
    public void jxkmySetWsUrl(String wsUrl) {
        // Null throws NullPointerException here; an empty or blank URL passes and is replaced by
        // the default in jxkmyConnect.
        JxkmySimpleUtil.jxkmyCheckNotNull(wsUrl, "WebSocket URL不能为空");
        this.jxkmyWsUrl = wsUrl;
        JxkmyLogUtil.jxkmyD(JXKMY_TAG, "设置WebSocket URL: " + wsUrl);
    }

    /**
     * 设置监听器
     */
    public void jxkmySetListener(JxkmyWebSocketListener listener) {
        this.jxkmyListener = listener;
    }

    /**
     * 建立连接
     */
    public void jxkmyConnect() {
        // A null or blank URL falls back to the built-in default rather than failing.
        if (JxkmySimpleUtil.jxkmyIsBlank(jxkmyWsUrl)) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "WebSocket URL未设置，使用默认URL");
            jxkmyWsUrl = JXKMY_DEFAULT_WS_URL;
        }

        // Cleared before connecting so an earlier jxkmyDisconnect no longer blocks heartbeats or
        // reconnects for this socket.
        jxkmyIsManualClose = false;

        Request.Builder requestBuilder = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException for a malformed URL; the error goes
        // to the listener, no socket is opened and no reconnect is scheduled.
        try {
            requestBuilder.url(jxkmyWsUrl);
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "URL格式错误: " + e.getMessage());
            if (jxkmyListener != null) {
                jxkmyListener.jxkmyOnError("URL格式错误");
            }
            return;
        }

        jxkmyRequest = requestBuilder.build();
        // A socket still open or opening is closed first. Closing and failure callbacks of a socket
        // that a later connect replaced carry an older generation and are ignored.
        if (jxkmyWebSocket != null) {
            jxkmyWebSocket.close(1000, "重新连接");
        }
        // Example: a first connect gets 1 and a reconnect gets 2, so closing callbacks from socket
        // 1 compare 1 with 2 and return early.
        final int generation = ++jxkmySocketGeneration;
        jxkmyWebSocket = jxkmyOkHttpClient.newWebSocket(jxkmyRequest, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "WebSocket连接成功");
                jxkmyIsConnected = true;
                jxkmyIsReconnecting = false;
                jxkmyReconnectCount = 0;
                jxkmyMainHandler.removeCallbacks(jxkmyReconnectRunnable);

                jxkmyStartHeartbeat();

                if (jxkmyListener != null) {
                    jxkmyListener.jxkmyOnConnected();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "收到消息: " + text);
                // Ping and pong frames are logged but not forwarded, so the listener sees only
                // application messages.
                if (!jxkmyIsHeartbeatMessage(text) && jxkmyListener != null) {
                    jxkmyListener.jxkmyOnMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "收到二进制消息，长度: " + bytes.size());
                // Binary frames skip heartbeat filtering and reach the listener as a byte array.
                if (jxkmyListener != null) {
                    jxkmyListener.jxkmyOnBinaryMessage(bytes.toByteArray());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Callback from a socket that a later connect replaced; acting on it would mark
                // the newer connection as down.
                if (generation != jxkmySocketGeneration) {
                    return;
                }
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "WebSocket关闭中: " + reason);
                // The heartbeat stops as soon as the close begins; the listener is told only in
                // onClosed.
                jxkmyIsConnected = false;
                jxkmyStopHeartbeat();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (generation != jxkmySocketGeneration) {
                    return;
                }
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "WebSocket已关闭: " + reason);
                jxkmyIsConnected = false;
                jxkmyStopHeartbeat();

                // A normal close does not schedule a reconnect; only onFailure does.
                if (jxkmyListener != null) {
                    jxkmyListener.jxkmyOnClosed();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (generation != jxkmySocketGeneration) {
                    return;
                }
                // A Throwable's message can be null, so an empty one is replaced with a generic
                // text before it is logged and reported.
                String errorMsg = t.getMessage();
                if (JxkmyCommonsUtil.jxkmyIsEmpty(errorMsg)) {
                    errorMsg = "连接失败";
                }

                JxkmyLogUtil.jxkmyE(JXKMY_TAG, "WebSocket错误: " + errorMsg);
                jxkmyIsConnected = false;
                jxkmyStopHeartbeat();

                if (jxkmyListener != null) {
                    jxkmyListener.jxkmyOnError(errorMsg);
                }

                // Reconnects only when the drop did not come through jxkmyDisconnect.
                if (!jxkmyIsManualClose) {
                    jxkmyStartReconnect();
                }
            }
        });
    }

    /**
     * 断开连接
     */
    public void jxkmyDisconnect() {
        JxkmyLogUtil.jxkmyD(JXKMY_TAG, "手动断开WebSocket连接");
        // Set first so heartbeat and reconnect runnables that are already queued see it and stop.
        jxkmyIsManualClose = true;
        jxkmyIsConnected = false;

        jxkmyStopHeartbeat();
        jxkmyStopReconnect();

        // The generation is not bumped here, so this socket's later onClosed still matches and
        // reaches the listener; a following jxkmyConnect finds no old socket to close.
        if (jxkmyWebSocket != null) {
            jxkmyWebSocket.close(1000, "手动关闭");
            jxkmyWebSocket = null;
        }
    }

    /**
     * 发送消息
     */
    public boolean jxkmySendMessage(String message) {
        JxkmySimpleUtil.jxkmyCheckNotNull(message, "消息内容不能为空");

        // Checks the flag rather than the socket, so a send before onOpen or after a close returns
        // false without touching the socket.
        if (!jxkmyIsConnected) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "WebSocket未连接，无法发送消息");
            return false;
        }

        try {
            // OkHttp's send only queues the frame, and returns false when the socket is already
            // closing or failed, or its outgoing queue is full.
            boolean result = jxkmyWebSocket.send(message);
            JxkmyLogUtil.jxkmyD(JXKMY_TAG, JxkmySimpleUtil.jxkmyJoin("", "发送消息: ", JxkmyCommonsUtil.jxkmyDefaultString(message, "")));
            return result;
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "发送消息失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 发送JSON消息
     */
    public boolean jxkmySendJsonMessage(JSONObject jsonObject) {
        JxkmySimpleUtil.jxkmyCheckNotNull(jsonObject, "JSON对象不能为空");
        // Sent as one text frame through jxkmySendMessage, so it gets the same connected check.
        return jxkmySendMessage(jsonObject.toString());
    }

    /**
     * 发送二进制数据
     */
    public boolean jxkmySendBinaryMessage(byte[] data) {
        JxkmySimpleUtil.jxkmyCheckNotNull(data, "二进制数据不能为空");

        if (!jxkmyIsConnected) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "WebSocket未连接，无法发送消息");
            return false;
        }

        try {
            ByteString byteString = ByteString.of(data);
            boolean result = jxkmyWebSocket.send(byteString);
            JxkmyLogUtil.jxkmyD(JXKMY_TAG, JxkmySimpleUtil.jxkmyJoin("", "发送二进制消息，长度: ",
                    String.valueOf(data.length)));
            return result;
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE(JXKMY_TAG, "发送二进制消息失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 发送心跳消息
     */
    private void jxkmySendHeartbeat() {
        if (jxkmyIsConnected) {
            // Goes through jxkmySendMessage, so a heartbeat is subject to the same connected check
            // and send result.
            if (jxkmySendMessage(JXKMY_HEARTBEAT_MESSAGE)) {
                JxkmyLogUtil.jxkmyD(JXKMY_TAG, "发送心跳成功");
            }
        }
    }

    /**
     * 判断是否是心跳消息
     */
    private boolean jxkmyIsHeartbeatMessage(String message) {
        // Null or empty text never counts as a heartbeat.
        if (JxkmyCommonsUtil.jxkmyIsEmpty(message)) {
            return false;
        }

        try {
            // Text that is not a JSON object throws and is treated as an ordinary message;
            // optString returns a non-null default when type is absent, so the comparison below
            // cannot throw.
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            return JxkmyCommonsUtil.jxkmyEquals(type, "pong") ||
                    JxkmyCommonsUtil.jxkmyEquals(type, "ping");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 启动心跳
     */
    private void jxkmyStartHeartbeat() {
        // The flag check keeps a repeated onOpen from queuing a second copy of the loop.
        if (!jxkmyIsHeartbeatStarted) {
            jxkmyIsHeartbeatStarted = true;
            // The first heartbeat goes out one interval after the connection opens, not
            // immediately.
            jxkmyMainHandler.postDelayed(jxkmyHeartbeatRunnable, JXKMY_HEARTBEAT_INTERVAL);
            JxkmyLogUtil.jxkmyD(JXKMY_TAG, "启动心跳");
        }
    }

    /**
     * 停止心跳
     */
    private void jxkmyStopHeartbeat() {
        if (jxkmyIsHeartbeatStarted) {
            jxkmyIsHeartbeatStarted = false;
            // Removing the pending post ends the self-rescheduling loop.
            jxkmyMainHandler.removeCallbacks(jxkmyHeartbeatRunnable);
            JxkmyLogUtil.jxkmyD(JXKMY_TAG, "停止心跳");
        }
    }

    /**
     * 启动重连
     */
    private void jxkmyStartReconnect() {
        // The runnable clears this flag just before it connects, so the next failure can schedule
        // another run.
        if (!jxkmyIsReconnecting) {
            jxkmyIsReconnecting = true;
            jxkmyMainHandler.postDelayed(jxkmyReconnectRunnable, JXKMY_RECONNECT_INTERVAL);
            // Example: 5000 ms divided by 1000 gives 5 for the log text.
            long interval = JXKMY_RECONNECT_INTERVAL / 1000;
            JxkmyLogUtil.jxkmyD(JXKMY_TAG, JxkmySimpleUtil.jxkmyJoin("", "将在",
                    String.valueOf(interval), "秒后重连"));
        }
    }

    /**
     * 停止重连
     */
    private void jxkmyStopReconnect() {
        // Always cancels, whether or not a run was pending.
        jxkmyIsReconnecting = false;
        jxkmyMainHandler.removeCallbacks(jxkmyReconnectRunnable);
    }

    /**
     * 获取连接状态
     */
    public boolean jxkmyIsConnected() {
        // Set by onOpen and cleared by a close, a failure or jxkmyDisconnect; a socket that is
        // still opening reads false.
        return jxkmyIsConnected;
    }

    /**
     * 重置重连计数
     */
    public void jxkmyResetReconnectCount() {
        // Gives a fresh set of attempts after the limit was reached, but does not schedule a
        // reconnect by itself.
        jxkmyReconnectCount = 0;
    }
}
