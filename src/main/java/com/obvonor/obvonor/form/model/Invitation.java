/*
 * Request to join an organization, holding creation and expiry instants, an email, an accepted
 * flag, a status, a resulting Membership and a list of AffiliationParam notes. The two-argument
 * constructor builds a new request from just an organization and its params, and leaves everything
 * else null or false. Session.getInvitationStatus reads the organization and status from these
 * objects.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class Invitation implements Entity {

    /**
     * Each status's name string equals its constant name, so toString and name() give the same
     * text here.
     */
    public enum InvitationStatus {

        PENDING     ("PENDING"),
        APPROVED    ("APPROVED"),
        DENIED      ("DENIED"),
        NOT_FOUND   ("NOT_FOUND");

        private String _name;

        InvitationStatus (String name) {
            _name = name;
        }

        public String getName () {
            return _name;
        }

        public String toString () {
            return _name;
        }
    }


    private org.joda.time.Instant createdAt;
    private org.joda.time.Instant expiresAt;
    private String email;
    private boolean accepted;
    private Organization organization;
    private InvitationStatus status;
    private Membership membership;

    private List<AffiliationParam> notes;

    public Invitation(org.joda.time.Instant createdAt, org.joda.time.Instant expiresAt, String email, boolean accepted, Organization organization, InvitationStatus status, Membership membership, List<AffiliationParam> notes) {
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.email = email;
        this.accepted = accepted;
        this.organization = organization;
        this.status = status;
        this.membership = membership;
        this.notes = notes;
    }

    /**
     * The roles argument is stored as notes. status is null, so getStatus returns null for an
     * invitation built this way.
     */
    public Invitation(Organization organization, List<AffiliationParam> roles) {
        this(null, null, null, false, organization, null, null, roles);
    }

    public InvitationStatus getStatus() {
        return this.status;
    }

    public Organization getOrganization() {
        return this.organization;
    }

    public List<AffiliationParam> getNotes() {
        return this.notes;
    }
}
