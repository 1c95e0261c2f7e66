package echo;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Stand-in for the public WebSocket echo service that the support chat names (these machines
 * cannot reach it): a WebSocket server on 127.0.0.1, built on OkHttp's MockWebServer, that sends
 * every frame back as it came. Runs and tests point JxkmyWebSocketManager at url() through
 * jxkmySetWsUrl and jxkmyConnect.
 */
public class EchoServer implements Closeable {
    private final MockWebServer server = new MockWebServer();

    public EchoServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        webSocket.send(text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        webSocket.send(bytes);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(code, reason);
                    }
                });
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
