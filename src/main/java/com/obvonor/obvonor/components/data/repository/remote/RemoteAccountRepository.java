/*
 * Stores the single current Organization through SlugCache in the shared preferences and returns
 * results as already-completed Singles. Slug lookup and list retrieval return an error Single with
 * BAD_REQUEST.
 */
package com.obvonor.obvonor.components.data.repository.remote;

import android.content.Context;

import io.reactivex.Single;

import com.obvonor.obvonor.components.data.repository.local.SlugCache;
import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.api.contract.CompanyRepository;

import java.util.List;

public class RemoteAccountRepository
        extends BaseRemoteRepository<Organization>
        implements CompanyRepository {

    private final String tag;

    public RemoteAccountRepository(Context context) {
        super(context);
        tag = getClass().getSimpleName();
    }

    @Override
    public Single<Organization> getAll() {
        // With nothing saved this emits an Organization with id -1 and an empty name and slug, not
        // an error.
        return Single.just(SlugCache.load(preferences).toModel());
    }

    @Override
    public Single<Boolean> delete(Organization object) {
        // Only clear is used, which removes all three keys whatever the object holds, so a null or
        // different organization still erases the saved one and true is emitted.
        SlugCache cache = new SlugCache(object);
        cache.clear(preferences);
        return Single.just(true);
    }

    @Override
    public Single<Organization> save(Organization object) {
        SlugCache cache = new SlugCache(object);
        cache.save(preferences);
        return Single.just(object);
    }

    @Override
    public Single<Organization> findBySlug(String slug) {
        ApiException exception = new ApiException(
                ApiErrorCode.BAD_REQUEST, "Method not implemented");
        return Single.error(exception);
    }

    @Override
    public Single<List<Organization>> getAllAsList() {
        ApiException exception = new ApiException(
                ApiErrorCode.BAD_REQUEST, "Method not implemented");
        return Single.error(exception);
    }

}
