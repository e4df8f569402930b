package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.api.contract.Values;

public class LinkedinCredentials implements Values {
    private LinkedInToken session;
    private String token;

    public LinkedinCredentials(LinkedInToken session, String token) {
        this.session = session;
        this.token = token;
    }

    @Override
    public String getFirst() {
        return "LinkedinAccessToken";
    }

    /**
     * Reads the access token from the session on each call, so the session must be non-null.
     */
    @Override
    public String getSecond() {
        return session.getAccessToken();
    }

    @Override
    public String getThird() {
        return token;
    }
}
