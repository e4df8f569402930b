/*
 * Affiliation of one user with an organization, holding its id, the userId, the Organization and
 * the list of AffiliationRecord roles. Session.findMembership matches on the organization's id, so
 * organization must be non-null for that lookup.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class Membership implements Entity {
    private long id;
    private long userId;
    private Organization organization;
    private List<AffiliationRecord> roles;

    public Membership(long id, long userId, Organization organization, List<AffiliationRecord> roles) {
        this.id = id;
        this.userId = userId;
        this.organization = organization;
        this.roles = roles;
    }

    public long getUserId () {
        return this.userId;
    }

    public Organization getOrganization() {
        return this.organization;
    }

    public List<AffiliationRecord> getRoles() {
        return this.roles;
    }
}
