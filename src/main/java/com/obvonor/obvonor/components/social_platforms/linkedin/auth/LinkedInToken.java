package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * Carries the LinkedIn access token. Its expiry is stored but has no getter.
 */
public class LinkedInToken implements Entity
{
    private String accessToken;
    private org.joda.time.DateTime expiresAt;

    public LinkedInToken( String accessToken, org.joda.time.DateTime expiresAt )
    {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    public String getAccessToken ()
    {
        return accessToken;
    }
}
