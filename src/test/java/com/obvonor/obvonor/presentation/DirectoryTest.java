/*
 * Robolectric tests, run under StubApiRunner's local API server, that drive Activity_Main's
 * directory screens the way a user would: drawer navigation, paging, the classmate and
 * professional lists, retry after a network failure, the alumni card across a rotation, and the
 * search and facet screens. Each test signs a member in through Members, launches screens through
 * Device, and polls the UI with device.waitFor until loads settle. The server's hold and release
 * calls delay a single endpoint to force a given order of answers. join and post add members to
 * HARBOR by calling the server's HTTP endpoints directly.
 */
package com.obvonor.obvonor.presentation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.activities.Activity_ContactList;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.activities.Activity_Search;
import com.obvonor.obvonor.presentation.activities.Activity_SelectFacets;
import com.obvonor.obvonor.presentation.filters.BooleanFilter;
import com.obvonor.obvonor.presentation.filters.FilterComponent;
import com.obvonor.obvonor.presentation.filters.ListFilter;
import com.obvonor.obvonor.presentation.filters.SelectFilter;
import com.obvonor.obvonor.presentation.filters.TextFilter;
import com.obvonor.obvonor.presentation.adapter.DirectoryAdapter;
import com.obvonor.obvonor.presentation.fragments.ContactCardDialog;
import com.obvonor.obvonor.presentation.fragments.DirectoryFragment;
import com.obvonor.obvonor.presentation.fragments.NearbyMapFragment;
import com.obvonor.obvonor.presentation.fragments.ProfileFragment;
import com.obvonor.obvonor.presentation.fragments.SettingsFragment;
import com.obvonor.obvonor.presentation.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubApiRunner.class)
public class DirectoryTest {
    /**
     * Community id passed to Members.signIn and to the server's review call; every member join
     * adds belongs to it.
     */
    private static final String HARBOR = "harbor-rowing";
    private final Device device = new Device();

    /**
     * Blocks until the contact list exists and its adapter holds at least one member, so callers
     * can read rows at once; list(main) is checked for null first because the view may not be
     * there yet when polling starts.
     */
    private Activity_Main openMain() {
        Activity_Main main = device.launch(Activity_Main.class);
        device.waitFor(() -> list(main) != null && adapter(main).getCount() > 0, 10);
        return main;
    }

