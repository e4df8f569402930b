package com.obvonor.obvonor.api.contract;

import java.util.List;

/**
 * @param <T> Object type managed by the repository.
 */
public interface Repository<T extends Entity> {
    /**
     * getAll yields items of type T; getAllAsList delivers them as one List.
     */
    b.b.t<T> getAll();
    b.b.t<T> insert(T data);

    b.b.t<List<T>> getAllAsList();

    b.b.t<Boolean> contains (T data);
}
