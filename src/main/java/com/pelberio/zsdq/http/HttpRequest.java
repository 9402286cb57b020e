package com.pelberio.zsdq.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

/**
 * 网络请求：表单 POST（或 GET），记住最近一次请求，会话超时后自动登录时重发
 *
 * ps：设置了系统属性 zsdq.server（如 http://127.0.0.1:43117）时，所有地址的协议和主机换成它
 */
public class HttpRequest {

    /**
     * 平台的接口地址
     */
    public static final String PLATFORM_URL = "https://www.platform.example/ssk-platform-mobile/mobile/exec";

    /**
     * 知识答题的接口地址
     */
    public static final String ZSDQ_URL = "https://api.quizapp.example/ssk-platform-mobile/mobile/exec";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static String lastUrl;
    private static String lastMethod;
    private static Map<String, String> lastParam;
    private static JsonHttpResponseHandler lastResponseHandler;

    /**
     * url 换成 zsdq.server 设置的协议和主机；未设置时原样返回
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("zsdq.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static void post(String url, Map<String, String> params, JsonHttpResponseHandler handler) {
        remember(url, "post", params, handler);
        client.post(serverUrl(url), new com.loopj.android.http.RequestParams(params), handler);
    }

    public static void get(String url, Map<String, String> params, JsonHttpResponseHandler handler) {
        remember(url, "get", params, handler);
        client.get(serverUrl(url), new com.loopj.android.http.RequestParams(params), handler);
    }

    /**
     * 请求平台的接口
     */
    public static void getFromPlatform(Map<String, String> params, JsonHttpResponseHandler handler) {
        post(PLATFORM_URL, params, handler);
    }

    /**
     * 请求知识答题的接口
     */
    public static void getFromZsdq(Map<String, String> params, JsonHttpResponseHandler handler) {
        post(ZSDQ_URL, params, handler);
    }

    private static void remember(String url, String method, Map<String, String> params, JsonHttpResponseHandler handler) {
        lastUrl = url;
        lastMethod = method;
        lastParam = params;
        lastResponseHandler = handler;
    }

    public static String getLastUrl() {
        return lastUrl;
    }

    public static String getLastMethod() {
        return lastMethod;
    }

    public static Map<String, String> getLastParam() {
        return lastParam;
    }

    public static JsonHttpResponseHandler getLastResponseHandler() {
        return lastResponseHandler;
    }
}
