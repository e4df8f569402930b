/*
 * Checks UserSessionManager against the stub server that StubApiRunner starts once per JVM, so all
 * tests share its data. It covers registration and login, affiliation review, directory searches
 * narrowed by FieldTree criteria, the classmate, nearby and network feeds, contact reading, the
 * app's Gson, and the error codes for a missing organization or an unreachable server. Each call
 * blocks with blockingGet, so requests run in order, and failures are read through errorOf.
 */
package com.obvonor.obvonor.api;

import com.garlero.utils.AndroidIdHelper;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.components.data.repository.json.dto.PropertyJson;
import com.obvonor.obvonor.components.data.repository.json.repository.JsonRepository;
import com.obvonor.obvonor.components.data.repository.remote.RemoteAccountRepository;
import com.obvonor.obvonor.components.data.repository.remote.RemotePrimeTokenRepository;
import com.obvonor.obvonor.form.model.AffiliationParam;
import com.obvonor.obvonor.form.model.BasicAuthCredentials;
import com.obvonor.obvonor.form.model.BooleanField;
import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormPage;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Invitation.InvitationStatus;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.form.model.StringField;
import com.obvonor.obvonor.presentation.MyApplication;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer (issue 3) and a call family through the app's repositories (issue 4), against the stand-in API. */
@RunWith(StubApiRunner.class)
public class UserSessionManagerTest {

    /** Last names of a page of results, in the stand-in's order (by last name). */
    private static List<String> names(PagedResult page) {
        List<String> out = new ArrayList<>();
        // Items are read in the order the page holds them, so the lists asserted below also check
        // the server's ordering.
        for (Event e : page.getItems()) {
            out.add(e.getFamilyName());
        }
        return out;
    }

    private static ApiErrorCode errorOf(Single<?> call) {
        TestObserver<?> t = call.test();
        t.awaitTerminalEvent(20, TimeUnit.SECONDS);
        // Only the first error is read: a call that succeeds leaves the list empty and get(0)
        // throws, and an error of another type fails the cast, so either fails the test.
        return ((ServiceException) t.errors().get(0)).getErrorCode();
    }

    @Test
    public void registerLogInRequestAffiliationAndSearch() {
        // This is the application's own manager, the same instance Members.signIn uses, so its
        // session carries through the calls below.
        UserSessionManager usm = MyApplication.getInstance().getUserSessionManager();
        String device = AndroidIdHelper.getAndroidId(MyApplication.getInstance());
        // A fresh address each time, since the server and its accounts live for the whole JVM and
        // this test registers a new account.
        String email = "reg" + System.nanoTime() + "@northfield.example";
        usm.setCurrentOrganization(usm.loadOrganization(Members.NORTHFIELD).blockingGet());
        usm.registerUser(new Credentials(usm.getCurrentOrganization().getId(), email, "Reg Istered", "reg-pass-1", null, device))
                .blockingGet();

        // The wrong password is tried first, and the next line then shows that a rejected attempt
        // does not block a correct login.
        assertEquals(ApiErrorCode.AUTHORIZATION_ERROR, errorOf(usm.login(new BasicAuthCredentials(email, "wrong-pass", device))));
        // With these credentials the server's session token is expected to equal the email itself.
        assertEquals(email, usm.login(new BasicAuthCredentials(email, "reg-pass-1", device)).blockingGet().getSession().getToken());

        List<AffiliationParam> params = Collections.singletonList(new AffiliationParam("Class year", "2009"));
        Invitation request = new Invitation(usm.getCurrentOrganization(), params);
        // The affiliation reads NOT_FOUND before it is saved, PENDING after saveAffiliation, and
        // APPROVED only once the server's review accepts it for this email and organization.
        assertEquals(InvitationStatus.NOT_FOUND, usm.checkAffiliation(request).blockingGet().getStatus());
        assertEquals(InvitationStatus.PENDING, usm.saveAffiliation(request).blockingGet().getStatus());
        assertEquals(InvitationStatus.PENDING, usm.checkAffiliation(request).blockingGet().getStatus());
        StubApiRunner.server().review(email, Members.NORTHFIELD, true);
        assertEquals(InvitationStatus.APPROVED, usm.checkAffiliation(request).blockingGet().getStatus());

        usm.loadCurrentUser().blockingGet();
        // Setting a value and checking the field makes it a search criterion, as the next test
        // does with the city, so the names asserted are the expected matches.
        StringField company = (StringField) usm.loadAffiliationData().blockingGet().findField("employments.company");
        company.setValue("Lumen Labs");
        company.setChecked(true);
        assertEquals(Arrays.asList("Knuth", "Lamport", "Lovelace", "McCarthy", "Wilson"), names(usm.loadOrgMembers(0, 100).blockingGet()));
    }

