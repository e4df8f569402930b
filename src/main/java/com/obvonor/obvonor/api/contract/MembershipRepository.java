/*
 * Contract for memberships and linked social providers. It lists the providers for one user in a
 * community or all providers, and sends connection requests. Given a LinkedIn token, it resolves
 * an account to an error code or links it to a user id, which returns a Session. Its Repository
 * type is the marker Entity.
 */
package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

import java.util.List;

public interface MembershipRepository extends Repository<Entity> {

    io.reactivex.Single<List<Provider>> getProvidersFor(long communityId, long userId);

    /**
     * Sends a connection request with a subject and message to one user of a community.
     */
    io.reactivex.Single<Integer> sendConnectionRequest(long communityId, long userId, String subject, String message);


    io.reactivex.Single<ApiErrorCode> resolveAccount (LinkedInToken linkedInToken);


    io.reactivex.Single<Session> linkProfile (LinkedInToken linkedInToken, long userId);


    io.reactivex.Single<List<Provider>> getAllProviders ();

    io.reactivex.Single<Boolean> deleteAssociation ();

}
