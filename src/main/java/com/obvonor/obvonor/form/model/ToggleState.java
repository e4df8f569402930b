/*
 * State of one toggle: an enabled flag with a numeric timestamp and an Instant, all fixed at
 * construction. isEnabled is its only getter.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.garlero.utils.logging.Logger;

public class ToggleState implements Entity {
    private static final String TAG = ToggleState.class.getSimpleName();
    static {
        // Sets the warn log level for this class's tag once, at class load, as ToggleMap does.
        Logger.tagLevels.put (TAG, Logger.warnLevel);
    }


    private final boolean enabled;
    private final long timestamp;
    private final org.joda.time.Instant dateTime;

    public ToggleState(boolean enabled, long timestamp, org.joda.time.Instant dateTime) {
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.dateTime = dateTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
