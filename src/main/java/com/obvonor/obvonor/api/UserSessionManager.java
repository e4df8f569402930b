/*
 * Holds the app's session state: the current user, organization, organization details, contact and
 * cached affiliation fields. It routes each request to a repository. Until the session reports a
 * loaded user through onUserLoaded, the repositories are built from the data directory alone;
 * onUserLoaded rebuilds them with that user, and onCancelled or resetState puts the anonymous ones
 * back. Loaders assign shared fields inside success or error hooks, so nothing changes until the
 * returned Single is subscribed and completes. Many contact, member and feed calls read
 * currentOrganization, so an organization must be set or restored first.
 */
package com.obvonor.obvonor.api;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.CompanyRepository;
import com.obvonor.obvonor.api.contract.EventRepository;
import com.obvonor.obvonor.api.contract.LinkedInRepository;
import com.obvonor.obvonor.api.contract.MembershipRepository;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.api.contract.Refreshable;
import com.obvonor.obvonor.api.contract.SearchRepository;
import com.obvonor.obvonor.api.contract.SessionRepository;
import com.obvonor.obvonor.api.contract.TeamRepository;
import com.obvonor.obvonor.api.contract.Titled;
import com.obvonor.obvonor.api.contract.UserRepository;
import com.obvonor.obvonor.api.contract.Values;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.AffiliationLink;
import com.obvonor.obvonor.form.model.AffiliationRecord;
import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.ContactAffiliation;
import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.form.model.RelationshipModel;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.ToggleMap;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.components.data.repository.hardcoded.common.HardCodedContactRepository;
import com.obvonor.obvonor.components.data.repository.json.JsonRepository;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonAffiliation;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonDNA;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonOrganization;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJson_Contact;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJson_SODA;
import com.obvonor.obvonor.components.filter.SearchQueryBuilder;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.repository.RepositoryJson_LinkedInAccessToken;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

public class UserSessionManager implements AccountApi.AccountListener {
    private final static String logTag = UserSessionManager.class.getSimpleName();

    static {
        Logger.tagLevels.put(logTag, Logger.warnLevel);
    }

    private AccountApi session;
    private Organization currentOrganization;
    private FormElement currentOrgDetails;
    private Session currentUser;
    private File dataDir;
    private Refreshable sessionCallback;
    /**
     * Persists the chosen organization; setCurrentOrganization writes to it and the constructor
     * reads it back.
     */
    private CompanyRepository organizationStore;
    /**
     * Used for organization lookups; replaced on every onUserLoaded and onCancelled call, unlike
     * organizationStore.
     */
    private CompanyRepository organizationRepository;
    private TeamRepository affiliationRepository;
    private UserRepository dnaRepository;
    private EventRepository contactRepository;
    private LinkedInRepository linkedInTokenRepository;
    private SearchRepository feedRepository;
    private MembershipRepository sodaRepository;
    /**
     * Filled by loadAffiliationData and reused as the filter list for member searches until
     * resetState nulls it.
     */
    private FieldTree cachedAffiliations;
    /**
     * Set by loadCurrentContact and updateContactOptIn; isCurrentContact compares against it.
     */
    private Event currentContact;

