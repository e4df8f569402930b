/*
 * Exercises the contact profile screen under StubApiRunner, whose in-process server answers the
 * app's API calls and whose records the tests read and change by reflection. Each test signs a
 * member in through Members, opens Activity_Profile with the intent its start method builds, and
 * waits through the shared Device until the sections container has children. It then checks
 * rendered text, row views or the requests the server recorded. texts flattens a view tree into
 * newline-joined strings for substring checks, and standInField edits a server record and returns
 * the old value so a finally block can put it back for later tests. Tests that watch for
 * background failures swap the thread's uncaught-exception handler and restore the previous one in
 * finally.
 */
package com.obvonor.obvonor.presentation;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.LinkedInDirectoryActivity;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.activities.Activity_SuggestUpdates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubApiRunner.class)
public class ProfileTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own Device; its
     * waitFor takes a condition and a limit, and its boolean result is what the tests assert.
     */
    private final Device device = new Device();

    /** The text of every shown TextView under the view, rows of lists included, one a line. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // A view that is not VISIBLE adds nothing and its children are never visited, so text
        // inside a hidden section can never match an expected string.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView is checked first, so subclasses such as buttons and edit fields add their own
        // text and are not descended into.
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh with a null convertView, so no recycled state leaks into
                // the text.
                b.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            // Other groups recurse over their children in order, so the text comes out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Opens Activity_Profile with the intent its start method builds (as a directory row or map marker does). */
    private Activity openProfile(long contactId) {
        // A one-element array lets the anonymous wrapper hand the intent back, because an inner
        // class can only capture effectively final locals.
        Intent[] built = new Intent[1];
        // The wrapper's startActivity only records the intent instead of starting anything, so the
        // test can launch that exact intent through Device and get the Activity back.
        Activity_Profile.start(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                built[0] = intent;
            }
        }, contactId);
        Activity profile = device.launch(built[0]);
        // A child under R.id.sections is taken as the sign that the profile has loaded; the test
        // fails if none appears within the limit.
        assertTrue(device.waitFor(() -> ((ViewGroup) profile.findViewById(R.id.sections)).getChildCount() > 0, 10));
        return profile;
    }

    /**
     * Launches the main screen, taps the alumni card drawer item, and returns the id text that the
     * card dialog shows once its lookup ends.
     */
    private String alumniCardId() {
        AppCompatActivity main = device.launch(Activity_Main.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // a user taps the card once the screen has shown the org's details (the card is drawn from them)
        assertTrue(device.waitFor(() -> drawer.getMenu().findItem(R.id.nav_alumni_card).isVisible()
                && ReflectionHelpers.getField(main, "orgDetails") != null, 10));
        // performIdentifierAction runs the item's handler directly, the same path a tap in the
        // drawer takes.
        drawer.getMenu().performIdentifierAction(R.id.nav_alumni_card, 0);
        // The dialog is found by its tag; this wait is not asserted, so a missing dialog surfaces
        // on the next line instead.
        device.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null, 5);
        View card = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getView();
        TextView id = card.findViewById(R.id.txtvwContactId);
        // While the lookup runs, the id view shows the Searching string; the wait ends as soon as
        // the text differs from it.
        device.waitFor(() -> !id.getText().toString().equals(main.getString(R.string.Searching)), 10);
        assertEquals("Northfield University Alumni", ((TextView) card.findViewById(R.id.txtvwOrgName)).getText().toString());
        return id.getText().toString();
    }

    @Test
    public void profileShowsTheContactsDetailsAndSections() {
        Members.signInAda();
        // Only the profile's container is flattened, so toolbar and window chrome text cannot
        // satisfy a check.
        String shown = texts(openProfile(1012).findViewById(R.id.container));
        for (String expected : new String[]{"Margaret Hamilton", "Class of 2009", "Dean of Students",
                "Coastal College | Higher Education", "Employment History", "Economics", "Involvement",
                "+1 617 555 1407", "margaret.hamilton@inbox.example", "153 Beacon Street",
                "2 connections", "Edsger Dijkstra, Frances Allen"}) {
            // Each string is checked on its own, and a failure message carries the whole flattened
            // text to show what was actually rendered.
            assertTrue(expected + " in\n" + shown, shown.contains(expected));
        }
        // The check runs over the same flattened text, so a See more view that exists but is
        // hidden does not count against it.
        assertFalse(shown.contains("See more"));
    }

    @Test
    public void sharedConnectionsRowListsTheConnectionsByName() {
        Members.signInAda();
        View row = openProfile(1012).findViewById(R.id.linlytCommonConnections);
        assertTrue(row.isShown());
        // Tapping the shared-connections row must open LinkedInDirectoryActivity within the limit.
        row.performClick();
        // The list is taken to be the first child of the directory's content view.
        ListView list = (ListView) ((ViewGroup) device.waitForScreen(LinkedInDirectoryActivity.class, 5)
                .findViewById(android.R.id.content)).getChildAt(0);
        // The adapter's items are plain names compared as objects, in order: exactly two, first
        // then second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Edsger Dijkstra", list.getAdapter().getItem(0));
        assertEquals("Frances Allen", list.getAdapter().getItem(1));
    }

    @Test
    public void privateFieldsAreMarkedForRolesThatSeeThemAndLeftOutForOthers() {
        Members.signInAda();
        // For the first member's role, contact 1006's private phone number must be left out
        // entirely.
        assertFalse(texts(openProfile(1006).findViewById(R.id.container)).contains("+1 617 555 1185"));

        // Signing in again as the community's admin account changes the role, so the same number
        // must now be shown.
        Members.signIn(Members.NORTHFIELD, "admin@northfield.example", "admin-pass-1");
        Activity asAdmin = openProfile(1006);
        assertTrue(texts(asAdmin.findViewById(R.id.container)).contains("+1 617 555 1185"));
        AdapterView<?> phones = asAdmin.findViewById(R.id.phone_list);
        // Row 0 is built fresh from the adapter; its visible suppressed marker shows that the
        // number is flagged as private for this role.
        View row = phones.getAdapter().getView(0, null, phones);
        assertEquals(View.VISIBLE, row.findViewById(R.id.suppressed).getVisibility());
        // a hidden profile carries the notice for a role that sees private data
        assertEquals(View.VISIBLE, openProfile(1010).findViewById(R.id.txtvwProfileHidden).getVisibility());
    }

    @Test
    public void suggestionReachesTheStandIn() {
        Members.signInAda();
        Activity profile = openProfile(1003);
        profile.findViewById(R.id.update_profile).performClick();
        Activity suggest = device.waitForScreen(Activity_SuggestUpdates.class, 5);
        // The nanoTime suffix makes the text unique, so the later search over every suggestion the
        // server recorded cannot match one left there by another test.
        String text = "Alan moved to Manchester " + System.nanoTime();
        ((EditText) suggest.findViewById(R.id.suggestion_text)).setText(text);
        // clickMenuItem fires the send action as a toolbar tap would.
        shadowOf(suggest).clickMenuItem(R.id.send);
        // After sending, the suggest screen has to give way to the profile again.
        device.waitForScreen(Activity_Profile.class, 10);
        assertEquals(suggest.getString(R.string.Suggested_Update_Success), ShadowToast.getTextOfLatestToast());
        // Recorded suggestions are searched as raw JSON text; the matching one must carry the
        // typed text, target contact id 1003 and oid 11.
        assertTrue(StubApiRunner.server().suggestions().stream().anyMatch(s -> s.contains(text)
                && s.contains("\"target_contact_id\":1003") && s.contains("\"oid\":11")));
    }

    @Test
    public void aRecycledPhoneRowShowsAPublicNumberAsPublic() {
        Members.signIn(Members.NORTHFIELD, "admin@northfield.example", "admin-pass-1");
        AdapterView<?> phones = openProfile(1011).findViewById(R.id.phone_list);
        // Row 0 of contact 1011 is a private number for the admin, as its visible marker shows.
        View privateRow = phones.getAdapter().getView(0, null, phones);
        assertEquals(View.VISIBLE, privateRow.findViewById(R.id.suppressed).getVisibility());
        // The reference colour comes from a freshly built row 1, which has never held a private
        // number.
        int plainColour = ((TextView) phones.getAdapter().getView(1, null, phones).findViewById(R.id.phone)).getCurrentTextColor();
        // the list hands the row scrolled off to the work number, which is not private
        View row = phones.getAdapter().getView(1, privateRow, phones);
        // After reuse, the marker must be GONE and the colour must equal the fresh row's, so
        // getView has to reset both rather than keep row 0's private styling.
        assertEquals(View.GONE, row.findViewById(R.id.suppressed).getVisibility());
        assertEquals(plainColour, ((TextView) row.findViewById(R.id.phone)).getCurrentTextColor());
    }

    /** Sets a field of one of the stand-in's JSON records (null takes it out); returns the old value. */
    private static String standInField(Object record, String name, String value) {
        // Holds the server object's monitor during the edit, so server code that synchronizes on
        // the same object sees the record either before or after the change.
        synchronized (StubApiRunner.server()) {
            // The record is reached by reflection; remove's result is the old element, or null
            // when the field was absent, and the return line turns it into its string.
            Object old = ReflectionHelpers.callInstanceMethod(record, "remove", ClassParameter.from(String.class, name));
            // A null value leaves the field removed, so passing back the returned old value also
            // restores a field that was absent.
            if (value != null) {
                ReflectionHelpers.callInstanceMethod(record, "addProperty",
                        ClassParameter.from(String.class, name), ClassParameter.from(String.class, value));
            }
            return old == null ? null : ReflectionHelpers.callInstanceMethod(old, "getAsString");
        }
    }

    @Test
    public void sharedConnectionWithoutAPictureShowsTheDefaultAvatar() {
        // Takes one shared connection's record from the server's linkedIn map and drops its
        // picture_url for the length of the test.
        Object frances = ((Map<?, ?>) ReflectionHelpers.getField(StubApiRunner.server(), "linkedIn")).get("li-frances");
        String picture = standInField(frances, "picture_url", null);
        Throwable[] crash = new Throwable[1];
        // The previous handler is kept so finally can restore it; the new one stores any uncaught
        // throwable in crash[0] instead of ending the test thread.
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            Members.signInAda();
            Activity profile = openProfile(1012);
            // The profile must load without any uncaught error while the picture is missing.
            assertEquals(null, crash[0]);
            assertTrue(texts(profile.findViewById(R.id.container)).contains("Edsger Dijkstra, Frances Allen"));
            // The second shared-connection view must still be shown even though its record has no
            // picture.
            assertEquals(View.VISIBLE, profile.findViewById(R.id.shared_connection_2).getVisibility());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(was);
            standInField(frances, "picture_url", picture);
        }
    }

    @Test
    public void inviteOpensTheMailWhenTheCommunityHasNoLandingPage() throws InterruptedException {
        // The loop keeps the config of the org whose slug equals Members.NORTHFIELD; rows that do
        // not match leave the value found so far.
        Object config = null;
        for (Object org : ((Map<?, ?>) ReflectionHelpers.getField(StubApiRunner.server(), "orgs")).values()) {
            config = Members.NORTHFIELD.equals(ReflectionHelpers.getField(org, "slug")) ? ReflectionHelpers.getField(org, "config") : config;
        }
        // Removing landing_page_url puts the community in the no-landing-page case; the old value
        // is returned for restoring it.
        String landing = standInField(config, "landing_page_url", null);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            Members.signInAda();
            Activity profile = openProfile(1012);
            View invite = profile.findViewById(R.id.btnInviteToApp);
            assertTrue(invite.isShown());
            invite.performClick();
            // the mail app is not one of the app's screens, so the looper is run here and not by the device
            Intent mail = null;
            // Up to 100 rounds, each sleeping 50 ms of real time for the server thread and
            // advancing the main looper by 100 ms, stop early once an intent is started or a crash
            // is recorded.
            for (int i = 0; i < 100 && mail == null && crash[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity removes the intent from the queue, so each started
                // activity is seen only once.
                mail = shadowOf(profile).getNextStartedActivity();
            }
            assertEquals(null, crash[0]);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            // The data must be a mailto URI to the contact's address with @ percent-encoded as %40
            // and a subject starting with Join.
            assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:margaret.hamilton%40inbox.example?subject=Join"));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(was);
            standInField(config, "landing_page_url", landing);
        }
    }

    @Test
    public void alumniCardShowsTheIdNumberOrTheNoIdText() {
        Members.signInAda();
        // alumniCardId launches a fresh main screen on each call, so the second call reads the
        // card for whoever is signed in then.
        assertEquals("NF-2009-0417", alumniCardId());
        Members.signIn(Members.NORTHFIELD, "nora@northfield.example", "nora-pass-1");
        // A member without an id number gets the no_alumni_id_number_found string in the same view
        // in place of a number.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_alumni_id_number_found), alumniCardId());
    }
}
