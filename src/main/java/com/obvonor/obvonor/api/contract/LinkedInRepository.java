package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

public interface LinkedInRepository extends Repository<LinkedInToken> {
    io.reactivex.Single<String> getAuthorizeUrl (String callbackUrl);
    /**
     * Takes the code and the state value that the authorize page sends to the callback.
     */
    io.reactivex.Single<LinkedInToken> authorize (String authCode, String state);
}
