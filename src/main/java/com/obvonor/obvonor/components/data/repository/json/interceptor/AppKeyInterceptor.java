/*
 * OkHttp interceptor that adds the fixed app key header to every request, and a device id header
 * only when built with a non-null id, then proceeds with the rewritten request.
 */
package com.obvonor.obvonor.components.data.repository.json.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Anonymous requests: adds the app key and, when one is given, the device id.
 */
public class AppKeyInterceptor implements Interceptor {
    public static final String APP_KEY_HEADER = "X-App-Key";
    public static final String DEVICE_ID_HEADER = "X-Device-Id";
    public static final String APP_KEY = "obvonor-android";

    private final String androidId;

    /**
     * The no-argument form sends no device id header.
     */
    public AppKeyInterceptor() {
        this(null);
    }

    public AppKeyInterceptor(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already under that name instead of adding a second one.
        Request.Builder builder = chain.request().newBuilder()
                .header(APP_KEY_HEADER, APP_KEY);
        if (androidId != null) {
            builder.header(DEVICE_ID_HEADER, androidId);
        }
        return chain.proceed(builder.build());
    }
}
