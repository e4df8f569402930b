/*
 * OkHttp interceptor for refresh requests: it adds the prime token header to every request, and
 * the device id header when a uid was given, then proceeds.
 */
package com.obvonor.obvonor.components.data.repository.json.interceptor;

import com.obvonor.obvonor.form.model.AuthToken;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Refreshing: the stored prime token goes as "X-Prime-Token", the device uid as "X-Device-Id".
 */
public class PrimeTokenInterceptor implements Interceptor {
    public static final String PRIME_TOKEN_HEADER = "X-Prime-Token";
    public static final String DEVICE_ID_HEADER = "X-Device-Id";

    private final AuthToken authToken;
    private final String deviceUid;

    public PrimeTokenInterceptor(AuthToken authToken, String deviceUid) {
        this.authToken = authToken;
        this.deviceUid = deviceUid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header(PRIME_TOKEN_HEADER, authToken.getValue());
        // A null uid leaves the device header out instead of sending an empty one.
        if (deviceUid != null) {
            builder.header(DEVICE_ID_HEADER, deviceUid);
        }
        return chain.proceed(builder.build());
    }
}
