package com.obvonor.obvonor.presentation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import static com.obvonor.obvonor.StubApiRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first screens, from Activity_Startup as the app starts it, against the stand-in API. */
@RunWith(StubApiRunner.class)
public class StartChainTest {
    private static final String NORTHFIELD = "Northfield University Alumni";
    private static final String HARBOR = "Harbor City Rowing Club";
    private final Device device = new Device();
    private Activity_Startup startup;

    @Test
    public void pickACommunityThroughTheSearch() {
        ListView list = openPicker();
        // before a community is chosen the toolbar takes the app's own default customization
        Toolbar toolbar = device.top().findViewById(R.id.toolbar);
        assertTrue(device.waitFor(() -> ((ColorDrawable) toolbar.getBackground()).getColor() == Color.parseColor("#2E4A7D"), 10));
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("harbor", false);
        assertTrue(device.waitFor(() -> list.getAdapter().getCount() == 1, 5));
        assertEquals(HARBOR, ((Organization) list.getAdapter().getItem(0)).getName());
        search.setQuery("", false);
        assertTrue(device.waitFor(() -> list.getAdapter().getCount() == 2, 5));
        click(list, HARBOR);
        device.waitForScreen(Activity_LoginChoice.class, 10);
        assertEquals("harbor-rowing", MyApplication.getInstance().getUserSessionManager().getCurrentOrganization().getSlug());
        assertEquals(20, ((ProgressPie) startup.findViewById(R.id.progress_pie)).getProgress());
        assertEquals(text(R.string.startup_choose_login_type), text(startup, R.id.txtvwProgress));
    }

    @Test
    public void signUpRefusesAnEmptyNameAndATakenEmail() {
        Activity screen = openSignupLogin();
        EditText name = screen.findViewById(R.id.edttxtFullName);
        EditText email = screen.findViewById(R.id.txtvwEmail);
        View signUp = screen.findViewById(R.id.btnSignUp);
        String fresh = "new" + System.nanoTime() + "@example.org";
        email.setText(fresh);
        ((EditText) screen.findViewById(R.id.edttxtPassword)).setText("long-enough-1");
        signUp.performClick();
        assertEquals(text(R.string.Fill_In_Your_Full_Name), ShadowToast.getTextOfLatestToast());
        name.setText("Grace Hopper");
        email.setText(Members.ADA);
        signUp.performClick();
        assertTrue(device.waitFor(() -> text(R.string.Email_Already_Taken).equals(ShadowToast.getTextOfLatestToast()), 10));
        email.setText(fresh);
        signUp.performClick();
        assertEquals(fresh, text(device.waitForScreen(Activity_ConfirmEmail.class, 15), R.id.txtvwEmail));
    }

    @Test
    public void logInRefusesAWrongPasswordThenOpensMain() {
        ViewPager pager = logIn(Members.ADA, "wrong-pass");
        assertFalse(pager.isEnabled());
        assertTrue(device.waitFor(pager::isEnabled, 10));
        assertEquals(text(R.string.Invalid_Credentials), ShadowToast.getTextOfLatestToast());
        ((EditText) device.top().findViewById(R.id.password)).setText(Members.ADA_PASSWORD);
        device.top().findViewById(R.id.login).performClick();
        device.waitForScreen(Activity_Main.class, 20);
    }

    @Test
    public void confirmEmailPollsUntilTheResentLinkIsFollowed() throws Exception {
        String uma = "uma@unconfirmed.example";
        logIn(uma, "uma-pass-1");
        Activity_ConfirmEmail confirm = device.waitForScreen(Activity_ConfirmEmail.class, 15);
        assertEquals(uma, text(confirm, R.id.txtvwEmail));
        String first = server().confirmationLink(uma);
        View resend = confirm.findViewById(R.id.btnResendConfirmation);
        resend.performClick();
        assertTrue(device.waitFor(() -> resend.isEnabled() && !Objects.equals(first, server().confirmationLink(uma)), 10));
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
        assertTrue(device.waitFor(() -> fields.getChildCount() == 3, 10));
        assertTrue(fields.isShown());
        assertFalse(request.findViewById(R.id.cnstlytUnderReview).isShown());
        assertEquals("Tell us about your time at Northfield", text(request, R.id.affiliation_requestcopy));
        View send = request.findViewById(R.id.send);
        assertTrue(device.waitFor(send::isEnabled, 10));
        assertTrue(send.isShown());
        String[] typed = {"2016", "NF-2016-7788", "MSc Physics"};
        for (int i = 0; i < typed.length; i++) {
            EditText field = fields.getChildAt(i).findViewById(R.id.params_et);
            assertTrue(field.requestFocus());
            field.setText(typed[i]);
        }
        send.performClick();
        device.waitForScreen(Activity_AffiliationRequestPending.class, 15);
        String stored = server().review(carl, "northfield", true);
        String[] keys = {"Class year", "Student ID", "Degree"};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(stored, stored.contains("\"" + keys[i] + "\":\"" + typed[i] + "\""));
        }
        device.waitForScreen(Activity_Main.class, 30);
    }

    private ListView openPicker() {
        startup = device.launch(Activity_Startup.class);
        ListView list = device.waitForScreen(Activity_OrganizationPicker.class, 10).findViewById(R.id.organization_list);
        assertTrue(device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        return list;
    }

    private Activity openSignupLogin() {
        click(openPicker(), NORTHFIELD);
        device.waitForScreen(Activity_LoginChoice.class, 10).findViewById(R.id.use_email).performClick();
        Activity screen = device.waitForScreen(Activity_SignupLogin.class, 10);
        assertTrue(device.waitFor(() -> screen.findViewById(R.id.btnSignUp) != null, 5));
        return screen;
    }

    /** Types into the login tab and clicks log in; returns the pager. */
    private ViewPager logIn(String email, String password) {
        Activity screen = openSignupLogin();
        ViewPager pager = screen.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        device.step();
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
        return pager;
    }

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
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
