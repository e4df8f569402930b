/*
 * Relationship between a Named source and a Titled target, with a title, pinned and enabled flags,
 * an id and a subtitle. It implements every Relationship method by returning the stored value.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.Relationship;
import com.obvonor.obvonor.api.contract.Titled;

public class RelationshipModel implements Entity, Relationship {

    /**
     * Every field is final and assigned once in the constructor, so none can be reassigned after
     * creation.
     */
    private final String title;
    private final Named source;
    private final Titled target;
    private final boolean pinned;
    private final boolean enabled;
    private final String id;
    private final String subtitle;

    /**
     * Argument order differs from field order: subtitle comes first.
     */
    public RelationshipModel(String subtitle, String title, Named source, Titled target, boolean pinned, boolean enabled, String id) {
        this.subtitle = subtitle;
        this.title = title;
        this.source = source;
        this.target = target;
        this.pinned = pinned;
        this.enabled = enabled;
        this.id = id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }


    public String getTitle () {
        return this.title;
    }


    public Named getSource () {
        return this.source;
    }

    public Titled getTarget () {
        return this.target;
    }

    public boolean isPinned () {
        return this.pinned;
    }
}
