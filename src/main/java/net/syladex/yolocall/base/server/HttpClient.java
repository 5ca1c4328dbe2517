/*
 * Builds one OkHttpClient from an HttpClientConfig and turns a URL, headers and an optional JSON
 * body into Call objects on it. Every call from one instance therefore shares its timeouts,
 * interceptor and connection pool.
 */
package net.syladex.yolocall.base.server;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>Description: A thin OkHttp wrapper. It only builds the calls; the caller executes them. </p>
 */
public class HttpClient {

    /**
     * Sent by post as the body's Content-Type.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client;

    public HttpClient(HttpClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
        // Added as an application interceptor, so it runs once for each call.
        if (config.interceptor != null) {
            builder.addInterceptor(config.interceptor);
        }
        client = builder.build();
    }

    /** POSTs json as application/json with the given headers (null for none). */
    public Call post(String url, Map<String, String> headers, String json) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        addHeaders(builder, headers);
        return client.newCall(builder.build());
    }

    public Call get(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        return client.newCall(builder.build());
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // The header method replaces any value already set under the same name, so each map
            // key ends up with exactly one value.
            builder.header(header.getKey(), header.getValue());
        }
    }
}
