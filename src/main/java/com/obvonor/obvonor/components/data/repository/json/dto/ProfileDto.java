/*
 * Collapses a list of named profile properties into a ContactAffiliation, bundling the industry
 * code, group and description into a TitledItem. Unknown names are ignored and a repeated name
 * keeps its last value.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.ContactAffiliation;
import com.obvonor.obvonor.form.model.TitledItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class ProfileDto extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    private List<PropertyResponse> properties;

    @Override
    public Entity toBusinessObject() {
        return toProfile();
    }

    public ContactAffiliation toProfile() {
        String location = null;
        String headline = null;
        String industryCode = null;
        String industryGroup = null;
        String industryDescription = null;
        String pictureUrl = null;
        String profileRequestUrl = null;
        String profileRequestHeaders = null;
        String publicProfileUrl = null;

        // A null list is tolerated here and yields a profile whose fields are all null except the
        // id.
        if (properties != null) {
            for (PropertyResponse property : properties) {
                switch (property.getName()) {
                    case "location":
                        location = property.getValue();
                        break;
                    case "headline":
                        headline = property.getValue();
                        break;
                    case "industry_code":
                        industryCode = property.getValue();
                        break;
                    case "industry_group":
                        industryGroup = property.getValue();
                        break;
                    case "industry_description":
                        industryDescription = property.getValue();
                        break;
                    case "picture_url":
                        pictureUrl = property.getValue();
                        break;
                    case "standard_profile_request_url":
                        profileRequestUrl = property.getValue();
                        break;
                    case "standard_profile_request_headers":
                        profileRequestHeaders = property.getValue();
                        break;
                    case "public_profile_url":
                        publicProfileUrl = property.getValue();
                        break;
                }
            }
        }

        // The industries list always has exactly one element, even when no industry_group arrived:
        // in that case it is a list holding a single null.
        List<String> industries = new ArrayList<String>();
        industries.add(industryGroup);

        // A TitledItem is built in every case, so the profile never carries a null industry
        // object, only one whose parts may be null.
        TitledItem industry = new TitledItem(industryCode, industries, industryDescription);
        // Argument order: location, headline, industry, picture URL, the two standard profile
        // request values, public profile URL, then id.
        return new ContactAffiliation(location, headline, industry, pictureUrl, profileRequestUrl,
                profileRequestHeaders, publicProfileUrl, id);
    }
}
