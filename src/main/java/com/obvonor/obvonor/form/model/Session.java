/*
 * Server session holding an id, name, token, active flag, creation time, and the user's
 * memberships and invitations. getInvitationStatus resolves a community's status by checking
 * memberships first, then invitations. It uses findMembership and findInvitation, and both match
 * on the organization id. The creation time is held as a Joda DateTime but taken and returned as
 * java.util.Date.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Session implements Entity {
    private long id;
    private String name;
    private String token;
    private boolean active;
    private org.joda.time.DateTime createdAt;
    private List<Membership> memberships;
    private List<Invitation> invitations;

    /**
     * Both short forms use -1 for id and leave memberships and invitations null. The find methods
     * iterate those lists, so they need a session built with lists.
     */
    public Session() {
        this(-1L, null, null, false, null, null, null);
    }

    public Session (String token) {
        this(-1L, null, token, false, null, null, null);
    }


    public Session(long id, String name, String token, boolean active, Date date, List<Membership> memberships, List<Invitation> invitations) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.active = active;

        // The null check keeps an absent date absent, and getCreatedAt mirrors this by returning
        // null.
        this.createdAt = null;
        if (null != date) {
            this.createdAt = new org.joda.time.DateTime(date);
        }

        this.memberships = memberships;
        this.invitations = invitations;
    }

    public long getId(){
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getToken() {
        return this.token;
    }

    public List<Membership> getMemberships () {
        return this.memberships;
    }

    public List<Invitation> getInvitations () {
        return this.invitations;
    }


    public Date getCreatedAt () {
        return (null == this.createdAt ? null : this.createdAt.toDate());
    }

    public Invitation findInvitation(long id) {
        Invitation result = null;

        Iterator<Invitation> invitationIterator = this.invitations.iterator();
        // The loop condition stops at the first invitation whose organization id matches, so the
        // earliest match wins; with no match the result stays null.
        while ((null == result) && invitationIterator.hasNext()) {
            Invitation invitationTmp = invitationIterator.next();
            if (invitationTmp.getOrganization().getId() == id) {
                result = invitationTmp;
            }
        }
        return result;
    }


    public Membership findMembership(long id) {
        Membership result = null;

        Iterator<Membership> membershipIterator = this.memberships.iterator();

        // Follows the same first-match rule as findInvitation, but exits through break instead of
        // the loop condition.
        while (membershipIterator.hasNext()) {
            Membership membership = membershipIterator.next();
            if (membership.getOrganization().getId() == id) {
                result = membership;
                break;
            }
        }

        return result;
    }


    /**
     * A membership for community 7 gives APPROVED even if an invitation for 7 says DENIED. With no
     * membership but a PENDING invitation, the result is PENDING. With neither, it is NOT_FOUND.
     */
    public Invitation.InvitationStatus getInvitationStatus(long communityId) {
        Invitation.InvitationStatus status;

        // First look in memberships..
        Membership membership = findMembership(communityId);

        // Then search invitations if necessary
        if (null != membership) {
            status = Invitation.InvitationStatus.APPROVED;
        } else {
            Invitation invitation = findInvitation(communityId);
            // A found invitation whose status is null yields null here, not NOT_FOUND.
            status = (null == invitation ? Invitation.InvitationStatus.NOT_FOUND : invitation.getStatus());
        }

        return status;
    }
}
