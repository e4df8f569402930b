package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * A property permission: the acting role may see (and, if writable, change) the subject role's
 * value. The acting role is the one matched against the viewer's roles.
 */
public class AffiliationLink implements Entity {
    private long actorRoleId;
    private long subjectRoleId;
    private boolean writable;

    public AffiliationLink(long actorRoleId, long subjectRoleId, boolean writable) {
        this.actorRoleId = actorRoleId;
        this.subjectRoleId = subjectRoleId;
        this.writable = writable;
    }

    public long getAffiliationId() {
        return this.actorRoleId;
    }
}
