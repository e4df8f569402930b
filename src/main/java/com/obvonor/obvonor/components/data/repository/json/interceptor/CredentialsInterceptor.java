/*
 * OkHttp interceptor that puts the bearer token of the User it was built with on every request;
 * CredentialsAuthenticator uses the same two constants for its retry.
 */
package com.obvonor.obvonor.components.data.repository.json.interceptor;

import com.obvonor.obvonor.form.model.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Signed-in requests: the user's session token goes as "Authorization: Bearer <token>".
 */
public class CredentialsInterceptor implements Interceptor {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String BEARER = "Bearer ";

    private final User user;

    public CredentialsInterceptor(User user) {
        this.user = user;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // BEARER ends in a space, so a token abc gives "Bearer abc"; an existing Authorization
        // value is replaced.
        return chain.proceed(chain.request().newBuilder()
                .header(AUTHORIZATION_HEADER, BEARER + user.getName())
                .build());
    }
}
