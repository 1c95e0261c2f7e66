/*
 * Tests the HTTP helper against a local MockWebServer, the chat text rules, the message adapter's
 * row types and status icon, and the empty-array check. Network callbacks are turned into
 * CompletableFutures, so each test can block with a timeout and compare one prefixed string,
 * covering success and error in a single assertion. The adapter test creates and binds one view
 * holder twice, to show that rebinding updates the status icon.
 */
package com.evvelin.jxkmy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.adapter.JxkmyMessageAdapter;
import com.evvelin.jxkmy.entity.JxkmyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import uni.dcloud.io.uniplugin_module.R;

/**
 * The HTTP helper and the chat text helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyHelpersTest {

    /** Completes with "ok:" and the body, or "error:" and the message. */
    private static CompletableFuture<String> answer() {
        // The future starts incomplete. Only the callback built by into completes it.
        return new CompletableFuture<>();
    }

    /**
     * Adapts the helper's two-method callback to a future, so an answer that arrives later can be
     * awaited with get and a timeout.
     */
    private static JxkmyNetUtil.JxkmyCallback into(CompletableFuture<String> answer) {
        return new JxkmyNetUtil.JxkmyCallback() {
            @Override
            public void jxkmyOnSuccess(String data) {
                // The "ok:" prefix lets a single assertEquals check both the outcome and the body.
                answer.complete("ok:" + data);
            }

            @Override
            public void jxkmyOnError(String error) {
                // Errors get a different prefix, so a failed call can never match an expected
                // success string.
                answer.complete("error:" + error);
            }
        };
    }

    @Test
    public void getAndPostTalkToTheServer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The body contains a line break, but the expected answer below has none, so the GET
            // helper returns the body with its line breaks removed.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\n\"data\":[]}"));
            // MockWebServer serves queued responses in order: the first goes to the GET, the
            // second to the POST.
            server.enqueue(new MockResponse().setBody("saved"));
            server.start();

            CompletableFuture<String> get = answer();
            JxkmyNetUtil.jxkmyGetRequest(server.url("/jxkmy/question/list").toString(), into(get));
            assertEquals("ok:{\"code\":0,\"data\":[]}", get.get(10, TimeUnit.SECONDS));
            // takeRequest returns recorded requests in arrival order, so this one is the GET.
            assertEquals("GET", server.takeRequest().getMethod());

            Map<String, String> params = new LinkedHashMap<>();
            params.put("user_id", "10001");
            // LinkedHashMap keeps insertion order, which fixes the order of the form fields. The
            // body check below shows the space sent as "+" and the Chinese characters as UTF-8
            // percent escapes.
            params.put("nickname", "驾考 学员");
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("X-Token", "t1");
            CompletableFuture<String> post = answer();
            JxkmyNetUtil.jxkmyPostRequest(server.url("/jxkmy/user/info").toString(), params, headers, into(post));
            assertEquals("ok:saved", post.get(10, TimeUnit.SECONDS));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("t1", request.getHeader("X-Token"));
            assertEquals("user_id=10001&nickname=%E9%A9%BE%E8%80%83+%E5%AD%A6%E5%91%98", request.getBody().readUtf8());
        }
    }

    @Test
    public void answersOtherThan200AndFailuresAreErrors() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A 404, then a 204: neither is 200, and both must arrive as errors.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setResponseCode(204));
            server.start();

            CompletableFuture<String> missing = answer();
            JxkmyNetUtil.jxkmyGetRequest(server.url("/missing").toString(), into(missing));
            // A non-200 status becomes an error that reads "HTTP Error: " followed by the code.
            assertEquals("error:HTTP Error: 404", missing.get(10, TimeUnit.SECONDS));
            CompletableFuture<String> empty = answer();
            // The overload without headers also accepts null params. The 204 still fails, because
            // only 200 counts as success.
            JxkmyNetUtil.jxkmyPostRequest(server.url("/empty").toString(), null, into(empty));
            assertEquals("error:HTTP Error: 204", empty.get(10, TimeUnit.SECONDS));
        }
        CompletableFuture<String> refused = answer();
        // Nothing listens on port 1 of the loopback address, so the connection fails. The failure
        // text can vary, so only the prefix is checked.
        JxkmyNetUtil.jxkmyGetRequest("http://127.0.0.1:1/", into(refused));
        assertTrue(refused.get(10, TimeUnit.SECONDS).startsWith("error:"));
    }

    @Test
    public void chatTextRules() {
        // Text that is only whitespace is not a valid message.
        assertFalse(JxkmyChatUtil.jxkmyIsValidMessage(" \n"));
        // A zero-filled char array of length n, with every '\0' replaced, gives n copies of 'a'.
        // Here 500 characters is accepted and 501 is rejected.
        assertTrue(JxkmyChatUtil.jxkmyIsValidMessage(new String(new char[500]).replace('\0', 'a')));
        assertFalse(JxkmyChatUtil.jxkmyIsValidMessage(new String(new char[501]).replace('\0', 'a')));
        // Each listed word becomes "***" whatever its length: the two-character and the
        // three-character word both turn into three asterisks.
        assertEquals("这里有***和***", JxkmyChatUtil.jxkmyFilterSensitiveWords("这里有脏话和禁止词"));
        // Truncating to 10 keeps "0123456789" and appends "...", giving 13 characters.
        assertEquals("0123456789...", JxkmyChatUtil.jxkmyTruncateMessage("0123456789abc", 10));
        // Building a text message runs the same sensitive-word filter on its content.
        assertEquals("说了***", JxkmyChatUtil.jxkmyCreateTextMessage(1, "说了违规词").jxkmyGetContent());
        try {
            JxkmyChatUtil.jxkmyCreateTextMessage(1, " ");
            // Reaching this line means no exception was thrown, which fails the test.
            throw new AssertionError("blank text makes no message");
        } catch (IllegalArgumentException expected) {
            assertEquals("消息内容无效", expected.getMessage());
        }

        JxkmyMessage first = new JxkmyMessage(1, "a");
        JxkmyMessage soon = new JxkmyMessage(2, "b");
        // 120000 ms is exactly two minutes. A gap of exactly two minutes hides the time and one
        // millisecond more shows it, so the threshold is strictly greater than 120000.
        soon.jxkmySetTimestamp(first.jxkmyGetTimestamp() + 120000);
        JxkmyMessage later = new JxkmyMessage(2, "c");
        later.jxkmySetTimestamp(first.jxkmyGetTimestamp() + 120001);
        // With no previous message, the time is shown.
        assertTrue(JxkmyChatUtil.jxkmyShouldShowTime(first, null));
        assertFalse(JxkmyChatUtil.jxkmyShouldShowTime(soon, first));
        assertTrue(JxkmyChatUtil.jxkmyShouldShowTime(later, first));
    }

    @Test
    public void messagesPickTheirRowType() {
        JxkmyMessageAdapter adapter = new JxkmyMessageAdapter();
        // The one-argument constructor makes a system message; the two-argument ones take a sender
        // of 1 or 2.
        adapter.jxkmyAddMessage(new JxkmyMessage("系统"));
        adapter.jxkmyAddMessage(new JxkmyMessage(1, "用户"));
        adapter.jxkmyAddMessage(new JxkmyMessage(2, "客服"));

        int system = adapter.getItemViewType(0);
        int user = adapter.getItemViewType(1);
        int service = adapter.getItemViewType(2);
        // Putting the three view types in a set proves they are all different without depending on
        // their values.
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(system, user, service)).size());
        JxkmyMessage systemFromUser = new JxkmyMessage(1, "x");
        // An explicit system message type outranks the sender, so this message from sender 1 gets
        // the system row type.
        systemFromUser.jxkmySetMessageType(JxkmyMessage.JXKMY_MSG_TYPE_SYSTEM);
        adapter.jxkmyAddMessage(systemFromUser);
        assertEquals(system, adapter.getItemViewType(3));

        // A delivered message shows no status icon; one still sending does.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), user);
        adapter.onBindViewHolder(row, 1);
        ImageView status = row.itemView.findViewById(R.id.jxkmy_iv_status);
        assertNotNull(status.getDrawable());
        adapter.jxkmyGetMessages().get(1).jxkmySetStatus(1);
        // Rebinding the same holder after the status changes to 1 must clear the drawable set by
        // the first bind.
        adapter.onBindViewHolder(row, 1);
        assertNull(status.getDrawable());
    }

    @Test
    public void emptyArraysOfAnyKindCountAsEmpty() {
        // Zero-length arrays count as empty for both primitive and object element types; an array
        // with one element does not.
        assertTrue(JxkmyCommonsUtil.jxkmyIsNull(new int[0]));
        assertFalse(JxkmyCommonsUtil.jxkmyIsNull(new int[]{1}));
        assertTrue(JxkmyCommonsUtil.jxkmyIsNull(new String[0]));
    }
}
