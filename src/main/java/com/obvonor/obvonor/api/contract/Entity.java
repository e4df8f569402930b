package com.obvonor.obvonor.api.contract;

/**
 * Marker interface for model objects.
 */
public interface Entity {
}