    /**
     * These helpers look the view up again on each call, so they keep working after a fragment
     * swap replaces the list.
     */
    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.rcrvwContactList);
    }

    private static DirectoryAdapter adapter(Activity main) {
        return (DirectoryAdapter) list(main).getAdapter();
    }

    /**
     * Calls the activity's navigation handler directly with the menu item, so no drawer animation
     * is involved, then returns whatever fragment lands in the content frame.
     */
    private Fragment open(Activity_Main main, int navId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        return shown(main);
    }

    /** Waits till the fragment swap a tap asked for is done (a pending frame can hold it back) and returns the frame's fragment. */
    private Fragment shown(Activity_Main main) {
        FragmentManager fm = main.getSupportFragmentManager();
        device.waitFor(() -> {
            // mPendingActions is the support FragmentManager's private queue of transactions not
            // yet run; a null or empty queue means the swap has been applied, so findFragmentById
            // below sees the new fragment.
            List<?> pending = ReflectionHelpers.getField(fm, "mPendingActions");
            return pending == null || pending.isEmpty();
        }, 5);
        return fm.findFragmentById(R.id.frmlyt_content);
    }

    /** Waits until the directory has loaded, then returns the total the stand-in found. */
    private int loaded(Activity main) {
        // A condition that is never true just lets the clock run for the full limit of 1, giving a
        // newly started load time to begin; without it the check below could pass on the counts
        // left from the list shown before.
        device.waitFor(() -> false, 1);
        // The load counts as done when getItemCount and getCount agree; the value returned is the
        // server's own total, so callers can compare it with what the adapter holds.
        device.waitFor(() -> adapter(main).getItemCount() == adapter(main).getCount(), 10);
        return StubApiRunner.server().lastSearchTotal();
    }

    /**
     * The count label as the user sees it in the toolbar's "text" action view, for example "31
     * Alumni".
     */
    private String countText(Activity main) {
        return ((TextView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.text).getActionView()).getText().toString();
    }

    @Test
    public void drawerOpensEachItem() {
        // Granted up front so that opening the nearby item at the end of the test lands on
        // NearbyMapFragment rather than starting a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Members.signInAda();
        Activity_Main main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // a user taps the alumni card once the screen has shown the org's details
        device.waitFor(() -> ReflectionHelpers.getField(main, "orgDetails") != null && nav.getMenu().findItem(R.id.nav_alumni_card).isVisible(), 10);
        View header = nav.getHeaderView(0);
        // The drawer header must show the signed-in member's name and a loaded profile picture.
        assertEquals("Ada Lovelace", ((TextView) header.findViewById(R.id.txtvwUserName)).getText().toString());
        assertTrue(((ImageView) header.findViewById(R.id.imgvwProfilePicture)).getDrawable() != null);
        assertTrue(nav.getMenu().findItem(R.id.nav_alumni_card).isVisible());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks every ImageButton among the toolbar's children, so the test does not depend on
        // the toggle's index; the assertion after settle shows this opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open must only close the drawer, not finish the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START) || main.isFinishing());

        // Each directory-style item has its own DirectoryFragment tag, numbered 1 for the starting
        // list, 2 for classmates and 3 for professionals, so the tag tells which list is shown.
        assertEquals("DirectoryFragment1", main.getSupportFragmentManager().findFragmentById(R.id.frmlyt_content).getTag());
        assertEquals("DirectoryFragment2", open(main, R.id.nav_classmates).getTag());
        assertEquals("DirectoryFragment3", open(main, R.id.nav_professionals).getTag());
        assertTrue(open(main, R.id.nav_news) instanceof WebViewFragment);
        assertTrue(open(main, R.id.nav_settings) instanceof SettingsFragment);
        // Opening settings also changes the activity title.
        assertEquals(main.getString(R.string.title_fragment_settings), main.getTitle().toString());
        // The alumni card is shown as a dialog under the "Dialog Fragment" tag instead of
        // replacing the content frame, so it is looked up by tag.
        open(main, R.id.nav_alumni_card);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") instanceof ContactCardDialog);
        // Tapping the header's profile area is a second way into ProfileFragment, through the same
        // content frame.
        header.findViewById(R.id.linlytProfile).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertTrue(open(main, R.id.nav_nearby) instanceof NearbyMapFragment);

        // blockingGet waits until the session is cleared, so the launch that follows has no member
        // and must finish at once.
        MyApplication.getInstance().getUserSessionManager().clearSession().blockingGet();
        assertTrue(device.launch(Activity_Main.class).isFinishing());
    }

    /** Runs the drawer's slide to its end (Robolectric draws nothing, so the scroller is driven here). */
    private static void settle(DrawerLayout drawer) {
        // 40 rounds of 50 ms give the drawer 2 seconds of clock time; computeScroll after each
        // round moves the drawer's scroller up to the new time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void directoryListsMembersWithTotal() {
        Members.signInAda();
        Activity_Main main = openMain();
        int total = loaded(main);
        // 31 is the size of the signed-in member's whole directory; one load must bring every
        // member, and the label uses the community's own word.
        assertEquals(31, total);
        assertEquals(total, adapter(main).getCount());
        assertEquals("31 Alumni", countText(main));
        // Tapping the first row opens that member's profile screen.
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        device.waitForScreen(Activity_Profile.class, 10);
    }

    @Test
    public void countTakesTheCommunitysWordWhenTheDetailsAnswerAfterTheFirstPage() {
        Members.signInAda();
        String details = "/1.0/" + Members.NORTHFIELD + "/dna";
        // Holding this path keeps the community's details from answering until the first page has
        // loaded.
        StubApiRunner.server().hold(details);
        Activity_Main main = openMain();
        loaded(main);
        String firstPage = countText(main);
        StubApiRunner.server().release(details);
        // Before the details arrive the label falls back to "constituents"; after release it must
        // change to "Alumni" without the list being loaded again.
        assertEquals("31 constituents", firstPage);
        assertTrue(device.waitFor(() -> "31 Alumni".equals(countText(main)), 10));
    }

    @Test
    public void pagesOnWithoutDuplicates() throws Exception {
        // 95 members with class year 2014 and one without a year push HARBOR past the 100 the test
        // relies on, so both lists need several pages.
        join(95, "2014");
        join(1, null);
        Members.signIn(HARBOR, "ben@harbor.example", "ben-pass-1");
        Activity_Main main = openMain();
        // the item shows till the community's toggle answers
        assertTrue(device.waitFor(() -> !((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_alumni_card).isVisible(), 10));
        for (int nav : new int[]{R.id.nav_directory, R.id.nav_classmates}) {
            open(main, nav);
            int total = loaded(main);
            // Pages hold 50 rows: the first load shows 50 of more than 100, and each of the four
            // scrolls fetches one more page, room for up to 250; the adapter must then hold
            // exactly total rows, so a repeated row would push the count above total.
            assertTrue(total > 100);
            assertEquals(50, adapter(main).getCount());
            for (int i = 0; i < 4; i++) {
                // Scrolling to the last item is what asks for the next page; loaded then waits for
                // it to arrive.
                list(main).scrollToPosition(adapter(main).getItemCount() - 1);
                loaded(main);
            }
            assertEquals(total, adapter(main).getCount());
            // HARBOR's word for its members in the label is "Rowers".
            assertEquals(total + " Rowers", countText(main));
        }
    }

    @Test
    public void classmatesAndProfessionalsFollowTheMembersOwnRecord() throws Exception {
        Members.signInAda();
        Activity_Main main = openMain();
        open(main, R.id.nav_classmates);
        int classmates = loaded(main);
        assertEquals(classmates, adapter(main).getCount());
        // Classmates share the signed-in member's class year, so they are more than one but fewer
        // than the full 31, and each of the first five rows reads "Class of 2009".
        assertTrue(classmates > 1 && classmates < 31);
        for (int p = 0; p < 5; p++) {
            assertEquals("Class of 2009", ((TextView) list(main).findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.txtvwClassYear)).getText().toString());
        }
        open(main, R.id.nav_professionals);
        int professionals = loaded(main);
        assertEquals(professionals, adapter(main).getCount());
        assertTrue(professionals > 0 && professionals < 31);

        join(1, null);
        Members.signIn(HARBOR, "rower" + 1000 + "@many.example", "pw-12345");
        Activity_Main joiner = device.launch(Activity_Main.class);
        open(joiner, R.id.nav_classmates);
        // A member with no class year on file gets an empty classmates list with the
        // no_class_year_on_file message in the empty view.
        device.waitFor(() -> ((TextView) joiner.findViewById(R.id.txtvwEmptyView)).getText().toString()
                .equals(joiner.getString(R.string.no_class_year_on_file)), 10);
        assertEquals(0, adapter(joiner).getCount());
        assertEquals(View.VISIBLE, joiner.findViewById(R.id.txtvwEmptyView).getVisibility());
    }

    @Test
    public void retryLoadsTheListAgain() {
        Members.signInAda();
        Activity_Main main = openMain();
        // from the classmates the directory opens while the server can't be reached; once it can, the user taps retry
        open(main, R.id.nav_classmates);
        loaded(main);
        // Points the app at port 1 on the loopback address so its requests fail to connect;
        // setProperty returns the URL in use, which the finally block puts back.
        String stub = System.setProperty("obvonor.api.url", "http://127.0.0.1:1/");
        // onCancelled makes the app build its repositories again, so they pick up the URL just
        // set.
        MyApplication.getInstance().getUserSessionManager().onCancelled();
        try {
            open(main, R.id.nav_directory);
            // The retry panel appears once the directory's load fails; the limit of 30 leaves time
            // for the connection attempts to fail.
            assertTrue(device.waitFor(() -> main.findViewById(R.id.linlayRetry).getVisibility() == View.VISIBLE, 30));
        } finally {
            System.setProperty("obvonor.api.url", stub);
            // Rebuilt once more after the URL is restored, so later requests reach the server
            // again.
            MyApplication.getInstance().getUserSessionManager().onCancelled();
        }
        // the rebuilt repositories hold no session: sign in again
        Members.signInAda();
        assertTrue(main.findViewById(R.id.linlayRetry).isShown());
        // Retry loads the list again and must bring back all 31 members.
        main.findViewById(R.id.linlayRetry).performClick();
        loaded(main);
        assertEquals(31, adapter(main).getCount());
    }

    @Test
    public void alumniCardKeepsItsColorsOnRotationAndOutlivesItsLookup() {
        Members.signInAda();
        // Built with Robolectric.buildActivity instead of Device so the test holds the controller
        // and can run the rotation's lifecycle steps by hand.
        ActivityController<Activity_Main> screen = Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Main main = screen.get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(device.waitFor(() -> ReflectionHelpers.getField(main, "orgDetails") != null && nav.getMenu().findItem(R.id.nav_alumni_card).isVisible(), 10));
        // Read before the card opens: after the rotation the card's name must still use the org's
        // text color.
        int textColor = ((FormElement) ReflectionHelpers.getField(main, "orgDetails")).getTextColor();
        String lookup = "/contacts/v1/contacts/1001";
        // Holding the contact lookup keeps the card waiting on it through both the rotation and
        // the close.
        StubApiRunner.server().hold(lookup);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        // A throwable from a callback that outlives the card goes here instead of ending the test;
        // the one-slot array gives the lambda somewhere to write.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            open(main, R.id.nav_alumni_card);
            // the device turns, then the user closes the card, both before the lookup answers
            // (as ActivityController.recreate does, which waits for a frame the paused clock holds)
            Bundle state = new Bundle();
            screen.pause().stop().saveInstanceState(state).destroy();
            Activity_Main turned = Robolectric.buildActivity(Activity_Main.class)
                    .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get();
            device.step();
            // The fragment manager restores the dialog from the saved Bundle, so it is found by
            // tag on the new activity.
            DialogFragment card = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
            assertEquals(textColor, ((TextView) card.getView().findViewById(R.id.txtvwContactName)).getCurrentTextColor());
            View cancel = card.getView().findViewById(R.id.imgbtnCancel);
            assertTrue(cancel.isShown());
            cancel.performClick();
            device.step();
            // The lookup answers only after the card is closed; waitFor allows up to 3 for a
            // crash, and the test passes only if nothing reached the handler.
            StubApiRunner.server().release(lookup);
            device.waitFor(() -> crash[0] != null, 3);
        } finally {
            // Released again for the case where an assertion failed before the first release, so
            // later tests do not meet a held path.
            StubApiRunner.server().release(lookup);
            Thread.currentThread().setUncaughtExceptionHandler(was);
        }
        assertEquals(null, crash[0]);
    }

    private Activity_Search openSearch(Activity_Main main) {
        shadowOf(main).clickMenuItem(R.id.filter);
        Activity_Search search = device.waitForScreen(Activity_Search.class, 10);
        // The search screen is ready once its filter list has an adapter.
        device.waitFor(() -> ((RecyclerView) search.findViewById(R.id.rclrvwList)).getAdapter() != null, 10);
        return search;
    }

    /** The filter row with that label, scrolled into view. */
    private <T extends FilterComponent.FilterViewHolder> T row(Activity search, Class<T> type, String label) {
        RecyclerView rows = search.findViewById(R.id.rclrvwList);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            // RecyclerView only creates holders for rows in view, so each position is scrolled to
            // and laid out with device.step before its holder is read.
            rows.scrollToPosition(p);
            device.step();
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(p);
            // The first holder of the requested type whose label text equals label is returned; no
            // such row fails the test.
            if (type.isInstance(h) && label.equals(((FilterComponent.FilterViewHolder) h).labelView.getText().toString())) {
                return type.cast(h);
            }
        }
        throw new AssertionError("no filter row " + label);
    }

    /** Applies the search and waits for the directory to reload; returns the stand-in's total. */
    private int search(Activity search, Activity_Main main) {
        // Running the search returns to Activity_Main, whose list reloads with the filters
        // applied.
        shadowOf(search).clickMenuItem(R.id.search);
        device.waitForScreen(Activity_Main.class, 10);
        int total = loaded(main);
        assertEquals(total, adapter(main).getCount());
        return total;
    }

    @Test
    public void textFilterNarrowsAndClearFiltersBringsBackAll() {
        Members.signInAda();
        Activity_Main main = openMain();
        Activity_Search search = openSearch(main);
        // The spaces around " Ada " must be trimmed: the search finds exactly one member, and the
        // reopened search shows the field as "Ada".
        row(search, TextFilter.TextViewHolder.class, "Name").editText.setText(" Ada ");
        assertEquals(1, search(search, main));
        assertEquals("Ada Lovelace", ((TextView) list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtvwName)).getText().toString());

        search = openSearch(main);
        assertEquals("Ada", row(search, TextFilter.TextViewHolder.class, "Name").editText.getText().toString());
        // Clearing the filters and searching again must bring back all 31 members.
        shadowOf(search).clickMenuItem(R.id.clearFilters);
        assertEquals(31, search(search, main));
    }

    @Test
    public void searchFromClassmatesPagesThroughTheSearch() throws Exception {
        join(95, "2014");
        Members.signIn(HARBOR, "ben@harbor.example", "ben-pass-1");
        Activity_Main main = openMain();
        open(main, R.id.nav_classmates);
        loaded(main);
        Activity_Search search = openSearch(main);
        // A name search started from classmates must still page: "Pat" matches the joined members,
        // more than 50, and two more pages cover up to 150.
        row(search, TextFilter.TextViewHolder.class, "Name").editText.setText("Pat");
        shadowOf(search).clickMenuItem(R.id.search);
        device.waitForScreen(Activity_Main.class, 10);
        int total = loaded(main);
        assertTrue(total > 50);
        assertEquals(50, adapter(main).getCount());
        for (int i = 0; i < 2; i++) {
            list(main).scrollToPosition(adapter(main).getItemCount() - 1);
            loaded(main);
        }
        assertEquals(total, adapter(main).getCount());
        assertEquals(total + " Rowers", countText(main));
        // Every tenth row is scrolled into view and checked, so a row outside the search would be
        // caught.
        for (int p = 0; p < total; p += 10) {
            list(main).scrollToPosition(p);
            device.step();
            assertTrue(((TextView) list(main).findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.txtvwName)).getText().toString().startsWith("Pat Rower"));
        }
    }

    @Test
    public void booleanFilterNarrows() {
        Members.signInAda();
        Activity_Main main = openMain();
        Activity_Search search = openSearch(main);
        // One click checks the Volunteers box, limiting the search to a smaller share of the 31.
        row(search, BooleanFilter.BooleanViewHolder.class, "Volunteers").checkBox.performClick();
        int total = search(search, main);
        assertTrue(total > 0 && total < 31);
    }

    @Test
    public void facetSelectionNarrows() {
        Members.signInAda();
        Activity_Main main = openMain();
        Activity_Search search = openSearch(main);
        // Tapping the Company row opens Activity_SelectFacets listing that property's values.
        row(search, SelectFilter.SelectViewHolder.class, "Company").container.performClick();
        Activity_SelectFacets facets = device.waitForScreen(Activity_SelectFacets.class, 10);
        ListView values = facets.findViewById(R.id.list);
        device.waitFor(() -> values.getAdapter() != null, 10);
        int all = values.getAdapter().getCount();
        assertTrue(all > 1);
        SearchView query = (SearchView) ((Toolbar) facets.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The query filters the values without submitting; narrowed to one value, select-all must
        // be disabled.
        query.setQuery("lumen", false);
        device.waitFor(() -> values.getAdapter().getCount() == 1, 10);
        assertFalse(facets.findViewById(R.id.btnSelectAll).isEnabled());
        // A null view at position 0 selects the first value in the list.
        values.performItemClick(null, 0, 0);
        query.setQuery("", false);
        device.waitFor(() -> values.getAdapter().getCount() == all, 10);
        // Select all followed by select none leaves nothing chosen, so the single tap after it is
        // the only choice, shown on the Company row as "1 of" the full count.
        facets.findViewById(R.id.btnSelectAll).performClick();
        facets.findViewById(R.id.btnSelectNone).performClick();
        values.performItemClick(null, 0, 0);
        shadowOf(facets).clickMenuItem(R.id.apply);
        device.waitForScreen(Activity_Search.class, 10);
        assertEquals("1 of " + all, row(search, SelectFilter.SelectViewHolder.class, "Company").valueView.getText().toString());
        int total = search(search, main);
        assertTrue(total > 0 && total < 31);
    }

    @Test
    public void clearFiltersBeforeTheFiltersLoadThenListsShowTheirLabels() {
        Members.signInAda();
        Activity_Main main = openMain();
        String details = "/1.0/" + Members.NORTHFIELD + "/dna";
        // With the details held, the search screen opens before its filters can be built.
        StubApiRunner.server().hold(details);
        Activity_Search search;
        try {
            shadowOf(main).clickMenuItem(R.id.filter);
            search = device.waitForScreen(Activity_Search.class, 10);
            // Clearing the filters this early must not keep them from loading: after release the
            // list gets its adapter and the Career row shows its icon.
            shadowOf(search).clickMenuItem(R.id.clearFilters);
        } finally {
            StubApiRunner.server().release(details);
        }
        assertTrue(device.waitFor(() -> ((RecyclerView) search.findViewById(R.id.rclrvwList)).getAdapter() != null, 10));
        assertTrue(row(search, ListFilter.ListViewHolder.class, "Career").iconView.getDrawable() != null);
    }

    @Test
    public void facetScreenTakesApplyBeforeItsFieldsLoad() {
        Members.signInAda();
        String properties = "/contacts/v1/properties";
        StubApiRunner.server().hold(properties);
        try {
            // as the screen comes back after the app was ended, before the fields are loaded again
            Activity_SelectFacets facets = device.launch(new Intent(RuntimeEnvironment.getApplication(), Activity_SelectFacets.class)
                    .putExtra("EXTRA_PROPERTY_NAME", "employments.company.untouched").putExtra("EXTRA_ACTIVITY_TITLE", "Company"));
            // Apply before the properties answer must still close the screen.
            shadowOf(facets).clickMenuItem(R.id.apply);
            assertTrue(facets.isFinishing());
        } finally {
            StubApiRunner.server().release(properties);
        }
    }

    @Test
    public void contactListShowsOneListAfterARotation() {
        Members.signInAda();
        Bundle saved = new Bundle();
        // The first screen is set up and taken down while saving its state, the way a rotation
        // does.
        Robolectric.buildActivity(Activity_ContactList.class).setup().pause().stop().saveInstanceState(saved).destroy();
        // the screen made again with the state the turned one saved
        AppCompatActivity screen = Robolectric.buildActivity(Activity_ContactList.class).setup(saved).get();
        // The screen built again from that state must hold exactly one DirectoryFragment.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DirectoryFragment).count());
    }

    /** Members who join Harbor through the stand-in's own calls (register, ask, reviewer's yes), once a JVM. */
    private static void join(int n, String year) throws Exception {
        for (int i = 0; i < n; i++) {
            String email = "rower" + (year == null ? 1000 : i) + "@many.example";
            String reply = post("auth/registrations?oid=12", null,
                    "{\"user\":{\"email\":\"" + email + "\",\"password\":\"pw-12345\",\"name\":\"Pat Rower" + (1000 + i) + "\"}}");
            // A null reply means registration answered HTTP 409, taken as the email already
            // existing from an earlier call in this JVM, so the loop stops there.
            if (reply == null) {
                return;
            }
            // The token value in the registration reply is pulled out with a regex and sent as the
            // bearer token; the data object carries "Class year" only when a year was given.
            post("auth/affiliation_requests?oid=12", reply.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1"),
                    "{\"commit\":true,\"data\":{" + (year == null ? "" : "\"Class year\":\"" + year + "\"") + "}}");
            // The server's review approves the request, making the new member part of HARBOR.
            StubApiRunner.server().review(email, HARBOR, true);
        }
    }

    private static String post(String path, String token, String body) throws Exception {
        // A plain HttpURLConnection to the server's base URL, outside the app's own client.
        HttpURLConnection c = (HttpURLConnection) new URL(StubApiRunner.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A 409 answer returns null without reading the body; otherwise a Scanner with the \A
        // delimiter reads the whole response as one token.
        return c.getResponseCode() == 409 ? null : new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
