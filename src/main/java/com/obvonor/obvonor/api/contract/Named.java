package com.obvonor.obvonor.api.contract;

/**
 * Implementors have a name.
 */
public interface Named extends Entity {
    /**
     * Implemented by NamedItem and used as the source of a Relationship.
     */
    String getName();
}
