/*
 * Walks Activity_Startup's chain of first screens: community picker, login choice, the sign-up and
 * log-in pager, e-mail confirmation and the affiliation request, against StubApiRunner's server.
 * It also unit-checks name sorting, config defaults and analytics setup. The helpers build on each
 * other: openPicker launches startup and keeps it in the startup field, openSignupLogin picks a
 * community and chooses e-mail, and logIn moves to the log-in page and submits. Tests that delay
 * calls use server().hold and release, tests that watch for background crashes swap the
 * uncaught-exception handler, and both are undone in finally.
 */
package com.obvonor.obvonor.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.components.analytics.MixpanelTracker;
import com.obvonor.obvonor.components.data.repository.json.dto.AppConfigResponse;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.presentation.activities.Activity_AffiliationRequestPending;
import com.obvonor.obvonor.presentation.activities.Activity_ConfirmEmail;
import com.obvonor.obvonor.presentation.activities.Activity_LoginChoice;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_OrganizationPicker;
import com.obvonor.obvonor.presentation.activities.Activity_RequestAffiliation;
import com.obvonor.obvonor.presentation.activities.Activity_SignupLogin;
import com.obvonor.obvonor.presentation.activities.Activity_Startup;
import com.obvonor.obvonor.presentation.views.ProgressPie;
import com.obvonor.obvonor.sort.NameComparator;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static com.obvonor.obvonor.StubApiRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first screens, from Activity_Startup as the app starts it, against the stand-in API. */
@RunWith(StubApiRunner.class)
public class StartChainTest {
    /**
     * Display names used to find rows in the picker list.
     */
    private static final String NORTHFIELD = "Northfield University Alumni";
    private static final String HARBOR = "Harbor City Rowing Club";
    private final Device device = new Device();
    /**
     * Set by openPicker; only the community-search test reads its progress pie and text.
     */
    private Activity_Startup startup;

    @Test
    public void pickACommunityThroughTheSearch() {
        ListView list = openPicker();
        // before a community is chosen the toolbar takes the app's own default customization
        Toolbar toolbar = device.top().findViewById(R.id.toolbar);
        // The toolbar background is cast to ColorDrawable; waiting covers the customization
        // arriving after the picker opens.
        assertTrue(device.waitFor(() -> ((ColorDrawable) toolbar.getBackground()).getColor() == Color.parseColor("#2E4A7D"), 10));
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false filters as the query is typed without submitting it.
        search.setQuery("harbor", false);
        assertTrue(device.waitFor(() -> list.getAdapter().getCount() == 1, 5));
        assertEquals(HARBOR, ((Organization) list.getAdapter().getItem(0)).getName());
        // Clearing the query must bring back both communities.
        search.setQuery("", false);
        assertTrue(device.waitFor(() -> list.getAdapter().getCount() == 2, 5));
        click(list, HARBOR);
        device.waitForScreen(Activity_LoginChoice.class, 10);
        assertEquals("harbor-rowing", MyApplication.getInstance().getUserSessionManager().getCurrentOrganization().getSlug());
        // After the pick, the startup screen's progress pie must read 20 and its text must ask for
        // the login type.
        assertEquals(20, ((ProgressPie) startup.findViewById(R.id.progress_pie)).getProgress());
        assertEquals(text(R.string.startup_choose_login_type), text(startup, R.id.txtvwProgress));
    }

    @Test
    public void signUpRefusesAnEmptyNameAndATakenEmail() {
        Activity screen = openSignupLogin();
        EditText name = screen.findViewById(R.id.edttxtFullName);
        EditText email = screen.findViewById(R.id.txtvwEmail);
        View signUp = screen.findViewById(R.id.btnSignUp);
        // The nanoTime part makes the address new on every run, so the final sign-up cannot hit an
        // account made earlier on the same server.
        String fresh = "new" + System.nanoTime() + "@example.org";
        email.setText(fresh);
        ((EditText) screen.findViewById(R.id.edttxtPassword)).setText("long-enough-1");
        signUp.performClick();
        // No wait here: the empty name is refused before any request, so the toast is already
        // showing.
        assertEquals(text(R.string.Fill_In_Your_Full_Name), ShadowToast.getTextOfLatestToast());
        name.setText("Grace Hopper");
        email.setText(Members.ADA);
        signUp.performClick();
        // A taken address is refused by the server, so its toast is awaited.
        assertTrue(device.waitFor(() -> text(R.string.Email_Already_Taken).equals(ShadowToast.getTextOfLatestToast()), 10));
        email.setText(fresh);
        signUp.performClick();
        // With a fresh address the chain moves to Activity_ConfirmEmail, which shows that address.
        assertEquals(fresh, text(device.waitForScreen(Activity_ConfirmEmail.class, 15), R.id.txtvwEmail));
    }

