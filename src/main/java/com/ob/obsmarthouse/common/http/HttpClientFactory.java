package com.ob.obsmarthouse.common.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the HTTP clients HttpRequest sends with. Callers set their own timeouts on getParams().
 */
class HttpClientFactory {

    static HttpClient getClient() {
        return new DefaultHttpClient();
    }
}
