/*
 * Robolectric tests, under StubApiRunner, for NearbyMapFragment: the location permission flow, the
 * markers placed inside the map's visible box, the list button, and how the my-location dot and
 * camera follow device locations. Before each test PermissionManager's singleton is cleared and
 * the application's onCreate runs again, then a member signs in and Activity_Main launches.
 * openNearby answers the permission request and stores the fragment in nearby, and map() then
 * waits for markers, so tests call them in that order. Device locations come from
 * ShadowLocationManager and place names from BostonGeocoder.
 */
package com.obvonor.obvonor.presentation;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.SearchView;
import android.widget.TextView;

import com.garlero.permissions.Activity_HiddenPermissionRequest;
import com.garlero.permissions.PermissionManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.obvonor.obvonor.Device;
import com.obvonor.obvonor.Members;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.StubApiRunner;
import com.obvonor.obvonor.components.location.LocationFragment;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.presentation.activities.Activity_ContactList;
import com.obvonor.obvonor.presentation.activities.Activity_Main;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.fragments.NearbyMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubApiRunner.class)
public class NearbyMapTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Device device = new Device();
    private Activity_Main main;
    private NearbyMapFragment nearby;

    @Before
    public void signIn() {
        // PermissionManager is a process-wide singleton that Robolectric keeps from test to test, with an
        // earlier test's application: the app sets it up again as a new process does.
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        MyApplication.getInstance().onCreate();
        Members.signInAda();
        main = device.launch(Activity_Main.class);
    }

    /** Chooses "nearby" in the drawer and answers the system's location permission request. */
    private void openNearby(boolean grant) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_nearby, 0);
        // The request runs in a separate hidden activity; its first requested permission must be
        // fine location.
        Activity_HiddenPermissionRequest ask = device.waitForScreen(Activity_HiddenPermissionRequest.class, 20);
        assertEquals(FINE, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(ask).getNextStartedActivityForResult(); // the system's permission dialog, answered below
        shadowOf(ask).getNextStartedActivity();
        if (grant) {
            // Granting in the shadow before delivering the result makes later permission checks
            // agree with the answer passed in.
            shadowOf(main.getApplication()).grantPermissions(FINE);
        }
        // The result is delivered by hand with the request's own code, as the system would after
        // its dialog.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, new String[]{FINE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Once the hidden activity is gone, main is on top again and its content frame holds the
        // nearby fragment.
        assertTrue(device.waitFor(() -> device.top() == main, 20));
        nearby = (NearbyMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frmlyt_content);
    }

    /** The fragment's map once its members are shown. */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, kept in a one-slot array the lambda can write; the
        // wait ends once the map exists and shows at least one marker.
        nearby.getMapAsync(m -> map[0] = m);
        assertTrue(device.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty(), 20));
        return map[0];
    }

    @Test
    public void mapShowsTheMembersInsideTheVisibleBox() {
        openNearby(true);
        GoogleMap map = map();
        // No device location: the code's own fallback, Boston
        assertEquals(42.3584, map.getCameraPosition().target.latitude, 1e-9);
        LatLngBounds box = map.getProjection().getVisibleRegion().latLngBounds;
        // A sorted set of "title snippet" strings compares the markers without regard to order.
        Set<String> shown = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            assertTrue(box.contains(marker.getPosition()));
            shown.add(marker.getTitle() + " " + marker.getSnippet());
        }
        // Ada (Boston, just south of the box), Kwame Mensah (Boston, the other community) and the rest are out
        assertEquals(new TreeSet<>(Arrays.asList("Leslie Lamport 1995", "Tim Berners-Lee 2009")), shown);
        // The count label gives the markers shown out of the members found, here 2 of 2.
        assertEquals("Showing 2 of 2", ((TextView) nearby.getView().findViewById(R.id.count)).getText().toString());

        Marker tim = map.getMarkers().stream().filter(m -> m.getTitle().startsWith("Tim")).findFirst().get();
        // A marker click opens its info window, and a click on that window opens the member's
        // profile, whose ARGS_CONTACT_ID extra must equal the Event id kept in the marker's tag;
        // -1 means the extra is missing.
        map.clickMarker(tim);
        assertTrue(tim.isInfoWindowShown());
        map.clickInfoWindow(tim);
        Activity_Profile profile = device.waitForScreen(Activity_Profile.class, 20);
        assertEquals(((Event) tim.getTag()).getId(), profile.getIntent().getLongExtra("ARGS_CONTACT_ID", -1));
    }

    @Test
    public void listButtonOpensTheContactListOfTheBox() {
        openNearby(true);
        Set<String> onMap = new TreeSet<>();
        for (Marker marker : map().getMarkers()) {
            onMap.add(marker.getTitle());
        }
        nearby.getView().findViewById(R.id.list).performClick();
        Activity_ContactList list = device.waitForScreen(Activity_ContactList.class, 20);
        RecyclerView rows = list.findViewById(R.id.rcrvwContactList);
        // The wait ends when the list shows as many rows as distinct marker titles; names and
        // titles are then compared as sets.
        assertTrue(device.waitFor(() -> rows.getChildCount() == onMap.size(), 20));
        Set<String> listed = new TreeSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            listed.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtvwName)).getText().toString());
        }
        assertEquals(onMap, listed);
    }

    @Test
    public void deniedPermissionLeavesTheMapWithoutTheMembersLocation() {
        openNearby(false);
        // The map is only loaded once the permission is held; the user is sent to the location settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper for a second lets the button's click start its activity before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        GoogleMap[] map = new GoogleMap[1];
        nearby.getMapAsync(m -> map[0] = m);
        device.step();
        // Without the permission the map gets no markers and no my-location layer.
        assertTrue(map[0].getMarkers().isEmpty());
        assertFalse(map[0].isMyLocationEnabled());
    }

    /** The device's geocoder (a network service there) finds every place name in Boston. */
    @Implements(Geocoder.class)
    public static class BostonGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Any name, whatever max asks, gets the one address 42.3584, -71.0598, the same point
            // as the map's fallback camera target.
            Address boston = new Address(Locale.US);
            boston.setLatitude(42.3584);
            boston.setLongitude(-71.0598);
            return Collections.singletonList(boston);
        }
    }

    @Test
    @Config(shadows = BostonGeocoder.class)
    public void withTheLocationDeniedTheListButtonAndACitySearchDoNothing() {
        openNearby(false);
        // Dismissing the dialog leaves the map screen showing, with its list button.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(nearby.getView().findViewById(R.id.list).isShown());
        nearby.getView().findViewById(R.id.list).performClick();
        device.step();
        SearchView city = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Submitting a city and tapping the list button must both leave main on top: with the
        // location denied, neither opens another screen.
        city.setQuery("Boston", true);
        device.step();
        assertSame(main, device.top());
    }

    @Test
    public void leavingTheMapBeforeItsDetailsAnswerThenTheMapTurningItsSourceOff() {
        String details = "/1.0/" + Members.NORTHFIELD + "/dna";
        StubApiRunner.server().hold(details);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            openNearby(true);
            // Looked up before leaving, so the location source can still be turned off once the
            // map screen is gone.
            LocationFragment source = (LocationFragment) nearby.getChildFragmentManager().findFragmentByTag("LocationFragment");
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_directory, 0);
            device.step();
            // The details answer only after the map screen has been left; waitFor then allows up
            // to 3 for a crash to reach the handler.
            StubApiRunner.server().release(details);
            device.waitFor(() -> crash[0] != null, 3);
            // a map turns its my-location layer off as it goes, after the screen stopped (the stand-in's map does not)
            source.deactivate();
        } finally {
            StubApiRunner.server().release(details);
            Thread.currentThread().setUncaughtExceptionHandler(was);
        }
        assertNull(crash[0]);
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The location is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void everyDeviceLocationReachesTheMapsMyLocationDotBeforeAndAfterABackgroundTrip() {
        openNearby(true);
        GoogleMap map = map();
        assertTrue(map.isMyLocationEnabled());
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // simulateLocation hands the location to registered listeners; the map's my-location must
        // follow it.
        locations.simulateLocation(fix(43.6532, -79.3832));
        device.step();
        assertEquals(43.6532, map.getMyLocation().getLatitude(), 1e-9);
        // the dot moves, the map stays where it was (no device location at the start: Boston)
        assertEquals(42.3584, map.getCameraPosition().target.latitude, 1e-9);

        // After a trip to the background and back, the next device location must still reach the
        // map.
        device.backgroundAndBack();
        device.step();
        locations.simulateLocation(fix(41.8240, -71.4128));
        device.step();
        assertEquals(41.8240, map.getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void openedAgainWithTheLocationAllowedTheMapReadyBeforeTheConnectionGetsTheLocations() {
        openNearby(true);
        map();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Leaving and reopening nearby with the permission already held goes straight back to the
        // map, so the new fragment is read from the content frame directly.
        nav.getMenu().performIdentifierAction(R.id.nav_directory, 0);
        device.step();
        nav.getMenu().performIdentifierAction(R.id.nav_nearby, 0);
        device.step();
        nearby = (NearbyMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frmlyt_content);
        GoogleMap map = map();
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(43.6532, -79.3832));
        device.step();
        assertEquals(43.6532, map.getMyLocation().getLatitude(), 1e-9);
    }

    @Test
    public void cameraGoesToTheDevicesLocationOnceAndKeepsItsPlaceOnReturn() {
        // Set before the map opens, so the camera starts at this location instead of the fallback.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(41.8268, -71.4025));
        openNearby(true);
        GoogleMap map = map();
        assertEquals(41.8268, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-71.4025, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());

        // the user moves the map to Boston, opens the list and comes back: the map stays in Boston
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.3584, -71.0598), 13));
        nearby.getView().findViewById(R.id.list).performClick();
        device.waitForScreen(Activity_ContactList.class, 20).finish();
        assertTrue(device.waitFor(() -> device.top() == main, 20));
        // A never-true condition waits the full limit of 2, so any late camera move after
        // returning would happen before the check.
        device.waitFor(() -> false, 2);
        assertEquals(42.3584, map.getCameraPosition().target.latitude, 1e-9);
    }
}
