/*
 * Checks connectivity through ConnectivityManager and runs HTTP GET and POST requests off the
 * caller's thread. The public request methods queue a task on one shared cached thread pool. Each
 * task calls jxkmyExecuteRequest, which opens the connection, sets headers, writes any form body,
 * reads the reply and reports through JxkmyCallback. Callbacks therefore run on a pool thread, so
 * any UI work inside them needs its own hand-off to the main thread. After jxkmyShutdown, the
 * shared pool accepts no further requests.
 */
package com.evvelin.jxkmy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JxkmyNetUtil {

    private static final String JXKMY_REQUEST_METHOD_GET = "GET";
    private static final String JXKMY_REQUEST_METHOD_POST = "POST";
    private static final int JXKMY_CONNECT_TIMEOUT = 30000;
    private static final int JXKMY_READ_TIMEOUT = 30000;
    private static final String JXKMY_ENCODING = "UTF-8";

    /**
     * Shared by every request. A cached pool starts new threads when none are idle, so concurrent
     * requests do not wait behind each other.
     */
    private static ExecutorService jxkmyExecutor = Executors.newCachedThreadPool();

    /**
     * When a callback is given, exactly one of these two methods is called per request.
     */
    public interface JxkmyCallback {
        void jxkmyOnSuccess(String response);
        void jxkmyOnError(String error);
    }

    public static boolean jxkmyIsNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns true only when there is an active network that reports both available and
            // connected; with no active network the result is false.
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            // Any failure while querying the system service is logged and treated as no network.
            JxkmyLogUtil.jxkmyE("JxkmyNetUtil", e);
            return false;
        }
    }

    public static boolean jxkmyIsWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Uses the same checks as jxkmyIsNetworkAvailable, and also requires the active
            // network to be of Wi-Fi type, so mobile data alone gives false.
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI 
                   && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyNetUtil", e);
            return false;
        }
    }

    public static void jxkmyGetRequest(String urlString, JxkmyCallback callback) {
        jxkmyGetRequest(urlString, null, callback);
    }

    public static void jxkmyGetRequest(String urlString, Map<String, String> headers, JxkmyCallback callback) {
        // The request runs later on a pool thread, so this method returns before any network
        // activity starts.
        jxkmyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                jxkmyExecuteRequest(JXKMY_REQUEST_METHOD_GET, urlString, null, headers, callback);
            }
        });
    }

    public static void jxkmyPostRequest(String urlString, Map<String, String> params, JxkmyCallback callback) {
        jxkmyPostRequest(urlString, params, null, callback);
    }

    public static void jxkmyPostRequest(String urlString, Map<String, String> params, Map<String, String> headers, JxkmyCallback callback) {
        jxkmyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                jxkmyExecuteRequest(JXKMY_REQUEST_METHOD_POST, urlString, params, headers, callback);
            }
        });
    }

    private static void jxkmyExecuteRequest(String method, String urlString, 
                                          Map<String, String> params, 
                                          Map<String, String> headers, 
                                          JxkmyCallback callback) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        // response is set only on HTTP 200; in every other case error carries the reason. The
        // callback choice at the end depends on whether response is set.
        String response = null;
        String error = null;

        try {
            // 构建GET请求的URL（参数拼接到URL后）
            if (JXKMY_REQUEST_METHOD_GET.equals(method) && params != null && !params.isEmpty()) {
                String paramString = jxkmyBuildParams(params);
                urlString = urlString + "?" + paramString;
            }

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Connecting and reading each give up after 30 seconds; a timeout surfaces as an
            // exception and so as an error callback.
            connection.setConnectTimeout(JXKMY_CONNECT_TIMEOUT);
            connection.setReadTimeout(JXKMY_READ_TIMEOUT);
            connection.setDoInput(true);

            // 设置请求头
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // setRequestProperty replaces any earlier value for the same key, so a map
                    // entry overrides a default header of that name.
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // POST请求处理
            if (JXKMY_REQUEST_METHOD_POST.equals(method)) {
                // setDoOutput must be called before getOutputStream. A null params map sends an
                // empty body.
                connection.setDoOutput(true);
                String paramString = params != null ? jxkmyBuildParams(params) : "";
                
                // The body is written and closed before the response code is read below.
                OutputStream os = connection.getOutputStream();
                os.write(paramString.getBytes(JXKMY_ENCODING));
                os.flush();
                os.close();
            }

            // 获取响应
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success. Any other code, including 201 or 204, becomes "HTTP
            // Error: <code>", and the body is not read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), JXKMY_ENCODING));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a body of "a\nb" is returned as "ab".
                    responseBuilder.append(line);
                }
                response = responseBuilder.toString();
                JxkmyLogUtil.jxkmyD("JxkmyNetUtil", "Response: " + response);
            } else {
                error = "HTTP Error: " + responseCode;
                JxkmyLogUtil.jxkmyE("JxkmyNetUtil", error);
            }

        } catch (Exception e) {
            // getMessage can be null; in that case the callback below reports "Unknown error".
            error = e.getMessage();
            JxkmyLogUtil.jxkmyE("JxkmyNetUtil", e);
        } finally {
            // The reader is closed and the connection dropped before the callback runs. A failure
            // here is only logged and does not change the result.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                JxkmyLogUtil.jxkmyE("JxkmyNetUtil", e);
            }
        }

        // 回调结果
        if (callback != null) {
            if (response != null) {
                callback.jxkmyOnSuccess(response);
            } else {
                callback.jxkmyOnError(error != null ? error : "Unknown error");
            }
        }
    }

    /**
     * Pairs are joined with "&" in the map's iteration order, and only values are URL-encoded,
     * e.g. {a=1, b=x y} gives "a=1&b=x+y". If encoding throws part-way, for example on a null
     * value, the request fails with that error instead of sending part of the pairs.
     */
    private static String jxkmyBuildParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(entry.getKey())
                      .append("=")
                      .append(URLEncoder.encode(entry.getValue(), JXKMY_ENCODING));
            }
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyNetUtil", e);
            // This exception is thrown inside jxkmyExecuteRequest's try, so it ends as an error
            // callback carrying this message.
            throw new IllegalArgumentException("参数编码失败", e);
        }
        return result.toString();
    }

    public static void jxkmyShutdown() {
        // Tasks already queued still run. A request started after this is rejected by the
        // executor: the request method throws and no callback is made.
        if (jxkmyExecutor != null && !jxkmyExecutor.isShutdown()) {
            jxkmyExecutor.shutdown();
        }
    }

    private JxkmyNetUtil() {
        throw new UnsupportedOperationException("工具类不允许实例化");
    }
}
