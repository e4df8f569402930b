/*
 * Turns a JSON affiliation into a Membership, converting the nested organization and each role
 * entry through their own DTOs; absent parts become null rather than empty objects.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.AffiliationRecord;
import com.obvonor.obvonor.form.model.Membership;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AffiliationDto extends BaseDto {
    @SerializedName("id")
    private long id;

    @SerializedName("contact_id")
    private long contactId;

    @SerializedName("affiliation_roles")
    private List<AffiliationRoleDto> affiliationRoles;

    @SerializedName("organization")
    private OrganizationDto organization;

    @Override
    public Entity toBusinessObject() {
        return toAffiliation();
    }

    public Membership toAffiliation() {
        // Both a missing and an empty roles array yield null, so the Membership never receives an
        // empty list; each entry goes through AffiliationRoleDto.toRole.
        List<AffiliationRecord> records =
                affiliationRoles == null || affiliationRoles.isEmpty()
                ? null
                : AffiliationRoleDto.toBusinessObjects(affiliationRoles);
        return new Membership(id, contactId,
                organization == null ? null : organization.toOrganization(),
                records
        );
    }
}
