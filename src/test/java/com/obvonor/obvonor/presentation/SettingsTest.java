/*
 * Drives the settings and news screens in Activity_Main's drawer, and the debug endpoint switch,
 * against StubApiRunner's server. open signs the first member in and launches main; select taps a
 * drawer item and waits until the matching fragment is resumed in frmlyt_content and, for
 * SettingsFragment, until its progress bar is no longer visible, so reads see loaded values. Some
 * tests delay server calls with hold and release, remove records, or clear a system property, and
 * restore them in finally blocks. Started intents and toasts are read through Robolectric shadows.
 */
package com.obvonor.obvonor.presentation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.api.ApiEndpoints.ObvonorApiEndpoint;
import com.obvonor.obvonor.components.data.repository.json.repository.RepositoryJsonOrganization;
import com.obvonor.obvonor.components.data.repository.remote.RemotePrimeTokenRepository;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_WebBridge;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_OrganizationPicker;
import com.obvonor.obvonor.presentation.activities.Activity_Startup;
import com.obvonor.obvonor.presentation.activities.DebugActivity;
import com.obvonor.obvonor.presentation.fragments.SettingsFragment;
import com.obvonor.obvonor.presentation.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubApiRunner.class)
public class SettingsTest {
    /**
     * A new Device per test method, as JUnit builds a new test object for each.
     */
    private final Device device = new Device();

    /** Signs Ada in, opens the main screen and picks a drawer item; waits till its screen has loaded. */
    private View open(int navId, Class<? extends Fragment> screen) {
        Members.signInAda();
        Activity_Main main = device.launch(Activity_Main.class);
        return select(main, navId, screen);
    }

