package com.obvonor.obvonor.components.data.repository.remote;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import b.b.t;

import com.obvonor.obvonor.components.data.repository.local.PrimeTokenCache;
import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.domain.repository.PrimeTokenRepository;

import java.util.List;

public class RemotePrimeTokenRepository
        extends BaseRemoteRepository<AuthToken>
        implements PrimeTokenRepository {

    private final String tag;

    public RemotePrimeTokenRepository(Context context) {
        super(context);
        tag = getClass().getSimpleName();
    }

    @Override
    public t<AuthToken> getAll() {
        // Yields an AuthToken even when none is saved, with an empty value; getPrimeToken returns
        // null in that case.
        return t.a(PrimeTokenCache.load(preferences).toModel());
    }

    @Override
    @Nullable
    public AuthToken getPrimeToken() {
        AuthToken token = PrimeTokenCache.load(preferences).toModel();
        // TextUtils.isEmpty treats a null value as no token too.
        if (TextUtils.isEmpty(token.getValue())) {
            return null;
        } else {
            return token;
        }
    }

    @Override
    public t<Boolean> delete(AuthToken object) {
        t<Boolean> result = null;

        // Deleting null succeeds without touching preferences; any other token clears the stored
        // one regardless of its value.
        if (object == null) {
            result = t.a(true);
        } else {
            PrimeTokenCache cache = new PrimeTokenCache(object);
            cache.clear(preferences);
            result = t.a(true);
        }

        return result;
    }

    @Override
    public t<AuthToken> save(AuthToken object) {
        // The object must be non-null, since the cache constructor reads its value.
        PrimeTokenCache cache = new PrimeTokenCache(object);
        cache.save(preferences);
        return t.a(object);
    }

    @Override
    public t<List<AuthToken>> getAllAsList() {
        ApiException exception = new ApiException(
                ApiErrorCode.BAD_REQUEST, "Method not implemented");
        return t.a(exception);
    }

}
