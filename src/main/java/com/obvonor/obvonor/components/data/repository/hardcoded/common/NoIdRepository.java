package com.obvonor.obvonor.components.data.repository.hardcoded.common;

import io.reactivex.Single;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Repository;

import java.util.List;

/**
 * Base for repositories backed by a server that does not address entries by id;
 * the id based operations are unsupported.
 */
public abstract class NoIdRepository<T extends Entity> implements Repository<T> {
    /**
     * Only subclasses create instances; the server addresses entries without ids.
     */
    protected NoIdRepository() {}

    /**
     * Each id based operation throws on the call itself, before any result object exists, so
     * callers must not invoke them.
     */
    @Override
    public Single<T> save(T pEntry) {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<T> getAll() {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<Boolean> delete(T pEntry) {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<List<T>> getAllAsList() {
        throw new UnsupportedOperationException("Server does not use ids.");
    }
}
