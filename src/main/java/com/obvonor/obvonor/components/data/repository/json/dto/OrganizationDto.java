/*
 * Maps an organization's id, name and slug onto an Organization; the getters read name and slug
 * without building one.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Organization;
import com.google.gson.annotations.SerializedName;

public final class OrganizationDto extends BaseDto {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    @Override
    public Entity toBusinessObject() {
        return toOrganization();
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public Organization toOrganization() {
        // A missing id deserializes as 0, since the field is a primitive long.
        return new Organization(id, name, slug);
    }
}
