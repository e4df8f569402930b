package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;

import okhttp3.ResponseBody;

public interface AccountApi {

    /**
     * onUserLoaded delivers a user; onCancelled is called when none is delivered.
     */
    interface AccountListener {
        void onUserLoaded (User user);

        void onCancelled();
    }


    b.b.t<User> fetchUser(Values values);
    b.b.t<UserSession> updateUser(Credentials credentials);
    b.b.t<ResponseBody> downloadFile(Session session);
    b.b.t<LinkedInToken> loginLinkedIn (String authCode, String authState);

    /**
     * These answer synchronously; checkSession is the asynchronous session check.
     */
    boolean isLoggedIn ();
    boolean isConnected ();


    b.b.t<Boolean> checkSession ();

    void logout ();

    b.b.t<Session> fetchSettings();

    b.b.t<User> fetchCurrentUser();
    /**
     * Returns synchronously, unlike fetchCurrentUser, which goes through b.b.t.
     */
    User getCachedUser();

    b.b.t<String> fetchToken();
}
