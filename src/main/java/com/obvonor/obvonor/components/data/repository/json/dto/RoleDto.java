/*
 * Maps a JSON role onto an AffiliationRecord field by field.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.AffiliationRecord;
import com.google.gson.annotations.SerializedName;

public final class RoleDto extends BaseDto {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Stays 0 when the key is missing, as for the other primitive fields.
     */
    @SerializedName("organization_id")
    private long organizationId;

    /**
     * The JSON key is default, a Java keyword, so the field is named isDefault; when absent it
     * deserializes as false.
     */
    @SerializedName("default")
    private boolean isDefault;

    @SerializedName("can_see_private_data")
    private boolean canSeePrivateData;

    @Override
    public Entity toBusinessObject() {
        return toRole();
    }

    public AffiliationRecord toRole() {
        return new AffiliationRecord(id, name, organizationId, isDefault, canSeePrivateData);
    }
}
