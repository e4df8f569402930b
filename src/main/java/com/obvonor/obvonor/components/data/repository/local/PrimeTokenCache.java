/*
 * Holds one auth token string and moves it between an AuthToken model and a single
 * SharedPreferences key, through save, clear, load and toModel.
 */
package com.obvonor.obvonor.components.data.repository.local;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.obvonor.obvonor.form.model.AuthToken;
import com.garlero.utils.logging.Logger;

public final class PrimeTokenCache extends LocalCache<AuthToken> {

    private static final String TAG = PrimeTokenCache.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private static String PRIME_TOKEN_KEY;

    static {
        // The key is built from the class's simple name, giving "PrimeTokenCache.prime_token", so
        // renaming the class would stop finding tokens saved under the old key.
        PRIME_TOKEN_KEY = TAG + ".prime_token";
    }

    private String primeToken;

    public PrimeTokenCache(@NonNull AuthToken model) {
        super();
        primeToken = model.getValue();
    }

    public PrimeTokenCache(String primeToken) {
        super();
        this.primeToken = primeToken;
    }

    public AuthToken toModel() {
        return new AuthToken(primeToken);
    }

    public static PrimeTokenCache load(final SharedPreferences preferences) {
        // A missing key yields an empty string, so a never-saved token loads as an AuthToken with
        // an empty value.
        String primeToken = preferences.getString(PRIME_TOKEN_KEY, "");
        return new PrimeTokenCache(primeToken);
    }

    public void save(final SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRIME_TOKEN_KEY, primeToken);
        editor.apply();
    }

    public void clear(final SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PRIME_TOKEN_KEY);
        editor.apply();
    }
}
