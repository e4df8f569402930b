package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * Carries the authorization code. The data field is stored but has no getter.
 */
public class LinkedInToken implements Entity
{
    private String authCode;
    private org.joda.time.DateTime data;

    public LinkedInToken( String authCode, org.joda.time.DateTime data )
    {
        this.authCode = authCode;
        this.data = data;
    }

    public String getAuthCode ()
    {
        return authCode;
    }
}
