/*
 * Keeps the session's auth token through PrimeTokenCache in the shared preferences. getSession
 * reads it synchronously and maps an empty stored value to null, while the Single-returning
 * methods complete immediately; listing returns an error Single.
 */
package com.obvonor.obvonor.components.data.repository.remote;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Single;

import com.obvonor.obvonor.components.data.repository.local.PrimeTokenCache;
import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.api.contract.SessionRepository;

import java.util.List;

public class RemotePrimeTokenRepository
        extends BaseRemoteRepository<AuthToken>
        implements SessionRepository {

    private final String tag;

    public RemotePrimeTokenRepository(Context context) {
        super(context);
        tag = getClass().getSimpleName();
    }

    @Override
    public Single<AuthToken> getAll() {
        // Yields an AuthToken even when none is saved, with an empty value; getSession returns
        // null in that case.
        return Single.just(PrimeTokenCache.load(preferences).toModel());
    }

    @Override
    @Nullable
    public AuthToken getSession() {
        // Example: before any save the key is missing, load gives "", and this returns null; a
        // saved "abc" is returned as an AuthToken.
        AuthToken token = PrimeTokenCache.load(preferences).toModel();
        if (TextUtils.isEmpty(token.getValue())) {
            return null;
        } else {
            return token;
        }
    }

    @Override
    public Single<Boolean> delete(AuthToken object) {
        Single<Boolean> result = null;

        // A null token emits true without touching preferences; otherwise the key is removed
        // regardless of the token's value.
        if (object == null) {
            result = Single.just(true);
        } else {
            PrimeTokenCache cache = new PrimeTokenCache(object);
            cache.clear(preferences);
            result = Single.just(true);
        }

        return result;
    }

    @Override
    public Single<AuthToken> save(AuthToken object) {
        // The object must be non-null, since the cache constructor reads its value; saving an
        // empty value makes getSession return null afterwards.
        PrimeTokenCache cache = new PrimeTokenCache(object);
        cache.save(preferences);
        return Single.just(object);
    }

    @Override
    public Single<List<AuthToken>> getAllAsList() {
        ApiException exception = new ApiException(
                ApiErrorCode.BAD_REQUEST, "Method not implemented");
        return Single.error(exception);
    }

}
