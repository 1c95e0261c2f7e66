package com.evvelin.jxkmy.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelin.jxkmy.JxkmyTestSupport.click;
import static com.evvelin.jxkmy.JxkmyTestSupport.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.adapter.JxkmyMessageAdapter;
import com.evvelin.jxkmy.entity.JxkmyMessage;
import com.evvelin.jxkmy.websocket.JxkmyWebSocketListener;
import com.evvelin.jxkmy.websocket.JxkmyWebSocketManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import echo.EchoServer;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import uni.dcloud.io.uniplugin_module.R;

/**
 * The support chat, offline and over the WebSocket to the echo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyChatTest {
    private ActivityController<JxkmyChatActivity> controller;

    @Before
    public void setUp() {
        freshApp();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("reached in time", done.getAsBoolean());
    }

    private JxkmyChatActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(JxkmyChatActivity.class).setup();
        // The public echo service the screen names is out of reach here: its first connect fails.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接错误"));
        return controller.get();
    }

    private static List<JxkmyMessage> messages(JxkmyChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.jxkmy_recycler_view);
        return ((JxkmyMessageAdapter) list.getAdapter()).jxkmyGetMessages();
    }

    private static JxkmyMessage last(JxkmyChatActivity chat) {
        List<JxkmyMessage> all = messages(chat);
        return all.get(all.size() - 1);
    }

    private static void send(JxkmyChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.jxkmy_edit_message)).setText(text);
        click(chat, R.id.jxkmy_btn_send);
    }

    @Test
    public void offlineChatWelcomesAndRepliesByKeywordASecondLater() throws Exception {
        JxkmyChatActivity chat = open();
        assertEquals(2, messages(chat).size());
        assertTrue(messages(chat).get(0).jxkmyIsSystemMessage());
        assertTrue(messages(chat).get(1).jxkmyIsServiceMessage());

        send(chat, "科目一怎么考？");
        assertTrue(last(chat).jxkmyIsUserMessage());
        assertEquals("", ((EditText) chat.findViewById(R.id.jxkmy_edit_message)).getText().toString());
        assertEquals("未连接到服务器", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(last(chat).jxkmyIsServiceMessage());
        assertTrue(last(chat).jxkmyGetContent().startsWith("科目一是理论考试"));
        controller.destroy();
    }

    @Test
    public void repliesFollowTheKeywordsAndFallBackToThanks() throws Exception {
        JxkmyChatActivity chat = open();
        String[][] cases = {
                {"怎么报名", "关于报名"}, {"科目4难吗", "科目四是安全文明驾驶"}, {"预约考试", "考试预约"},
                {"要多少钱", "驾考费用"}, {"要多久", "从报名到拿证"}, {"练车安排", "练车时间"}, {"你好", "感谢您的咨询"}};
        for (String[] c : cases) {
            send(chat, c[0]);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(c[0], last(chat).jxkmyGetContent().startsWith(c[1]));
        }
        controller.destroy();
    }

    @Test
    public void blankInputIsIgnoredAndOverLongInputGetsANotice() throws Exception {
        JxkmyChatActivity chat = open();

        send(chat, "   ");
        assertEquals(2, messages(chat).size());
        send(chat, new String(new char[501]).replace('\0', '长'));

        assertEquals(3, messages(chat).size());
        assertTrue(last(chat).jxkmyIsSystemMessage());
        assertEquals("消息过长，请缩短后重试", last(chat).jxkmyGetContent());
        controller.destroy();
    }

    @Test
    public void liveChatSendsJsonAndShowsTheServersText() throws Exception {
        try (EchoServer echo = new EchoServer().start()) {
            JxkmyChatActivity chat = open();
            JxkmyWebSocketManager manager = JxkmyWebSocketManager.jxkmyGetInstance();
            manager.jxkmySetWsUrl(echo.url());
            manager.jxkmyConnect();
            waitFor(() -> "已连接到客服系统".equals(last(chat).jxkmyGetContent()));

            send(chat, "你好");
            waitFor(() -> last(chat).jxkmyIsServiceMessage() && !last(chat).jxkmyIsSystemMessage());

            JSONObject sent = new JSONObject(last(chat).jxkmyGetContent());
            assertEquals("chat", sent.getString("type"));
            assertEquals("你好", sent.getString("content"));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue("no offline reply", last(chat).jxkmyGetContent().startsWith("{"));
            controller.destroy();
            assertTrue(!manager.jxkmyIsConnected());
        }
    }

    /** Collects what the manager hands its listener. */
    private static class Collector implements JxkmyWebSocketListener {
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        volatile boolean connected;
        volatile int connects;

        @Override
        public void jxkmyOnConnected() {
            connected = true;
            connects++;
        }

        @Override
        public void jxkmyOnMessage(String message) {
            messages.add(message);
        }

        @Override
        public void jxkmyOnBinaryMessage(byte[] data) {
            messages.add("binary:" + data.length);
        }

        @Override
        public void jxkmyOnClosed() {
        }

        @Override
        public void jxkmyOnError(String error) {
            errors.add(error);
        }
    }

    @Test
    public void heartbeatFramesAreFilteredOut() throws Exception {
        try (EchoServer echo = new EchoServer().start()) {
            JxkmyWebSocketManager manager = JxkmyWebSocketManager.jxkmyGetInstance();
            Collector collector = new Collector();
            manager.jxkmySetListener(collector);
            manager.jxkmySetWsUrl(echo.url());
            manager.jxkmyConnect();
            waitFor(() -> collector.connected);

            manager.jxkmySendMessage("{\"type\":\"pong\"}");
            manager.jxkmySendMessage("{\"type\":\"ping\"}");
            manager.jxkmySendMessage("{\"type\":\"chat\"}");
            manager.jxkmySendMessage("not json");
            manager.jxkmySendBinaryMessage(new byte[]{1, 2, 3});
            waitFor(() -> collector.messages.size() == 3);

            assertEquals(List.of("{\"type\":\"chat\"}", "not json", "binary:3"), collector.messages);
            manager.jxkmyDisconnect();
            assertTrue(!manager.jxkmySendMessage("late"));
        }
    }

    @Test
    public void connectingAgainAtOnceKeepsTheNewSocket() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Answers a close a while later, so the old socket closes after the new one opened.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException ignored) {
                            }
                            webSocket.close(code, reason);
                        }
                    });
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            JxkmyWebSocketManager manager = JxkmyWebSocketManager.jxkmyGetInstance();
            Collector collector = new Collector();
            manager.jxkmySetListener(collector);
            manager.jxkmySetWsUrl("ws://127.0.0.1:" + server.getPort() + "/");
            manager.jxkmyConnect();
            waitFor(() -> collector.connects == 1);

            manager.jxkmyDisconnect();
            manager.jxkmyConnect();
            waitFor(() -> collector.connects == 2);
            Thread.sleep(600);

            assertTrue(manager.jxkmyIsConnected());
            assertTrue(manager.jxkmySendMessage("again"));
            manager.jxkmyDisconnect();
        }
    }

    @Test
    public void reconnectingStopsAfterTenAttempts() throws Exception {
        JxkmyWebSocketManager manager = JxkmyWebSocketManager.jxkmyGetInstance();
        Collector collector = new Collector();
        manager.jxkmySetListener(collector);
        manager.jxkmyResetReconnectCount();
        manager.jxkmySetWsUrl("ws://127.0.0.1:1/");
        manager.jxkmyConnect();

        for (int attempt = 1; attempt <= 11; attempt++) {
            int failures = attempt;
            waitFor(() -> collector.errors.size() >= failures);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        assertEquals("超过最大重连次数", collector.errors.get(collector.errors.size() - 1));
        assertEquals(12, collector.errors.size());
        manager.jxkmyDisconnect();
    }
}
