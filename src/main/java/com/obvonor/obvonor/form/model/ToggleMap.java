/*
 * Maps toggle names to their ToggleState, as returned by UserRepository.getGate. A null map
 * becomes an empty one, so getToggle then returns null for any key instead of throwing.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.garlero.utils.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class ToggleMap implements Entity {
    private static final String TAG = ToggleMap.class.getSimpleName();
    static {
        // Sets the warn log level for this class's tag once, when the class loads.
        Logger.tagLevels.put (TAG, Logger.warnLevel);
    }


    private final Map<String, ToggleState> entries;

    public ToggleMap(Map<String, ToggleState> items) {
        if (null != items) {
            // The given map is stored without copying, so later changes to it show through
            // getToggle.
            this.entries = items;
        } else {
            this.entries = new HashMap<>(0);
        }
    }

    public ToggleState getToggle (String key) {
        return this.entries.get(key);
    }
}
