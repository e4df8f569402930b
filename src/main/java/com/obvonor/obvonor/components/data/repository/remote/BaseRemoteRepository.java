/*
 * Base for repositories whose data lives in one private SharedPreferences file, opened from the
 * application context so no Activity is held. Its four Repository methods throw
 * UnsupportedOperationException at call time rather than returning an error Single; subclasses
 * override the ones they support.
 */
package com.obvonor.obvonor.components.data.repository.remote;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Single;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Repository;

import java.util.List;

// Remote Entity Base Repository
public abstract class BaseRemoteRepository<B extends Entity>
        implements Repository<B> {

    protected SharedPreferences preferences;

    protected BaseRemoteRepository(Context context) {
        super();
        Context applicationContext = context.getApplicationContext();
        // Every subclass opens the same file name, so all of them share one preferences store and
        // must keep their keys distinct.
        preferences = applicationContext.getSharedPreferences(
                "SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE);
    }

    @Override
    public Single<B> save(B object) {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<B> getAll() {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<Boolean> delete(B object) {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

    @Override
    public Single<List<B>> getAllAsList() {
        throw new UnsupportedOperationException("Server does not use ids.");
    }

}
