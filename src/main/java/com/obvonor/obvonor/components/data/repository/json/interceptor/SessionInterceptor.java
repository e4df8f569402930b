package com.obvonor.obvonor.components.data.repository.json.interceptor;

import com.obvonor.obvonor.api.contract.Values;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logging in: the values name the kind of credentials (first), carry them (second) and the
 * device id (third). "ObvonorBasicAuth" goes as "Authorization: Basic ...", "LinkedinAccessToken"
 * as "X-Linkedin-Access-Token".
 */
public class SessionInterceptor implements Interceptor {
    public static final String BASIC_AUTH = "ObvonorBasicAuth";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String LINKEDIN_TOKEN_HEADER = "X-Linkedin-Access-Token";
    public static final String DEVICE_ID_HEADER = "X-Device-Id";

    private final Values values;

    public SessionInterceptor(Values values) {
        this.values = values;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String header = BASIC_AUTH.equals(values.getFirst()) ? AUTHORIZATION_HEADER : LINKEDIN_TOKEN_HEADER;
        Request.Builder builder = chain.request().newBuilder()
                .header(header, values.getSecond());
        if (values.getThird() != null) {
            builder.header(DEVICE_ID_HEADER, values.getThird());
        }
        return chain.proceed(builder.build());
    }
}
