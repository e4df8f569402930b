/*
 * Decodes a company object from LinkedIn JSON through Gson field annotations and turns it into a
 * LinkedInCredentials business object. The nested industry is decoded by Industry and converted on
 * the way, so one call yields the company together with its industry. Position reuses the same
 * conversion for the company of each job.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInCredentials;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInProfile;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

/**
 * {
 * "industry": {
 * "code": "5",
 * "group": [
 * "Consulting",
 * "Consulting"
 * ],
 * "description": "Accounting"
 * },
 * "type": "Partnership",
 * "id": 192640,
 * "size": 22101
 * }
 */
public class Company extends BaseDto {

    @SerializedName("industry")
    private Industry industry;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private int size;
    @SerializedName("ticker")
    private String ticker;

    /**
     * Both conversion paths return the same object, so generic BaseDto callers and typed callers
     * agree.
     */
    @Override
    public Entity toBusinessObject() {
        return toLinkedInCompany();
    }

    /**
     * The industry is converted only when present; a company without one yields credentials whose
     * industry is null instead of failing.
     */
    public LinkedInCredentials toLinkedInCompany() {
        LinkedInProfile industry = null;
        if (this.industry != null) {
            industry = this.industry.toLinkedInIndustry();
        }
        return new LinkedInCredentials(id, name, industry, size, type, ticker);
    }
}