    @Test
    public void textBooleanAndFacetCriteriaNarrowTheDirectory() {
        UserSessionManager usm = Members.signInAda();
        usm.loadCurrentUser().blockingGet();
        FieldTree tree = usm.loadAffiliationData().blockingGet();

        StringField city = (StringField) tree.findField("addresses.city");
        city.setValue("Cambridge");
        city.setChecked(true);
        ((BooleanField) tree.findField("volunteer")).setValue(true);
        // Facet values come from the server; exactly two years are marked selected, and the
        // options are written back into the year field so the search uses them.
        List<Option> years = usm.loadFacetValues("year").blockingGet();
        for (Option year : years) {
            year.setSelected(year.getValue().equals("2004") || year.getValue().equals("2009"));
        }
        ((FacetField) tree.findField("year")).setOptions(years);
        // each criterion removes someone: without the city Boyd and Goldwasser, without volunteering Turing,
        // without the years Keller and Sparck Jones
        assertEquals(Collections.singletonList("Liskov"), names(usm.loadOrgMembers(0, 100).blockingGet()));
    }

    @Test
    public void classYearLocationBoxAndIndustries() {
        UserSessionManager usm = Members.signInAda();
        usm.loadCurrentUser().blockingGet();
        usm.loadOrgDetails().blockingGet();

        // members who joined later (other tests) may add to the class of 2009
        PagedResult classmates = usm.loadContactFeed(0).blockingGet();
        // containsAll rather than equals lets later members join the class, while the loop below
        // still requires every returned member to share one class year.
        assertTrue(names(classmates).containsAll(Arrays.asList("Berners-Lee", "Boyd", "Cerf", "Corbato", "Goldberg",
                "Hamilton", "Lovelace", "Torvalds", "Turing", "Wirth")));
        for (Event classmate : classmates.getItems()) {
            assertEquals(2009, classmate.getYearClass());
        }
        // south, west, north, east: the order NearbyMapFragment passes
        assertEquals(Arrays.asList("Berners-Lee", "Keller", "Lamport", "Liskov", "Lovelace", "Minsky", "Sparck Jones",
                "Thompson", "Turing"), names(usm.loadMembersNearby(42.2, -71.3, 42.5, -70.9, 0, 100).blockingGet()));
        // LinkedIn industry and work industry both among Ada's (Computer Software)
        assertEquals(Collections.singletonList("Lovelace"), names(usm.loadContactNetwork(0).blockingGet()));
    }