    @Test
    public void logInRefusesAWrongPasswordThenOpensMain() {
        ViewPager pager = logIn(Members.ADA, "wrong-pass");
        // The pager is disabled while the log-in request runs and enabled again once the answer
        // arrives.
        assertFalse(pager.isEnabled());
        assertTrue(device.waitFor(pager::isEnabled, 10));
        assertEquals(text(R.string.Invalid_Credentials), ShadowToast.getTextOfLatestToast());
        ((EditText) device.top().findViewById(R.id.password)).setText(Members.ADA_PASSWORD);
        device.top().findViewById(R.id.login).performClick();
        device.waitForScreen(Activity_Main.class, 20);
        // Main's own loads answer here, not in the next test's new app
        device.waitFor(() -> false, 2);
    }

    @Test
    public void confirmEmailPollsUntilTheResentLinkIsFollowed() throws Exception {
        String uma = "uma@unconfirmed.example";
        logIn(uma, "uma-pass-1");
        Activity_ConfirmEmail confirm = device.waitForScreen(Activity_ConfirmEmail.class, 15);
        assertEquals(uma, text(confirm, R.id.txtvwEmail));
        // The server's current confirmation link for the member, compared after resending.
        String first = server().confirmationLink(uma);
        View resend = confirm.findViewById(R.id.btnResendConfirmation);
        resend.performClick();
        // Waits until the button is enabled again and the server has issued a link different from
        // the first one.
        assertTrue(device.waitFor(() -> resend.isEnabled() && !Objects.equals(first, server().confirmationLink(uma)), 10));
        // Following the link over HTTP stands for the member opening it; the polling screen must
        // then move on within 30.
        HttpURLConnection link = (HttpURLConnection) new URL(server().confirmationLink(uma)).openConnection();
        assertEquals(200, link.getResponseCode());
        device.waitForScreen(Activity_RequestAffiliation.class, 30);
    }