    /**
     * Returns the content frame rather than the fragment's view, so later lookups search whichever
     * fragment is current in it.
     */
    private View select(Activity_Main main, int navId, Class<? extends Fragment> screen) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        assertTrue(device.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frmlyt_content);
            // The progress bar is looked up only when a fragment and its view exist; otherwise bar
            // stays null.
            View bar = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.progress_bar);
            // The condition short-circuits: the bar is consulted only when the screen is
            // SettingsFragment, so other screens count as ready once they are resumed.
            return screen.isInstance(f) && f.isResumed() && (screen != SettingsFragment.class || bar.getVisibility() != View.VISIBLE);
        }, 10));
        return main.findViewById(R.id.frmlyt_content);
    }

    private void toggleHidden(View settings, boolean hidden, int toast) {
        CompoundButton hide = settings.findViewById(R.id.btnHideProfile);
        // The switch must start in the opposite state to the one requested, so a stale state fails
        // here before the click.
        assertEquals(!hidden, hide.isChecked());
        hide.performClick();
        String text = settings.getContext().getString(toast);
        // Waits for the toast matching the new state, which is shown once the change has been
        // handled.
        assertTrue(device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void hidingTheProfileIsStoredAndReadBack() {
        View settings = open(R.id.nav_settings, SettingsFragment.class);
        Activity_Main main = (Activity_Main) device.top();
        // The e-mail shown must be the signed-in member's, proving the settings loaded for the
        // right account.
        assertEquals(Members.ADA, ((TextView) settings.findViewById(R.id.txtvwUserEmail)).getText().toString());
        toggleHidden(settings, true, R.string.profile_is_hidden);

        // Leaving for news and selecting settings again makes the checked state come from a
        // settings screen loaded after leaving, not from the old view.
        select(main, R.id.nav_news, WebViewFragment.class);
        settings = select(main, R.id.nav_settings, SettingsFragment.class);
        assertTrue(((CompoundButton) settings.findViewById(R.id.btnHideProfile)).isChecked());
        // Turning it back leaves the hidden flag as the test found it for later tests.
        toggleHidden(settings, false, R.string.profile_is_visible);
    }

    @Test
    public void aTapOnTheLinkedInToggleOpensTheSignInBridgeOnce() {
        Members.signIn(Members.NORTHFIELD, "nora@northfield.example", "nora-pass-1");
        Activity_Main main = device.launch(Activity_Main.class);
        View toggle = select(main, R.id.nav_settings, SettingsFragment.class).findViewById(R.id.btnConnectWithLinkedin);
        // The toggle becomes enabled once its state has loaded; the touch below would be ignored
        // before that.
        assertTrue(device.waitFor(toggle::isEnabled, 10));
        // Raw down and up events 50 ms apart at (1,1) take the real touch path instead of
        // performClick, so touch and click handling both run as on a device.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        int bridges = 0;
        // Drains every intent started from main and counts those aimed at Activity_Auth_WebBridge;
        // exactly one is allowed.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            bridges += Activity_Auth_WebBridge.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, bridges);
    }

    @Test
    public void aSlowTapOnTheCheckedLinkedInToggleUnlinksOnlyOnce() {
        View settings = open(R.id.nav_settings, SettingsFragment.class);
        Activity_Main main = (Activity_Main) device.top();
        CompoundButton toggle = settings.findViewById(R.id.btnConnectWithLinkedin);
        // For the first member the LinkedIn toggle starts linked, so this tap unlinks.
        assertTrue(device.waitFor(() -> toggle.isEnabled() && toggle.isChecked(), 10));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the finger rests on the toggle for a while before it lifts
        device.waitFor(() -> !toggle.isChecked(), 2);
        // The up event carries an event time of 2000 ms, making the press long.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        // After release the toggle must settle enabled and unchecked: unlinked and not toggled
        // back.
        assertTrue(device.waitFor(() -> toggle.isEnabled() && !toggle.isChecked(), 10));
        // Gives another screen up to 2 units to come on top; the next line requires that none did,
        // so no sign-in bridge opened.
        device.waitFor(() -> device.top() != main, 2);
        assertEquals(main, device.top());
    }

    @Test
    public void aFailedSaveOfTheHiddenToggleRestoresItOnceAndOutlivesTheScreen() {
        View settings = open(R.id.nav_settings, SettingsFragment.class);
        Activity_Main main = (Activity_Main) device.top();
        CompoundButton hide = settings.findViewById(R.id.btnHideProfile);
        assertFalse(hide.isChecked());
        // the stand-in loses Ada's contact, so every save of it fails
        Map<Long, Object> contacts = ReflectionHelpers.getField(StubApiRunner.server(), "contacts");
        Object ada;
        synchronized (StubApiRunner.server()) {
            // Removing under the server's lock keeps the change from interleaving with server code
            // synchronized on it.
            ada = contacts.remove(1001L);
        }
        String save = "/contacts/v1/contacts/1001";
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // The toast count before the click is the baseline for counting failure toasts.
            int toasts = ShadowToast.shownToastCount();
            assertTrue(hide.isShown());
            hide.performClick();
            String error = main.getString(R.string.Server_Error_Try_Again);
            assertTrue(device.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10));
            // After the error toast, up to 2 more units are allowed for a duplicate, and the next
            // line requires exactly one new toast.
            device.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1, 2);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // The failed save must leave the switch back in its earlier unchecked state.
            assertFalse(hide.isChecked());

            // the user taps again and leaves for the news before the failure comes
            StubApiRunner.server().hold(save);
            hide.performClick();
            select(main, R.id.nav_news, WebViewFragment.class);
            // Releasing only after news is shown makes the failure arrive after the settings
            // screen has gone.
            StubApiRunner.server().release(save);
            // Up to 3 units for a crash from the late answer to surface in crash[0].
            device.waitFor(() -> crash[0] != null, 3);
        } finally {
            // Releasing again covers an assertion that failed while the call was held; the contact
            // goes back under the same lock.
            StubApiRunner.server().release(save);
            Thread.currentThread().setUncaughtExceptionHandler(was);
            synchronized (StubApiRunner.server()) {
                contacts.put(1001L, ada);
            }
        }
        // Checked after finally, so the cleanup runs even when a crash is recorded.
        assertEquals(null, crash[0]);
    }

    @Test
    public void logoutEndsTheSessionAndRestartsTheStartupChain() throws Exception {
        View settings = open(R.id.nav_settings, SettingsFragment.class);
        // The session token is read before logout so the server can be asked about it afterwards.
        String prime = new RemotePrimeTokenRepository(settings.getContext()).getSession().getValue();
        settings.findViewById(R.id.btnLogout).performClick();
        device.waitForScreen(Activity_Startup.class, 10);
        assertFalse(MyApplication.getInstance().isLoggedIn());

        // A raw POST to auth/session with the old token in X-Prime-Token and an empty body; 401
        // shows the server no longer accepts it.
        HttpURLConnection refresh = (HttpURLConnection) new URL(StubApiRunner.server().baseUrl() + "auth/session").openConnection();
        refresh.setRequestMethod("POST");
        refresh.setRequestProperty("X-Prime-Token", prime);
        refresh.setDoOutput(true);
        refresh.getOutputStream().close();
        assertEquals(401, refresh.getResponseCode());
        // After logout the startup chain must move on to the community picker.
        device.waitForScreen(Activity_OrganizationPicker.class, 10);
    }

    @Test
    public void newsListsTheCommunitysItemsAndLoadsTheChosenOne() {
        View news = open(R.id.nav_news, WebViewFragment.class);
        // the fragment's menu, with the spinner, is built on a later frame; its items come from the stand-in
        Activity_Main main = (Activity_Main) device.top();
        // The spinner only exists once the menu is built and gets its adapter when the items
        // arrive, so both are awaited.
        assertTrue(device.waitFor(() -> main.findViewById(R.id.spinner) != null
                && ((Spinner) main.findViewById(R.id.spinner)).getAdapter() != null, 10));
        Spinner spinner = main.findViewById(R.id.spinner);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are joined with a trailing semicolon each, so the expected string ends with
            // one.
            items.append(spinner.getItemAtPosition(i)).append(';');
        }
        assertEquals("Alumni on social media;Events;Alumni news;Northfield Magazine;", items.toString());
        WebView web = news.findViewById(R.id.webview);
        String base = StubApiRunner.server().baseUrl() + "stub/content/northfield/";
        // The first item loads by default; its URL is the server's content base plus the item's
        // slug.
        assertTrue(device.waitFor(() -> (base + "northfield-social-feed").equals(shadowOf(web).getLastLoadedUrl()), 5));

        // Index 3 is the fourth item, whose URL must then load in the same WebView.
        spinner.setSelection(3);
        assertTrue(device.waitFor(() -> (base + "northfield-magazine").equals(shadowOf(web).getLastLoadedUrl()), 5));
    }

    @Test
    public void debugSwitchFromTheLauncherChangesTheEndpointOfNewRepositories() {
        MyApplication app = MyApplication.getInstance();
        PackageManager pm = app.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds the launcher entry for DebugActivity among the package's launcher activities; get
        // throws if there is none.
        ResolveInfo entry = pm.queryIntentActivities(launcher, 0).stream()
                .filter(r -> r.activityInfo.name.equals(DebugActivity.class.getName())).findFirst().get();
        assertEquals("Obvonor API endpoint", entry.loadLabel(pm).toString());
        DebugActivity debug = device.launch(launcher.setClassName(app, entry.activityInfo.name));
        // step lets the launched screen finish its setup before the spinner is read.
        device.step();
        Spinner spinner = debug.findViewById(R.id.server_spinner);
        // The switch starts at position 1; choosing 0 must select the stage endpoint.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        device.step();
        assertEquals(ObvonorApiEndpoint.OBVONOR_API_STAGE, app.getEnvironment());
        // Under this runner the stage endpoint's URL is the stub server's base URL.
        assertEquals(StubApiRunner.server().baseUrl(), app.getEnvironment().getUrl());

        // Clearing obvonor.api.url makes a new repository take its base URL from the chosen
        // endpoint; the old value is kept for restoring.
        String stub = System.clearProperty("obvonor.api.url");
        try {
            // The repository is built after the switch, and its Retrofit base URL is read by
            // reflection.
            Retrofit retrofit = ReflectionHelpers.getField(new RepositoryJsonOrganization(app.getCacheDir()), "retrofit");
            assertEquals(ObvonorApiEndpoint.OBVONOR_API_STAGE.toString(), retrofit.baseUrl().toString());
        } finally {
            System.setProperty("obvonor.api.url", stub);
        }
    }
}
