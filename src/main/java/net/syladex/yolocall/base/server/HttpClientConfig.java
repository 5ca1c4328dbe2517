package net.syladex.yolocall.base.server;

import okhttp3.Interceptor;

/**
 * <p>Description: Settings for HttpClient. Timeouts are in milliseconds; a null interceptor adds
 * none. </p>
 */
public class HttpClientConfig {

    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int writeTimeout = 10000;
    public Interceptor interceptor = null;
}
