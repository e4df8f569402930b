/*
 * Converts a LinkedIn token response into a LinkedInToken holding the access token and its expiry.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import org.joda.time.Instant;

public final class LinkedinTokenDto extends BaseDto {
    @SerializedName("linkedin_access_token")
    private String linkedinAccessToken;

    @SerializedName("expires_at")
    private Instant expiresAt;

    @Override
    public Entity toBusinessObject() {
        return toLinkedinToken();
    }

    public LinkedInToken toLinkedinToken(){
        // Joda's Instant.toDateTime gives the expiry in ISO chronology in the default time zone.
        return new LinkedInToken(linkedinAccessToken, expiresAt.toDateTime());
    }
}
