package com.obvonor.obvonor.api.contract;

/**
 * Implementors have a title.
 */
public interface Titled extends Entity {
    /**
     * Implemented by TitledItem and used as the target of a Relationship.
     */
    String getTitle();
}
