package com.obvonor.obvonor.components.data.repository.json.authenticator;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.garlero.utils.logging.Logger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Refreshing with the prime token: a refused prime token cannot be renewed, so the 401 is handed
 * back to the caller, whose failure logs the account out (AccountApi.logout).
 */
public class RefreshAuthenticator implements Authenticator {
    private static final String TAG = RefreshAuthenticator.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private final AccountApi accountApi;

    public RefreshAuthenticator(AccountApi accountApi) {
        this.accountApi = accountApi;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Logger.warn(TAG, "Prime token refused: " + response.request().url());
        return null;
    }
}
