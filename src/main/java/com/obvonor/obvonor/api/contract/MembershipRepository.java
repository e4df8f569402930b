package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

import java.util.List;

public interface MembershipRepository extends Repository<Entity> {

    b.b.t<List<Provider>> getProvidersFor(long communityId, long userId);

    /**
     * Counts matches for a key and value pair within one community and user.
     */
    b.b.t<Integer> countMatches(long communityId, long userId, String key, String value);


    /**
     * The outcome comes back as an ApiErrorCode value rather than as an error.
     */
    b.b.t<ApiErrorCode> resolveAccount (LinkedInToken linkedInToken);


    b.b.t<Session> linkProfile (LinkedInToken linkedInToken, long userId);


    b.b.t<List<Provider>> getAllProviders ();

    b.b.t<Boolean> isLinked ();

}
