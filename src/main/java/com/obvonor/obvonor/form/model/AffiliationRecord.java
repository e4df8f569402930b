/*
 * Plain model of an organization role, set once by its constructor with no setters; only the role
 * id and the private-data permission are read back.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * A role held in an organization; canViewHidden tells whether it may see private data.
 */
public class AffiliationRecord implements Entity {
    private long id;
    private String name;
    private long organizationId;
    private boolean isDefault;
    private boolean canSeePrivateData;

    public AffiliationRecord(long id, String name, long organizationId, boolean isDefault, boolean canSeePrivateData) {
        this.id = id;
        this.name = name;
        this.organizationId = organizationId;
        this.isDefault = isDefault;
        this.canSeePrivateData = canSeePrivateData;
    }

    /**
     * The same kind of id as the acting role id that AffiliationLink.getAffiliationId returns.
     */
    public long getAffiliationId() {
        return this.id;
    }

    public boolean canViewHidden() {
        return this.canSeePrivateData;
    }
}
