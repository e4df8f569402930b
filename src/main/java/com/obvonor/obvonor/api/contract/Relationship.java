package com.obvonor.obvonor.api.contract;

public interface Relationship extends Entity {

    /**
     * RelationshipModel returns the enabled flag passed to its constructor, unchanged.
     */
    boolean isEnabled();

    /**
     * Relationship title
     */
    String getTitle();

    /**
     * @return source of the Relationship
     */
    Named getSource();

    /**
     * @return target of the Relationship
     */
    Titled getTarget();


    /**
     * @return whether the relationship is pinned
     */
    boolean isPinned();
}
