/*
 * Decodes an industry object (code, description and a list of group names) and converts it to a
 * LinkedInProfile. Company, Position and Profile all call toLinkedInIndustry.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInProfile;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {
 * "code": "5",
 * "group": [
 * "Consulting",
 * "Consulting"
 * ],
 * "description": "Accounting"
 * }
 */
public class Industry extends BaseDto {

    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("group")
    private List<String> group;

    @Override
    public Entity toBusinessObject() {
        return toLinkedInIndustry();
    }

    /**
     * The constructor takes code, group, description in that order, not field order; group is
     * passed as decoded and is null when the key is absent.
     */
    public LinkedInProfile toLinkedInIndustry() {
        return new LinkedInProfile(code, group, description);
    }
}
