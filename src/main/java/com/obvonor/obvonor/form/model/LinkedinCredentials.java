/*
 * Exposes a LinkedIn login through the Values contract as three strings: a fixed label, the access
 * token read from the wrapped LinkedInToken at call time, and a separate token string returned
 * unchanged.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.api.contract.Values;

public class LinkedinCredentials implements Values {
    private LinkedInToken linkedInToken;
    private String token;

    public LinkedinCredentials(LinkedInToken linkedInToken, String token) {
        this.linkedInToken = linkedInToken;
        this.token = token;
    }

    @Override
    public String getFirst() {
        return "LinkedinAccessToken";
    }

    /**
     * Reads the access token from linkedInToken on each call, so linkedInToken must be non-null.
     */
    @Override
    public String getSecond() {
        return linkedInToken.getAccessToken();
    }

    @Override
    public String getThird() {
        return token;
    }
}
