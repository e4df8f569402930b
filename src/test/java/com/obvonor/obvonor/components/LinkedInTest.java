/*
 * Drives LinkedIn sign-in through the real screens with a Device. The app is launched, an
 * organization picked and the LinkedIn option tapped, then the sign-in page's redirect is fetched
 * over HTTP and handed to the app's WebViewClient as a browser would. The tests check where each
 * path lands, the bad-code message, retry after network failures, the page after recreation or
 * while stopped, and a connect request the server records.
 */
package com.obvonor.obvonor.components;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_LinkedIn;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_WebBridge;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_ConnectToLinkedIn;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.activities.Activity_LoginChoice;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_OrganizationPicker;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.activities.Activity_RequestAffiliation;
import com.obvonor.obvonor.presentation.activities.Activity_Startup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LinkedIn sign-in from the login choice through the stand-in's sign-in page, and the connect request. */
@RunWith(StubApiRunner.class)
public class LinkedInTest {
    /**
     * A new Device per test instance; its constructor pauses the choreographer so animations
     * cannot hold its steps.
     */
    private final Device device = new Device();
    private final UserSessionManager usm = MyApplication.getInstance().getUserSessionManager();

    /** Starts the app, picks Northfield, taps LinkedIn on the login choice and returns the sign-in page's view. */
    private WebView signInPage(String linkedInId) {
        // Sets the identity the server assigns on the next LinkedIn sign-in; null is used for the
        // new-member path, which ends on the affiliation request.
        StubApiRunner.server().nextLinkedInIdentity(linkedInId);
        device.launch(Activity_Startup.class);
        ListView list = device.waitForScreen(Activity_OrganizationPicker.class, 30).findViewById(R.id.organization_list);
        // The list may still be empty when the screen appears, so items are awaited before the
        // loop clicks the position whose slug matches.
        device.waitFor(() -> list.getCount() > 0, 30);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Organization) list.getItemAtPosition(i)).getSlug().equals(Members.NORTHFIELD)) {
                list.performItemClick(null, i, i);
            }
        }
        device.waitForScreen(Activity_LoginChoice.class, 30).findViewById(R.id.linkedin).performClick();
        Activity_Auth_WebBridge bridge = device.waitForScreen(Activity_Auth_WebBridge.class, 30);
        Toolbar toolbar = bridge.findViewById(R.id.toolbar);
        // the page is shown and the toolbar takes the community's colour
        assertTrue(device.waitFor(() -> bridge.findViewById(R.id.web) != null && toolbar.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) toolbar.getBackground()).getColor() == Color.parseColor("#1F3A68"), 30));
        return bridge.findViewById(R.id.web);
    }

    /** Plays the browser: opens the page the app loaded and hands its redirect to the app's WebViewClient. */
    private String redirectOf(WebView web) throws Exception {
        // Under Robolectric the WebView loads nothing itself, so its last requested URL is fetched
        // directly without following redirects, and the Location header is the redirect a browser
        // would have followed.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    private void follow(WebView web, String url) {
        // shouldOverrideUrlLoading must return true, meaning the app's client takes the redirect
        // instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void newMemberSignsInFromLoginChoice() throws Exception {
        WebView web = signInPage(null);
        // For a new identity this ends on the affiliation request with a valid session and exactly
        // one LinkedIn connection.
        follow(web, redirectOf(web));
        device.waitForScreen(Activity_RequestAffiliation.class, 30);
        assertTrue(usm.isSessionValid());
        assertEquals(1, usm.loadLinkedInConnections().blockingGet().size());
    }

    @Test
    public void knownMemberSignsInWithoutRegistering() throws Exception {
        WebView web = signInPage("li-ada");
        follow(web, redirectOf(web));
        device.waitForScreen(Activity_Main.class, 30);
        assertEquals("Ada Lovelace", usm.getCurrentUser().getName());
    }

    @Test
    public void badCodeShowsItsMessage() throws Exception {
        WebView web = signInPage("li-ada");
        // Only the code parameter's value is replaced, so the rest of the redirect stays valid and
        // the failure comes from the code alone.
        follow(web, redirectOf(web).replaceAll("code=[^&]*", "code=forged"));
        device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        assertEquals("Invalid LinkedIn code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryAfterANetworkFailureResumesFromTheFailedStep() throws Exception {
        // the token comes from the stand-in; the repositories rebuilt on cancel point at a closed port
        failThenRetry(true);
    }

    @Test
    public void loginNetworkFailureOffersRetry() throws Exception {
        // token and activation use repositories built before; the login's, built now, points at a closed port
        failThenRetry(false);
    }

    /** Signs in with LinkedIn while the server can't be reached, then taps retry once it can. */
    private void failThenRetry(boolean rebuildRepositories) throws Exception {
        WebView web = signInPage("li-ada");
        String redirect = redirectOf(web);
        // setProperty returns the previous value, the server's URL, which the finally block puts
        // back; the new URL cannot be reached.
        String stub = System.setProperty("obvonor.api.url", "http://127.0.0.1:1/");
        View retry;
        try {
            // With the flag, onCancelled runs after the URL change, so the repositories it
            // rebuilds take the unreachable URL.
            if (rebuildRepositories) {
                usm.onCancelled();
            }
            follow(web, redirect);
            retry = device.waitForScreen(Activity_Auth_LinkedIn.class, 30).findViewById(R.id.retry);
            // The failing calls must end on the LinkedIn auth screen with its retry button shown
            // rather than leaving the flow.
            assertTrue(device.waitFor(() -> retry.getVisibility() == View.VISIBLE, 30));
        } finally {
            System.setProperty("obvonor.api.url", stub);
            // The second onCancelled, after the URL is restored, rebuilds the repositories against
            // the working server so the retry can succeed.
            usm.onCancelled();
        }
        assertTrue(retry.isShown());
        retry.performClick();
        device.waitForScreen(Activity_Main.class, 30);
        // Main's own loads answer here, not in the next test's new app
        device.waitFor(() -> false, 2);
    }

    @Test
    public void signInPageShownOnceAfterRecreation() {
        ActivityController<Activity_Auth_WebBridge> bridge = Robolectric.buildActivity(Activity_Auth_WebBridge.class).setup();
        assertTrue(device.waitFor(() -> bridge.get().findViewById(R.id.web) != null, 30));
        // a rotation: the screen is stopped, saves its state and comes back as a new one from it
        Bundle state = new Bundle();
        // Saving state between stop and destroy mirrors a configuration change, and the new
        // activity is set up from that Bundle.
        bridge.pause().stop().saveInstanceState(state).destroy();
        ViewGroup container = Robolectric.buildActivity(Activity_Auth_WebBridge.class).setup(state).get().findViewById(R.id.container);
        // This wait is meant to run out: it gives a second copy of the page five seconds to be
        // added, and the assertion then requires the container still holds one child.
        device.waitFor(() -> container.getChildCount() > 1, 5);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void signInPageArrivingInTheBackgroundShownOnReturn() throws Exception {
        // The server holds answers to this path until they are released, so the page cannot arrive
        // before the screen is stopped.
        StubApiRunner.server().hold("/lids/auth");
        ActivityController<Activity_Auth_WebBridge> bridge = Robolectric.buildActivity(Activity_Auth_WebBridge.class).setup();
        bridge.pause().stop();
        StubApiRunner.server().release("/lids/auth");
        Thread.sleep(2000); // the answer comes while the screen is stopped
        bridge.restart().resume();
        assertTrue(device.waitFor(() -> bridge.get().findViewById(R.id.web) != null, 30));
    }

    @Test
    public void connectRequestReachesTheStandIn() {
        Members.signInAda();
        // Opens a profile directly with a contact id extra, after signing in without the startup
        // screens.
        device.launch(new Intent(MyApplication.getInstance(), Activity_Profile.class)
                .putExtra("ARGS_CONTACT_ID", 1012L));
        device.waitFor(() -> device.top().findViewById(R.id.btnConnect) != null, 30);
        device.top().findViewById(R.id.btnConnect).performClick();
        Activity_ConnectToLinkedIn connect = device.waitForScreen(Activity_ConnectToLinkedIn.class, 30);
        EditText subject = connect.findViewById(R.id.connect_subject);
        // The subject is prefilled once loaded, then replaced with text made unique by nanoTime so
        // the recorded request can be told apart from earlier ones.
        device.waitFor(() -> subject.length() > 0, 30);
        subject.setText("Hello Margaret " + System.nanoTime());
        String sent = subject.getText().toString();
        shadowOf(connect).clickMenuItem(R.id.send);
        device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        assertEquals("Your LinkedIn invitation was sent", ShadowToast.getTextOfLatestToast());
        // The server's recorded request bodies must contain the exact subject and the organization
        // and contact ids as JSON.
        assertTrue(StubApiRunner.server().connectRequests().stream()
                .anyMatch(r -> r.contains(sent) && r.contains("\"oid\":11,\"contact_id\":1012")));
    }
}