    @Test
    public void contactReadWithTheOrganizationsSections() {
        UserSessionManager usm = Members.signInAda();
        usm.loadOrgDetails().blockingGet();
        Event ada = usm.loadContact(1001).blockingGet();

        assertEquals("Ada", ada.getGivenName());
        assertEquals("Lovelace", ada.getFamilyName());
        assertEquals(2009, ada.getYearClass());
        // Each association page is summed up as its title and element count, so the assertion
        // checks both which sections exist and their sizes.
        List<String> sections = new ArrayList<>();
        for (FormPage page : ada.getAssociations()) {
            sections.add(page.getTitle() + " " + page.getElements().size());
        }
        assertEquals(Arrays.asList("Class 4", "Involvement 1"), sections);

        // a member whose involvement list is empty still reads, without that section
        Object grace = ((Map<?, ?>) ReflectionHelpers.getField(StubApiRunner.server(), "contacts")).get(1002L);
        // The server's contact record is reached by reflection through its contacts map, keyed by
        // a Long, and its involvement list is edited in place.
        Object involvement = ReflectionHelpers.callInstanceMethod(grace, "get", ClassParameter.from(String.class, "involvement_list"));
        Object only;
        // The edit holds the server object's monitor, the lock that any synchronized server method
        // takes.
        synchronized (StubApiRunner.server()) {
            // Passing int.class selects remove(int index), not remove(Object), and the removed
            // element is kept so it can be put back.
            only = ReflectionHelpers.callInstanceMethod(involvement, "remove", ClassParameter.from(int.class, 0));
        }
        // The finally block restores the element even if the read fails, so later tests see the
        // same server data.
        try {
            assertEquals("Grace", usm.loadContact(1002).blockingGet().getGivenName());
        } finally {
            synchronized (StubApiRunner.server()) {
                ReflectionHelpers.callInstanceMethod(involvement, "add", ClassParameter.from(involvement.getClass().getSuperclass(), only));
            }
        }
    }

    @Test
    public void jsonReadAsTheAppsGsonWritesOrTheServerSendsIt() {
        // createGson is called by reflection, so the round trip checks the same Gson that
        // JsonRepository builds.
        Gson gson = ReflectionHelpers.callStaticMethod(JsonRepository.class, "createGson");
        DateTime time = new DateTime(1500000000000L);
        assertEquals(time, gson.fromJson(gson.toJson(time), DateTime.class));
        // a list property is labelled with its description, as every other type is
        PropertyJson list = gson.fromJson("{\"name\":\"involvement\",\"description\":\"Involvement\",\"data_type\":\"list\"}", PropertyJson.class);
        assertEquals("Involvement", list.toProperty().getLabel());
    }

    @Test
    public void classmatesWithoutACommunityReportIt() {
        UserSessionManager usm = Members.signInAda();
        // Clearing the current organization after sign-in leaves a session with no organization
        // id, which the classmate feed reports as NO_OID_DEFINED.
        usm.setCurrentOrganization(null);
        assertEquals(ApiErrorCode.NO_OID_DEFINED, errorOf(usm.loadContactFeed(0)));
    }

    @Test
    public void adminOnlyFieldKeptForTheAdminOnly() {
        // member and admin below are the same application manager, signed in twice.
        UserSessionManager member = Members.signInAda();
        member.loadCurrentUser().blockingGet();
        // findField returns null for a field missing from the tree: a plain member's tree lacks
        // giving but has volunteer.
        assertNull(member.loadAffiliationData().blockingGet().findField("giving"));
        assertNotNull(member.loadAffiliationData().blockingGet().findField("volunteer"));

        // The member's session is cleared before the admin signs in on that same manager.
        member.clearSession().blockingGet();
        UserSessionManager admin = Members.signIn(Members.NORTHFIELD, "admin@northfield.example", "admin-pass-1");
        admin.loadCurrentUser().blockingGet();
        assertNotNull(admin.loadAffiliationData().blockingGet().findField("giving"));
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        String url = System.getProperty("obvonor.api.url");
        int port;
        // Port 0 asks the system for a free port, and the socket closes at the end of the try
        // block, so nothing listens there afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The URL changes before the repositories below are built, so they are created pointing at
        // that closed port, while the application's manager is left untouched.
        System.setProperty("obvonor.api.url", "http://127.0.0.1:" + port + "/");
        try {
            MyApplication app = MyApplication.getInstance();
            UserSessionManager offline = new UserSessionManager(app, app.getCacheDir(), new RemoteAccountRepository(app),
                    AndroidIdHelper.getAndroidId(app), new RemotePrimeTokenRepository(app));
            assertEquals(ApiErrorCode.NETWORK_ERROR, errorOf(offline.loadOrganizations()));
        } finally {
            System.setProperty("obvonor.api.url", url);
        }
    }
}