    @Test
    public void requestFormSendsEveryFieldThenWaitsForTheReviewer() {
        String carl = "carl@pending.example";
        logIn(carl, "carl-pass-1");
        Activity_RequestAffiliation request = device.waitForScreen(Activity_RequestAffiliation.class, 15);
        ListView fields = request.findViewById(R.id.affilicationrequestparams_lv);
        // The form is ready when its list shows three parameter rows.
        assertTrue(device.waitFor(() -> fields.getChildCount() == 3, 10));
        assertTrue(fields.isShown());
        assertFalse(request.findViewById(R.id.cnstlytUnderReview).isShown());
        assertEquals("Tell us about your time at Northfield", text(request, R.id.affiliation_requestcopy));
        View send = request.findViewById(R.id.send);
        assertTrue(device.waitFor(send::isEnabled, 10));
        assertTrue(send.isShown());
        // Typed values match the rows in order and are checked below against the key names in the
        // same order.
        String[] typed = {"2016", "NF-2016-7788", "MSc Physics"};
        for (int i = 0; i < typed.length; i++) {
            EditText field = fields.getChildAt(i).findViewById(R.id.params_et);
            // Each field gets focus before its text is set, as it would while a user types.
            assertTrue(field.requestFocus());
            field.setText(typed[i]);
        }
        send.performClick();
        device.waitForScreen(Activity_AffiliationRequestPending.class, 15);
        // The server approves the pending request for this member and slug and returns the stored
        // body, in which each key must appear as a JSON pair with its typed value.
        String stored = server().review(carl, "northfield", true);
        String[] keys = {"Class year", "Student ID", "Degree"};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(stored, stored.contains("\"" + keys[i] + "\":\"" + typed[i] + "\""));
        }
        // After approval the pending screen must move on to Activity_Main.
        device.waitForScreen(Activity_Main.class, 30);
    }

    @Test
    public void communitiesWithoutANameSortAfterTheNamedOnes() {
        // With lowercase alpha sorting before Bravo and the null-named one last, the order shows a
        // case-insensitive compare that puts nameless communities after all named ones.
        List<Organization> picked = new ArrayList<>(Arrays.asList(new Organization(3, "Bravo", "b"),
                new Organization(2, null, "n"), new Organization(1, "alpha", "a")));
        Collections.sort(picked, new NameComparator());
        assertEquals("alpha", picked.get(0).getName());
        assertEquals("Bravo", picked.get(1).getName());
        assertNull(picked.get(2).getName());
    }

    @Test
    public void customizationsWithoutAColourGiveOpaqueWhiteText() {
        // An empty JSON object gives every field its default.
        FormElement plain = new Gson().fromJson("{}", AppConfigResponse.class).toAppConfig();
        assertEquals(Color.WHITE, plain.getTextColor());
        // An alpha of 255 means the default accent colour is fully opaque.
        assertEquals(255, Color.alpha(plain.getAccentColor()));
    }

    @Test
    public void analyticsStartOnADeviceWithoutWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi info is set to null; the test passes as long as init does not throw.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        new MixpanelTracker().init(app);
    }

    @Test
    public void startupClosedWhileLoadingOpensNoScreen() throws InterruptedException {
        Members.signInAda();
        // The community's details path; holding it keeps startup waiting mid-chain.
        String details = "/1.0/" + Members.NORTHFIELD + "/dna";
        server().hold(details);
        // The screen goes through its whole lifecycle to destroy while the details call is still
        // held.
        Robolectric.buildActivity(Activity_Startup.class).setup().pause().stop().destroy();
        server().release(details);
        // the chain's further calls and its 800 ms post would have opened Activity_Main by now
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The application's started-activity queue must be empty: the destroyed startup opened
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecycledRequestRowShowsItsOwnAnswer() {
        String check = "/auth/affiliation_requests";
        // the status check stays unanswered, so the form stays whatever the reviewer decided before
        server().hold(check);
        try {
            Members.signIn(Members.NORTHFIELD, "carl@pending.example", "carl-pass-1");
            Activity request = device.launch(Activity_RequestAffiliation.class);
            ListView fields = request.findViewById(R.id.affilicationrequestparams_lv);
            assertTrue(device.waitFor(() -> fields.getChildCount() == 3, 10));
            // Row 0 is the first field; it gets focus and a value before being recycled.
            EditText year = fields.getChildAt(0).findViewById(R.id.params_et);
            assertTrue(year.requestFocus());
            year.setText("2016");
            // scrolled off, the row comes back for the next field, which has no answer yet
            View row = fields.getAdapter().getView(1, fields.getChildAt(0), fields);
            // The reused row must show the second field's own empty answer, not the value typed
            // into row 0.
            assertEquals("", ((EditText) row.findViewById(R.id.params_et)).getText().toString());
        } finally {
            server().release(check);
        }
    }

    @Test
    public void signUpAndLogInAnswerOnAScreenTheSystemRecreated() {
        UserSessionManager usm = MyApplication.getInstance().getUserSessionManager();
        // The community is set directly and loaded synchronously, so the sign-up screen can be
        // built without the earlier screens.
        usm.setCurrentOrganization(usm.loadOrganization(Members.NORTHFIELD).blockingGet());
        // the system builds the screen and its pages again from their saved state (a turn, a restored process)
        ActivityController<Activity_SignupLogin> first = Robolectric.buildActivity(Activity_SignupLogin.class).setup();
        device.step();
        Bundle state = new Bundle();
        // State is saved before the first screen is fully destroyed, so the second one starts only
        // from that bundle.
        first.saveInstanceState(state).pause().stop().destroy();
        // setup(state) builds the new screen and its pages from the saved bundle, as the system
        // does after a turn.
        Activity screen = Robolectric.buildActivity(Activity_SignupLogin.class).setup(state).get();
        device.step();
        ((EditText) screen.findViewById(R.id.edttxtFullName)).setText("Grace Hopper");
        ((EditText) screen.findViewById(R.id.txtvwEmail)).setText(Members.ADA);
        ((EditText) screen.findViewById(R.id.edttxtPassword)).setText("long-enough-1");
        assertTrue(screen.findViewById(R.id.btnSignUp).isShown());
        screen.findViewById(R.id.btnSignUp).performClick();
        // The sign-up answer must still reach the rebuilt screen and show its toast.
        assertTrue(device.waitFor(() -> text(R.string.Email_Already_Taken).equals(ShadowToast.getTextOfLatestToast()), 10));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
        device.step();
        ((EditText) screen.findViewById(R.id.email)).setText(Members.ADA);
        ((EditText) screen.findViewById(R.id.password)).setText("wrong-pass");
        assertTrue(screen.findViewById(R.id.login).isShown());
        screen.findViewById(R.id.login).performClick();
        // The log-in answer must also reach the rebuilt screen.
        assertTrue(device.waitFor(() -> text(R.string.Invalid_Credentials).equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void leavingWhileSigningUpOrLoggingInIsNoCrash() {
        UserSessionManager usm = MyApplication.getInstance().getUserSessionManager();
        usm.setCurrentOrganization(usm.loadOrganization(Members.NORTHFIELD).blockingGet());
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // Sign-up and log-in are each tried once with their own call held.
        String[] calls = {"/auth/registrations", "/auth/session"};
        try {
            for (String call : calls) {
                ActivityController<Activity_SignupLogin> controller = Robolectric.buildActivity(Activity_SignupLogin.class).setup();
                Activity screen = controller.get();
                device.step();
                // Holding only after setup delays just the submit, not the screen's own loads.
                server().hold(call);
                if (call.endsWith("registrations")) {
                    ((EditText) screen.findViewById(R.id.edttxtFullName)).setText("Grace Hopper");
                    ((EditText) screen.findViewById(R.id.txtvwEmail)).setText("left" + System.nanoTime() + "@example.org");
                    ((EditText) screen.findViewById(R.id.edttxtPassword)).setText("long-enough-1");
                    assertTrue(screen.findViewById(R.id.btnSignUp).isShown());
                    screen.findViewById(R.id.btnSignUp).performClick();
                } else {
                    ((EditText) screen.findViewById(R.id.email)).setText(Members.ADA);
                    ((EditText) screen.findViewById(R.id.password)).setText(Members.ADA_PASSWORD);
                    assertTrue(screen.findViewById(R.id.login).isShown());
                    screen.findViewById(R.id.login).performClick();
                }
                // the user goes back before the answer comes
                controller.pause().stop().destroy();
                // Releasing after destroy makes the answer land on a screen that no longer exists.
                server().release(call);
                // Up to 3 units for a crash from that late answer to surface.
                device.waitFor(() -> crash[0] != null, 3);
            }
        } finally {
            // Releasing both again covers an assertion that failed while a call was held.
            for (String call : calls) {
                server().release(call);
            }
            Thread.currentThread().setUncaughtExceptionHandler(was);
        }
        // Checked after finally, so the calls are released and the handler restored first.
        assertEquals(null, crash[0]);
    }

    private ListView openPicker() {
        startup = device.launch(Activity_Startup.class);
        ListView list = device.waitForScreen(Activity_OrganizationPicker.class, 10).findViewById(R.id.organization_list);
        // The picker must list exactly the server's two communities before anything is clicked.
        assertTrue(device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        return list;
    }

    private Activity openSignupLogin() {
        click(openPicker(), NORTHFIELD);
        device.waitForScreen(Activity_LoginChoice.class, 10).findViewById(R.id.use_email).performClick();
        Activity screen = device.waitForScreen(Activity_SignupLogin.class, 10);
        // The pager's pages are built after the screen, so the sign-up button may not exist at
        // first.
        assertTrue(device.waitFor(() -> screen.findViewById(R.id.btnSignUp) != null, 5));
        return screen;
    }

    /** Types into the login tab and clicks log in; returns the pager. */
    private ViewPager logIn(String email, String password) {
        Activity screen = openSignupLogin();
        ViewPager pager = screen.findViewById(R.id.pager);
        // Switches without animation; step then lets the log-in page's views exist before email
        // and password are looked up. The method does not wait for the answer.
        pager.setCurrentItem(1, false);
        device.step();
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
        return pager;
    }

    /**
     * Clicks the first row whose community name equals the given one, passing a null view; it
     * throws AssertionError when no row matches.
     */
    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Organization) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(int id) {
        // Resolves a string resource through the application, for comparing against toasts and
        // views.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView on the given screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
