/*
 * Unwraps the nested role object of an affiliation role entry and delegates its conversion to
 * RoleDto, so both produce the same AffiliationRecord.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.AffiliationRecord;
import com.google.gson.annotations.SerializedName;

public final class AffiliationRoleDto extends BaseDto {
    @SerializedName("role")
    private RoleDto role;

    @Override
    public Entity toBusinessObject() {
        return toRole();
    }

    public AffiliationRecord toRole() {
        return role.toRole();
    }
}
