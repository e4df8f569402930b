package com.obvonor.obvonor.components.data.repository.json.authenticator;

import com.garlero.utils.logging.Logger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Anonymous requests have nothing to authenticate with: the challenge is logged and the 401 is
 * handed back to the caller.
 */
public class LoggingAuthenticator implements Authenticator {
    private static final String TAG = LoggingAuthenticator.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Logger.warn(TAG, "Unauthorized: " + response.request().url());
        return null;
    }
}