    public UserSessionManager(Refreshable sessionCallback, File dataDir, CompanyRepository organizationStore, String androidId, SessionRepository tokenStore) {
        this.sessionCallback = sessionCallback;
        this.dataDir = dataDir;
        cachedAffiliations = null;
        currentContact = null;
        // onCancelled builds the anonymous repositories from dataDir, so dataDir must be assigned
        // before this call.
        onCancelled();

        this.organizationStore = organizationStore;
        // The restored organization becomes current only once this observer's onSuccess runs; an
        // error or an id of -1 leaves it null.
        this.organizationStore.getAll()
                .subscribe(new SingleObserver<Organization>() {
                    @Override
                    public void onSuccess(Organization organization) {
                        // -1 marks an organization without a valid id
                        if (-1L != organization.getId()) {
                            currentOrganization = organization;
                        } else {
                            currentOrganization = null;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onError(Throwable e) {
                        currentOrganization = null;
                    }
                });
        // The session is created last and given this object as its listener, so a user it loads
        // arrives through onUserLoaded and swaps the repositories.
        session = new JsonRepository(this, dataDir, tokenStore, androidId);
    }

    public Session getCurrentUser() {
        return currentUser;
    }

    public boolean isSessionValid() {
        return session.isLoggedIn();
    }

    public boolean isAuthenticated() { return session.isConnected(); }

    public Single<Organization> loadOrganization(String oid) {
        return organizationRepository.findBySlug(oid);
    }

    /**
     * resetState runs only when deletion succeeds; on error the in-memory user, organization and
     * caches are kept.
     */
    public Single<Boolean> clearSession() {
        return session.deleteSession()
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loggedOut) {
                        resetState();
                    }
                });
    }

    /**
     * Clears every cached field and reverts to the anonymous repositories before calling refresh,
     * so the callback already sees the cleared state.
     */
    public void resetState() {
        currentUser = null;
        currentContact = null;
        currentOrganization = null;
        currentOrgDetails = null;
        cachedAffiliations = null;
        onCancelled();

        sessionCallback.refresh();
    }

    public Organization getCurrentOrganization() {
        return currentOrganization;
    }

    /**
     * The previously stored organization is deleted before the new one is saved. Passing null
     * removes the persisted organization and saves nothing.
     */
    public void setCurrentOrganization(Organization currentOrganization) {
        organizationStore.delete(this.currentOrganization);
        this.currentOrganization = currentOrganization;
        if (this.currentOrganization != null) {
            organizationStore.save(this.currentOrganization);
        }
    }

    public Single<List<Organization>> loadOrganizations() {
        return organizationRepository.getAllAsList()
                .doOnSuccess(new Consumer<List<Organization>>() {
                    @Override
                    public void accept(List<Organization> organizations) {
                        String oid = "";
                        if (!oid.isEmpty()) {
                            if (null == currentOrganization) {
                                for (Organization organization : organizations) {
                                    if (null != organization.getSlug() && organization.getSlug().equals(oid)) {
                                        currentOrganization = organization;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * On success the current user becomes the session carried inside the returned UserSession.
     */
    public Single<UserSession> registerUser(Credentials user) {
        return session.register(user)
                .doOnSuccess(new Consumer<UserSession>() {
                    @Override
                    public void accept(UserSession userGroups) {
                        currentUser = userGroups.getSession();
                    }
                });
    }

    /**
     * Records a start event on subscribe and the same "auth finished" event on both success and
     * error, so each attempt logs exactly one finish. doOnError only logs; the error still reaches
     * the subscriber.
     */
    public Single<User> login(Values creds) {
        return session.fetchUser(creds)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        MyApplication.getAnalytics().trackEventFlag("email login started", false);
                    }
                })
                .doOnSuccess(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        MyApplication.getAnalytics().trackEventFlag("auth finished", false);
                        currentUser = user.getSession();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(logTag, throwable.toString(), throwable);
                        MyApplication.getAnalytics().trackEventFlag("auth finished", false);
                    }
                });
    }

    /**
     * Unlike login, the fetched user is not stored in currentUser here.
     */
    public Single<User> refreshAuthToken() {
        return session.fetchCurrentUser();
    }

    public Single<ResponseBody> resendConfirmation(Session user) {
        return session.resendConfirmation(user);
    }

    public Single<Invitation> saveAffiliation(Invitation affiliation) {
        return affiliationRepository.saveTeam(affiliation);
    }

    public Single<Invitation> checkAffiliation(Invitation affiliation) {
        return affiliationRepository.checkAffiliation(affiliation);
    }

    /**
     * The fetched account replaces currentUser outright.
     */
    public Single<Session> loadCurrentUser() {
        return session.fetchMe()
                .doOnSuccess(new Consumer<Session>() {
                    @Override
                    public void accept(Session session) {
                        currentUser = session;
                    }
                });
    }

    /**
     * Uses the current organization's slug, falling back to "obvonor" when there is no
     * organization or its slug is empty. On failure currentOrgDetails is cleared so that
     * loadContact does not reuse stale details.
     */
    public Single<FormElement> loadOrgDetails() {
        String oid = "obvonor";
        if (null != currentOrganization && !TextUtils.isEmpty(currentOrganization.getSlug())) {
            oid = currentOrganization.getSlug();
        } else if (!TextUtils.isEmpty("")) {
            oid = "";
        }
        if (!TextUtils.isEmpty(oid)) {
            return dnaRepository.getOrgDetails(oid)
                    .doOnSuccess(new Consumer<FormElement>() {
                        @Override
                        public void accept(FormElement details) {
                            // loadContact passes these details to the contact repository, so
                            // loading them first lets contacts use the current organization's
                            // details.
                            currentOrgDetails = details;
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            currentOrgDetails = null;
                        }
                    });
        }
        return Single.error(new Exception());
    }

    public Observable<CommunityInfo> getOrganizationUpdates() {
        return this.dnaRepository.getCommunity();
    }

    /**
     * Needs both a current organization and a current user. The gate's toggles are fetched for
     * the platform "android".
     */
    public Single<ToggleMap> loadGate(String gate) {
        long oid = getCurrentOrganization().getId();
        long userId = getCurrentUser().getId();
        return dnaRepository.getGate(gate, oid, "android", userId);
    }

    /**
     * Checks run in order (user, then organization, then membership in that organization), and
     * each failure returns an error Single with its own code instead of throwing.
     */
    public Single<Event> loadCurrentContact() {
        Session user = getCurrentUser();
        if (user == null) {
            return Single.error(new ApiException(ApiErrorCode.USER_NOT_FOUND_ERROR, "There is no current user."));
        }
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current OID defined."));
        }
        Membership myData = user.findMembership(getCurrentOrganization().getId());
        if (myData == null) {
            return Single.error(new ApiException(ApiErrorCode.USER_NOT_AFFILIATED_WITH_ORG, "The user isn't affiliated with the org."));
        }
        // The contact loaded is the one whose id is the membership's user id, not the session
        // user's own id.
        Long myContactId = myData.getUserId();
        return loadContact(myContactId)
                .doOnSuccess(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) {
                        // currentContact changes only on success, so a failed reload keeps the
                        // previous contact.
                        currentContact = event;
                    }
                });
    }

    /**
     * currentOrgDetails may still be null here if loadOrgDetails has not succeeded yet, and it is
     * passed through as is.
     */
    public Single<Event> loadContact(long contactId) {
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current OID defined."));
        }
        return contactRepository.getContact(currentOrganization.getId(), contactId, currentOrgDetails);
    }

    public Single<Boolean> suggestUpdate(long orgId, long contactId, String suggestion) {
        return contactRepository.suggestUpdate(orgId, contactId, suggestion);
    }

    /**
     * A contact whose id is -1 never counts as current, even when currentContact has the same id.
     */
    public boolean isCurrentContact(Event contact) {
        return null != currentContact && null != currentContact
                && null != contact
                && -1L != contact.getId()
                && contact.getId() == currentContact.getId();
    }

    /**
     * Needs a contact from loadCurrentContact. The returned contact replaces currentContact, so
     * later calls work on the updated copy.
     */
    public Single<Event> updateContactOptIn(Boolean updated) {
        if (null == currentContact) {
            return Single.error(new ApiException(ApiErrorCode.NO_CONTACT_DEFINED, "There is no current contact."));
        }
        return contactRepository.setPrivate(currentContact, updated)
                .doOnSuccess(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) {
                        currentContact = event;
                    }
                });
    }

    public Single<PagedResult> loadOrgMembers(int page, int size) {
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current organization."));
        }
        List<Field> filters = null;
        // Before loadAffiliationData has cached the fields, the search is sent with null filters.
        if (null != cachedAffiliations) {
            filters = cachedAffiliations.getFields();
        }
        return feedRepository.fetchPageFiltered(currentOrganization.getId(), page, size, filters);
    }

    public Single<PagedResult> loadMembersNearby(Double minLat, Double minLng, Double maxLat, Double maxLng, int page, int size) {
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current organization."));
        }
        List<Field> filters = null;
        if (null != cachedAffiliations) {
            filters = cachedAffiliations.getFields();
        }
        // fetchNearby takes the bounds as (minLat, maxLat, minLng, maxLng), which is not this
        // method's parameter order.
        return feedRepository.fetchNearby(currentOrganization.getId(), minLat, maxLat, minLng, maxLng, page, size, filters);
    }

    /**
     * On a cache hit the same FieldTree instance is returned with no request. Otherwise the
     * organization's fields are fetched, pruned to the user's roles, combined with the hard-coded
     * fields and cached.
     */
    public Single<FieldTree> loadAffiliationData() {
        if (null != cachedAffiliations) {
            return Single.just(cachedAffiliations);
        }
        // getCurrentUser and getCurrentOrganization are dereferenced without checks, so both must
        // be set before this call; otherwise it throws at call time rather than returning an error
        // Single.
        Membership myData = getCurrentUser().findMembership(getCurrentOrganization().getId());
        if (null == myData) {
            return Single.error(new ApiException(ApiErrorCode.USER_NOT_AFFILIATED_WITH_ORG, "User is not affiliated with organization."));
        }
        final HardCodedContactRepository hardCoded = new HardCodedContactRepository();
        return contactRepository.getFields(getCurrentOrganization().getId())
                .flatMap(new Function<FieldTree, SingleSource<? extends FieldTree>>() {
                    @Override
                    public SingleSource<? extends FieldTree> apply(FieldTree fields) {
                        List<Field> filtered = fields.getFields();
                        if (null != filtered) {
                            // myData is captured by the inner class, so the membership read at
                            // call time is used even if currentUser changes before the fetch
                            // completes.
                            List<AffiliationRecord> roles = myData.getRoles();
                            removeAffiliated(filtered, roles);
                        }
                        return Single.just(fields);
                    }
                })
                .zipWith(hardCoded.getFields(getCurrentOrganization().getId()), new BiFunction<FieldTree,FieldTree,FieldTree>() {
                    @Override
                    public FieldTree apply(FieldTree stub, FieldTree dynamic) {
                        // The result is the hard-coded tree with the pruned fields appended after
                        // its own. For example, hard-coded [H1] and pruned [S1, S2] give [H1, S1,
                        // S2].
                        dynamic.getFields().addAll(stub.getFields());
                        return dynamic;
                    }
                })
                .doOnSuccess(new Consumer<FieldTree>() {
                    @Override
                    public void accept(FieldTree fields) {
                        // Stays cached until resetState; cancelPendingLoad calls resetAll on it
                        // but keeps the reference.
                        cachedAffiliations = fields;
                    }
                });
    }

    // Keeps fields whose rules match one of the roles, or that have children (which are filtered recursively)
    private void removeAffiliated(List<Field> filtered, List<AffiliationRecord> roles) {
        // Removal goes through the iterator so the list can shrink during the loop. With roles
        // holding affiliation 7, a field with rules [3, 7] is kept, and a childless field with
        // rules [4] is removed. A non-matching field that has children is kept even when every
        // child is removed.
        Iterator<Field> iter = filtered.iterator();
        nextField: while (iter.hasNext()) {
            Field field = iter.next();
            List<AffiliationLink> rules = field.getRules();
            if (null != rules) {
                for (AffiliationLink link : rules) {
                    for (AffiliationRecord role : roles) {
                        if (link.getAffiliationId() == role.getAffiliationId()) {
                            // One matching rule is enough; the labelled continue skips the child
                            // check and keeps the field untouched.
                            continue nextField;
                        }
                    }
                }
            }
            if (null != field.getChildren()) {
                removeAffiliated(field.getChildren(), roles);
            } else {
                iter.remove();
            }
        }
    }

    /**
     * Requires a current organization; its id is read without a null check.
     */
    public Single<List<Option>> loadFacetValues(String fieldName) {
        return contactRepository.getFacetValues(getCurrentOrganization().getId(), fieldName);
    }

    /**
     * Only calls resetAll on the cached tree. The reference is kept, so loadAffiliationData still
     * returns that same object afterwards.
     */
    public void cancelPendingLoad() {
        if (null != cachedAffiliations) {
            cachedAffiliations.resetAll();
        }
    }

    /**
     * The current contact is reloaded on every call. The page size is fixed at 50, the paging step, and the feed is
     * keyed on the contact's priority.
     */
    public Single<PagedResult> loadContactFeed(final int page) {
        // Runs at call time, before the returned Single is subscribed.
        cancelPendingLoad();
        return loadCurrentContact()
                .flatMap(new Function<Event,Single<PagedResult>>() {
                    @Override
                    public Single<PagedResult> apply(Event event) {
                        // The contact's year class is the key for the feed page. For example, page
                        // 2 asks for items 100 to 149 only if the repository counts pages from
                        // zero with this size of 50.
                        return feedRepository.fetchPage(getCurrentOrganization().getId(), page, 50, event.getYearClass());
                    }
                });
    }

    /**
     * Also reloads the current contact on every call, then searches members by the labels gathered
     * from it.
     */
    public Single<PagedResult> loadContactNetwork(final int page) {
        cancelPendingLoad();
        return loadCurrentContact()
                .flatMap(new Function<Event,Single<PagedResult>>(){
                    @Override
                    public Single<PagedResult> apply(Event event) {
                        // Labels are ordered with the LinkedIn affiliation label first, followed
                        // by each relationship's non-null target. An empty list is still sent when
                        // the contact has neither. getRelationships must not return null.
                        List<Titled> labels = new ArrayList<>();
                        ContactAffiliation contactAffiliations = event.getLinkedIn();
                        if (null != contactAffiliations && null != contactAffiliations.getLabel()) {
                            labels.add(contactAffiliations.getLabel());
                        }
                        for (RelationshipModel association : event.getRelationships()) {
                            if (null != association.getTarget()) {
                                labels.add(association.getTarget());
                            }
                        }
                        return feedRepository.fetchPageByLabels(getCurrentOrganization().getId(), page, 50, labels);
                    }
                });
    }

    public Single<String> getLinkedInAuthorizeUrl() {
        return session.getLinkedInAuthorizeUrl();
    }

    public Single<LinkedInToken> linkLinkedInAccount(String text, String state) {
        return session.loginLinkedIn(text, state);
    }

    /**
     * On success the returned session replaces currentUser, so the linked profile shows up without
     * another loadCurrentUser call.
     */
    public Single<Session> linkLinkedInToken(LinkedInToken token) {
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current OID defined."));
        }
        return sodaRepository.linkProfile(token, currentOrganization.getId())
                .doOnSuccess(new Consumer<Session>() {
                    @Override
                    public void accept(Session session) {
                        currentUser = session;
                    }
                });
    }

    /**
     * Returns an error Single instead of sending when no organization is set.
     */
    public Single<Integer> sendConnectionRequest(long userId, String subject, String message) {
        if (null == currentOrganization) {
            return Single.error(new ApiException(ApiErrorCode.NO_OID_DEFINED, "There is no current OID defined."));
        }
        return sodaRepository.sendConnectionRequest(currentOrganization.getId(), userId, subject, message);
    }

    public Single<ApiErrorCode> resolveLinkedInAccount(LinkedInToken token) {
        return sodaRepository.resolveAccount(token);
    }

    public Single<Boolean> disconnectLinkedIn() {
        return sodaRepository.deleteAssociation();
    }

    public Single<List<Provider>> loadLinkedInConnections() {
        return sodaRepository.getAllProviders();
    }

    /**
     * Passes the contact's own id, not the membership's user id, as userId.
     * loadAffiliationContacts also needs a current organization.
     */
    public Single<List<Provider>> loadCurrentUserContacts() {
        return loadCurrentContact()
                .flatMap(new Function<Event,Single<List<Provider>>>(){
                    @Override
                    public Single<List<Provider>> apply(Event userContact) {
                        return loadAffiliationContacts(userContact.getId());
                    }
                });
    }

    public Single<List<Provider>> loadAffiliationContacts(long userId) {
        return sodaRepository.getProvidersFor(getCurrentOrganization().getId(), userId);
    }

    /**
     * Every repository except organizationStore is rebuilt with the session and this user.
     * feedRepository must be built after contactRepository because it wraps that instance.
     */
    @Override
    public void onUserLoaded(User user) {
        currentUser = user.getSession();
        dnaRepository = new RepositoryJsonDNA(dataDir, session, user);
        organizationRepository = new RepositoryJsonOrganization(dataDir, session, user);
        affiliationRepository = new RepositoryJsonAffiliation(dataDir, session, user);
        contactRepository = new RepositoryJson_Contact(dataDir, session, user);
        linkedInTokenRepository = new RepositoryJson_LinkedInAccessToken(dataDir, session, user);
        feedRepository = new SearchQueryBuilder(contactRepository);
        sodaRepository = new RepositoryJson_SODA(dataDir, session, user);
    }

    /**
     * Called from the constructor, from resetState and by the session. The repositories get only
     * dataDir, with no session or user.
     */
    @Override
    public void onCancelled() {
        dnaRepository = new RepositoryJsonDNA(dataDir);
        organizationRepository = new RepositoryJsonOrganization(dataDir);
        affiliationRepository = new RepositoryJsonAffiliation(dataDir);
        contactRepository = new RepositoryJson_Contact(dataDir);
        linkedInTokenRepository = new RepositoryJson_LinkedInAccessToken(dataDir);
        // Built after contactRepository so that it wraps the new anonymous instance, not the one
        // from onUserLoaded.
        feedRepository = new SearchQueryBuilder(contactRepository);
        sodaRepository = new RepositoryJson_SODA(dataDir);
    }

}
