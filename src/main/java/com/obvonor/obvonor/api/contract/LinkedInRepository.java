package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

public interface LinkedInRepository extends Repository<LinkedInToken> {
    b.b.t<String> fetchAccessToken (String authCode);
    /**
     * Takes the state value alongside the code, unlike fetchAccessToken.
     */
    b.b.t<LinkedInToken> authorize (String authCode, String state);
}
