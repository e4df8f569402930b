/*
 * Abstract base shared by the typed local caches over an Entity; loading it sets the verbose log
 * level for its own tag.
 */
package com.obvonor.obvonor.components.data.repository.local;

import com.obvonor.obvonor.api.contract.Entity;
import com.garlero.utils.logging.Logger;

public abstract class LocalCache<BO extends Entity> {

    private static final String TAG = LocalCache.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.verboseLevel);
    }

    protected LocalCache() {
        super();
    }

}
