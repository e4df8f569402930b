/*
 * Declares the account operations: loading, registering and confirming users, LinkedIn login,
 * session deletion and logout. Most calls return RxJava Singles that deliver one value or an
 * error. isLoggedIn, isConnected, logout and getCachedUser return directly instead.
 * AccountListener lets a caller hear when a user has loaded or the action was cancelled.
 */
package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

import okhttp3.ResponseBody;

public interface AccountApi {

    interface AccountListener {
        void onUserLoaded (User user);

        void onCancelled();
    }


    /**
     * The Values argument carries three strings, read through getFirst, getSecond and getThird.
     */
    io.reactivex.Single<User> fetchUser(Values values);
    io.reactivex.Single<UserSession> register(Credentials credentials);
    io.reactivex.Single<ResponseBody> resendConfirmation(Session session);
    io.reactivex.Single<LinkedInToken> loginLinkedIn (String authCode, String authState);

    /**
     * These answer synchronously, from the state held here; the server is not asked.
     */
    boolean isLoggedIn ();
    boolean isConnected ();


    io.reactivex.Single<Boolean> deleteSession ();

    void logout ();

    io.reactivex.Single<Session> fetchMe();

    io.reactivex.Single<User> fetchCurrentUser();
    /**
     * Returns synchronously, unlike fetchCurrentUser, which goes through a Single.
     */
    User getCachedUser();

    io.reactivex.Single<String> getLinkedInAuthorizeUrl();
}
