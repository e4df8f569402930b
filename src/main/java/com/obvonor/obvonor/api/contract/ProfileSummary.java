/*
 * Exposes a count, a total and the providers behind a profile summary.
 */
package com.obvonor.obvonor.api.contract;

import java.util.List;

public interface ProfileSummary extends Entity {
    int getCount();
    int getTotal();
    List<? extends Provider> getProviders();
}
