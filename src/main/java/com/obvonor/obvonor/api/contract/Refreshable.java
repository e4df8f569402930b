/*
 * Implemented by objects that reload their state when refresh is called.
 */
package com.obvonor.obvonor.api.contract;

public interface Refreshable {
    void refresh();
}
