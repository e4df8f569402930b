package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * Carries the LinkedIn access token. The data field is stored but has no getter.
 */
public class LinkedInToken implements Entity
{
    private String accessToken;
    private org.joda.time.DateTime data;

    public LinkedInToken( String accessToken, org.joda.time.DateTime data )
    {
        this.accessToken = accessToken;
        this.data = data;
    }

    public String getAccessToken ()
    {
        return accessToken;
    }
}
