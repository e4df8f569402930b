package com.obvonor.obvonor.api.contract;

import java.util.List;

/**
 * @param <T> Object type managed by the repository.
 */
public interface Repository<T extends Entity> {
    /**
     * getAll yields items of type T; getAllAsList delivers them as one List.
     */
    io.reactivex.Single<T> getAll();
    io.reactivex.Single<T> save(T data);

    io.reactivex.Single<List<T>> getAllAsList();

    io.reactivex.Single<Boolean> delete (T data);
}
