package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.Titled;

/**
 * Holds the result of a LinkedIn authorization. Only the access token, exposed as the Named name,
 * and the profile are readable here.
 */
public class LinkedInCredentials implements Named
{
    private String userId;
    private String accessToken;
    private LinkedInProfile profile;
    private int expiresIn;
    private String refreshToken;
    private String scope;

    public LinkedInCredentials(
            String userId,
            String accessToken,
            LinkedInProfile profile,
            int expiresIn,
            String refreshToken,
            String scope )
    {
        this.userId = userId;
        this.accessToken = accessToken;
        this.profile = profile;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.scope = scope;
    }

    @Override
    public String getName ()
    {
        return accessToken;
    }

    public LinkedInProfile getProfile ()
    {
        return profile;
    }
}
