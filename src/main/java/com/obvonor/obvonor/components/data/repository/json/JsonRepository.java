/*
 * Implements the account API by keeping three JSON backed repositories (session, registration,
 * LinkedIn) and swapping them between unauthenticated instances from initRepositories and user
 * bound instances from applySession. The token read from the store at construction decides
 * isLoggedIn; applySession saves any token the user carries, and logout deletes it. fetchUser and
 * fetchCurrentUser go through loadSession, which applies a success and logs out on any error. The
 * listener hears onCancelled on every reset, the constructor's included, and onUserLoaded on every
 * applied user.
 */
package com.obvonor.obvonor.components.data.repository.json;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.LinkedInRepository;
import com.obvonor.obvonor.api.contract.SessionRepository;
import com.obvonor.obvonor.api.contract.ShareRepository;
import com.obvonor.obvonor.api.contract.Values;
import com.obvonor.obvonor.api.contract.ViewerRepository;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonRegistration;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonSession;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.repository.RepositoryJson_LinkedInAccessToken;
import com.garlero.utils.logging.Logger;

import java.io.File;

import okhttp3.ResponseBody;

public class JsonRepository implements AccountApi {
    private static final String TAG = JsonRepository.class.getSimpleName();
    private AccountApi.AccountListener listener;
    private File dataDir;
    private String userKey;
    private SessionRepository tokenStore;
    private AuthToken primeToken;
    private User session;
    private ViewerRepository sessionRepository;
    private ShareRepository registrationRepository;
    private LinkedInRepository linkedInRepository;
    private Values pendingRequest;

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * initRepositories runs last and calls listener.onCancelled, so the listener is notified
     * during construction even when a stored token was found.
     */
    public JsonRepository(AccountApi.AccountListener pListener, File pDataDir, SessionRepository pTokenStore, String pUserKey) {
        this.listener = pListener;
        this.dataDir = pDataDir;
        this.userKey = pUserKey;
        this.tokenStore = pTokenStore;
        this.primeToken = this.tokenStore.getSession();
        this.session = null;
        this.sessionRepository = null;
        this.registrationRepository = null;
        this.linkedInRepository = null;
        this.pendingRequest = null;
        initRepositories();
    }

    @Override
    public Single<UserSession> register(Credentials credentials) {
        // The registration repository is rebound to the credentials' device before submitting. It
        // stays bound even if the submit fails.
        this.registrationRepository = new RepositoryJsonRegistration(this.dataDir, this, credentials.getDevice());
        return this.registrationRepository.submitEntry(credentials).doOnSuccess(new Consumer<UserSession>() {
            @Override
            public void accept(UserSession userSession) {
                JsonRepository.this.applySession(userSession.getUser());
            }
        });
    }

    @Override
    public Single<ResponseBody> resendConfirmation(Session pProfile) {
        return this.registrationRepository == null ? new RepositoryJsonRegistration(this.dataDir).resendConfirmation(pProfile) : this.registrationRepository.resendConfirmation(pProfile);
    }

    @Override
    public Single<User> fetchUser(Values pHeaders) {
        // The headers are kept in pendingRequest and given to a session repository built only for
        // this call; a success then rebinds every repository to the returned user.
        this.pendingRequest = pHeaders;
        return loadSession(new RepositoryJsonSession(this.dataDir, this, this.pendingRequest));
    }

    @Override
    public boolean isLoggedIn() {
        // Depends only on a token being present, so after construction with a stored token this is
        // true while isConnected stays false until a user is loaded.
        return this.primeToken != null;
    }

    @Override
    public boolean isConnected() {
        return this.session != null && !TextUtils.isEmpty(this.session.getName());
    }

    /**
     * Any error, network failures included, triggers logout, which deletes the stored token; a
     * fetchCurrentUser that fails for lack of a connection therefore ends the stored login.
     */
    private Single<User> loadSession(ViewerRepository pSessionContext) {
        return pSessionContext.fetchCurrentUser().doOnSuccess(new Consumer<User>() {
            @Override
            public void accept(User session) {
                JsonRepository.this.applySession(session);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                JsonRepository.this.logout();
            }
        });
    }

    @Override
    public Single<Boolean> deleteSession() {
        // Logout runs only after the delete succeeds; on an error the local user and token are
        // kept.
        return this.sessionRepository.delete(this.session).doOnSuccess(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                JsonRepository.this.logout();
            }
        });
    }

    @Override
    public void logout() {
        this.session = null;
        // The token is deleted from the store before the field is cleared. Reversing these two
        // steps would pass null to delete.
        this.tokenStore.delete(this.primeToken);
        this.primeToken = null;
        initRepositories();
    }

    @Override
    public Single<Session> fetchMe() {
        // The result bypasses loadSession, so it changes no state here.
        return this.sessionRepository.fetchMe();
    }

    @Override
    public Single<User> fetchCurrentUser() {
        // Without a token this fails at once with NOT_AUTHENTICATED and skips loadSession, so no
        // logout runs.
        return this.primeToken != null ? loadSession(new RepositoryJsonSession(this.dataDir, this, this.primeToken, this.userKey)) : Single.error(new ServiceException(ApiErrorCode.NOT_AUTHENTICATED, "No prime token available"));
    }

    @Override
    public User getCachedUser() {
        // Builds a throwaway session repository from the current token and user key and returns
        // its last user synchronously; no field here changes.
        return new RepositoryJsonSession(this.dataDir, this, this.primeToken, this.userKey).getLastUser();
    }

    @Override
    public Single<String> getLinkedInAuthorizeUrl() {
        Logger.debug(TAG, "getLinkedInAuthUrl");
        // Uses whichever LinkedIn repository is current: the unauthenticated one after a reset or
        // the user bound one after applySession.
        return this.linkedInRepository.getAuthorizeUrl("https://api.example/lids/callback");
    }

    @Override
    public Single<LinkedInToken> loginLinkedIn(String code, String state) {
        Logger.debug(TAG, "getLinkedInAccessToken");
        Logger.debug(TAG, "code and state received");
        // The returned token is passed through untouched; nothing here applies it to the session
        // or the token store.
        return this.linkedInRepository.authorize(code, state);
    }

    // Resets the repositories to their unauthenticated form.
    private void initRepositories() {
        this.sessionRepository = new RepositoryJsonSession(this.dataDir);
        this.registrationRepository = new RepositoryJsonRegistration(this.dataDir);
        this.linkedInRepository = new RepositoryJson_LinkedInAccessToken(this.dataDir);
        this.listener.onCancelled();
    }

    /**
     * Expects a non-null user, since its token is read at once. A user without a token keeps the
     * previous prime token. The listener is told only after all three repositories are rebound.
     */
    private void applySession(User pSession) {
        this.session = pSession;
        AuthToken token = this.session.getToken();
        if (token != null) {
            this.primeToken = token;
            this.tokenStore.save(this.primeToken);
        }
        this.sessionRepository = new RepositoryJsonSession(this.dataDir, this, pSession);
        this.registrationRepository = new RepositoryJsonRegistration(this.dataDir, this, pSession);
        this.linkedInRepository = new RepositoryJson_LinkedInAccessToken(this.dataDir, this, pSession);
        this.listener.onUserLoaded(pSession);
    }
}
