package com.obvonor.obvonor.components.data.repository.json.authenticator;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.components.data.repository.json.interceptor.CredentialsInterceptor;
import com.obvonor.obvonor.form.model.User;
import com.garlero.utils.logging.Logger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Signed-in requests: a refused session token is renewed once with the prime token
 * (AccountApi.fetchCurrentUser) and the request is sent again with the new token. When the
 * renewal fails, or the renewed token is refused too, the 401 is handed back to the caller.
 */
public class CredentialsAuthenticator implements Authenticator {
    private static final String TAG = CredentialsAuthenticator.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private final AccountApi accountApi;

    public CredentialsAuthenticator(AccountApi accountApi) {
        this.accountApi = accountApi;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (response.priorResponse() != null) {
            return null;
        }
        User user;
        try {
            user = accountApi.fetchCurrentUser().blockingGet();
        } catch (RuntimeException e) {
            Logger.error(TAG, e.toString(), e);
            return null;
        }
        return response.request().newBuilder()
                .header(CredentialsInterceptor.AUTHORIZATION_HEADER, CredentialsInterceptor.BEARER + user.getName())
                .build();
    }
}
