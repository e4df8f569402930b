package com.obvonor.obvonor.components.data.repository.json.authenticator;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.garlero.utils.logging.Logger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Logging in or registering a device: the credentials sent were refused, and sending them again
 * would be refused too, so the 401 is handed back to the caller.
 */
public class SessionAuthenticator implements Authenticator {
    private static final String TAG = SessionAuthenticator.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private final AccountApi accountApi;

    public SessionAuthenticator(AccountApi accountApi) {
        this.accountApi = accountApi;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Logger.warn(TAG, "Credentials refused: " + response.request().url());
        return null;
    }
}
