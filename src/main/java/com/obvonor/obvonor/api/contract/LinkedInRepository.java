package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

public interface LinkedInRepository extends Repository<LinkedInToken> {
    io.reactivex.Single<String> fetchAccessToken (String authCode);
    /**
     * Takes the state value alongside the code, unlike fetchAccessToken.
     */
    io.reactivex.Single<LinkedInToken> authorize (String authCode, String state);
}
