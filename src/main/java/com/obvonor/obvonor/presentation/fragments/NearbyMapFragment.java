/*
 * Shows a map of nearby contacts whose visible bounds drive a member search, with each contact
 * location drawn as a marker. onCreate gathers the repository and image loader, registers for
 * permission results and either starts loading the map or asks for fine location with request code
 * 100, whose grant later starts the map. Once onMapReady runs, every camera stop fetches members
 * inside the visible rectangle, replaces the contact list and redraws every marker while a
 * progress bar stands in for the count text. Organisation details, loaded once the view exists,
 * set the bottom bar colour, the pin icon and the activity title. The search box geocodes a query
 * to move the camera, and the filter screen's OK result triggers a fresh fetch.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.form.model.Address2;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.components.location.LocationFragment;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.activities.Activity_ContactList;
import com.obvonor.obvonor.presentation.activities.Activity_Profile;
import com.obvonor.obvonor.presentation.activities.Activity_Search;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.garlero.permissions.Permission;
import com.garlero.permissions.PermissionManager;
import com.garlero.utils.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Map fragment that also receives location-provider callbacks and permission results, so its
 * fields are shared between lifecycle methods, map listeners and those asynchronous callbacks.
 */
public class NearbyMapFragment extends SupportMapFragment
        implements LocationFragment.Callbacks, OnMapReadyCallback, PermissionManager.PermissionListener {
    /**
     * Serves both as the FragmentManager tag used to find an existing instance and as the logging
     * tag raised to verbose below.
     */
    private static final String TAG = NearbyMapFragment.class.getSimpleName();

    private UserSessionManager contactRepository;

    private LinearLayout layout;
    private TextView countView;
    private ProgressBar progressBar;

    /**
     * Created in onCreate with this fragment as its callback target, and later handed to the map
     * as its location source.
     */
    private LocationFragment locationProvider;
    /**
     * Singleton manager; results arrive through onPermissionGranted and onPermissionDenied keyed
     * by the request codes used here.
     */
    private final PermissionManager permissionManager = PermissionManager.getInstance();
    private final Permission locationPermission =
            permissionManager.getPermission(Manifest.permission.ACCESS_FINE_LOCATION);


    /**
     * Stays null until onMapReady delivers a map, so every method that touches it checks first or
     * relies on running after that point.
     */
    private GoogleMap googleMap;

    /**
     * Replaced wholesale by each fetch result; onResume treats an empty list as a sign that
     * nothing has been fetched yet.
     */
    private List<Event> contacts = null;
    /**
     * Copied from the result's page size in handleContacts and shown as the second number in the
     * count text.
     */
    private int totalContacts = 0;
    /**
     * Counts contacts whose location list is non-null, not markers, so a contact with three
     * addresses adds one.
     */
    private int shownContacts = 0;
    /**
     * Becomes true only after the camera has animated to a real location fix, which stops later
     * callbacks from recentering again.
     */
    private boolean cameraCentered = false;

    private ImageLoader markerIconLoader;
    /**
     * While null, markers fall back to the map's default pin.
     */
    private BitmapDescriptor pinIcon = null;
    /**
     * Filled from the organisation details; until then updateTitle uses the default title string.
     */
    private String title = null;

    static {
        // Runs once when the class loads, so all instances log at verbose level under this tag.
        Logger.tagLevels.put(TAG, Logger.verboseLevel);
    }


    public NearbyMapFragment() {
        // Required empty public constructor
    }

    /**
     * Entry point for hosting activities; delegates to getOrCreate so a retained instance is
     * reused instead of stacking a second one.
     */
    public static <A extends AppCompatActivity> NearbyMapFragment show(@NonNull A activity, int containerId) {
        return getOrCreate(activity.getSupportFragmentManager(), containerId);
    }

    /**
     * Looks the fragment up by TAG first and only adds a new one into the container when none
     * exists; commit is scheduled, so a new fragment is returned before it is attached.
     */
    private static NearbyMapFragment getOrCreate(@NonNull FragmentManager fm, int containerId) {
        NearbyMapFragment fragment = (NearbyMapFragment) fm.findFragmentByTag(TAG);

        // If the Fragment is non-null, then it is currently being retained across a configuration change.
        if (fragment == null) {
            fragment = new NearbyMapFragment();

            fm.beginTransaction()
                    .replace(containerId, fragment, TAG)
                    .commit();
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        Logger.debug(TAG, "savedInstanceState = [ " + savedInstanceState + " ] \n");

        // Both services come from the application singleton and are needed before loadSummary and
        // handleForm run.
        contactRepository = MyApplication.getInstance().getUserSessionManager();
        markerIconLoader = MyApplication.getInstance().getImageLoader();

        // Resets state so a recreated instance starts with no camera centering, zero counts, no
        // map and an empty list that onResume will treat as not yet fetched.
        cameraCentered = false;
        shownContacts = 0;
        totalContacts = 0;
        googleMap = null;
        contacts = new ArrayList<>();


        // Without this call onCreateOptionsMenu is never invoked and the search and filter items
        // would not appear.
        setHasOptionsMenu(true);//This will ensure you get the menu

        permissionManager.addListener(this);
        // The provider reports back through onConnected and the other Callbacks methods
        // implemented below.
        locationProvider = LocationFragment.newInstance(this, 5 * 1000, 1000);
        locationProvider.setCallbacks(this);

        // The map is only requested once permission exists; otherwise request code 100 makes
        // onPermissionGranted call getMapAsync later.
        if (locationPermission.isGranted()) {
            getMapAsync(this);//init the map
        } else {
            permissionManager.requestPermission(locationPermission, 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        Logger.debug(TAG, "inflater = [ " + inflater + " ] \n" +
                "container = [ " + container + " ] \n" +
                "savedInstanceState = [ " + savedInstanceState + " ] \n");
        // The superclass view is the map itself; it is wrapped into this fragment's own layout so
        // the count bar and buttons sit around it.
        View superView = super.onCreateView(inflater, container, savedInstanceState);

        layout = (LinearLayout) inflater.inflate(R.layout.layout_map, container, false);
        countView = layout.findViewById(R.id.count);
        progressBar = layout.findViewById(R.id.contacts_progress_bar);
        FrameLayout map_container = layout.findViewById(R.id.map_container);
        map_container.addView(superView);

        // The custom navigation button replaces the map's built-in my-location button, which
        // onMapReady turns off.
        ImageButton imgbtnNavigation = layout.findViewById(R.id.imgbtnNavigation);
        imgbtnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMapToUsersCurrentLocation();
            }
        });

        Button list = layout.findViewById(R.id.list);
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No map (location permission denied), no region to list.
                if (googleMap == null) return;
                // The bounds are passed as south, north, west, east latitude and longitude, the
                // order Activity_ContactList.start takes them in.
                VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
                Activity_ContactList.start(
                        getActivity(),
                        visibleRegion.latLngBounds.southwest.latitude,
                        visibleRegion.latLngBounds.northeast.latitude,
                        visibleRegion.latLngBounds.southwest.longitude,
                        visibleRegion.latLngBounds.northeast.longitude
                );
            }
        });

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        Logger.debug(TAG, "view = [ " + view + " ] \n" +
                "savedInstanceState = [ " + savedInstanceState + " ] \n");

        // Starts the asynchronous organisation-details load as soon as the views exist, because
        // handleForm writes into this layout.
        loadSummary();
        updateShownContactsCount();
        // The count text is shown instead of the spinner until a contact fetch subscribes and
        // swaps them.
        progressBar.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        updateTitle();


        // Fetches on resume only when the map is ready and nothing has been loaded, for example
        // when the fragment returns after an earlier fetch produced an empty list.
        if (googleMap != null && contacts.isEmpty()) {
            requestContactsFromVisibleRegion();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Logger.debug(TAG, "onCreateOptionsMenu");

        // The inflated menu provides the search item with a SearchView action view and the filter
        // item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_evertruemapfragment, menu);

        //Attach a listener to the EditText in the SearchView
        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The hint matches goToSearchLocation, which treats numeric queries as postal codes and
        // other text as place names.
        searchView.setQueryHint("City or Zip");
        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(new SearchQueryListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case R.id.filter:
                // Request code 9992 is matched in onActivityResult to refresh contacts once the
                // filter screen returns OK.
                Activity_Search.start(getActivity(), this, 9992);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_up, R.anim.stay_still);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        Logger.debug(TAG, "requestCode = [ " + requestCode + " ] \n" +
                "resultCode = [ " + resultCode + " ] \n" +
                "data = [ " + data + " ] \n");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9992:
                // Any other result code leaves the map and count untouched; on OK the contacts are
                // refetched for the current bounds with the spinner showing.
                if (resultCode == Activity.RESULT_OK) {
                    requestContactsFromVisibleRegion();
                    countView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult");
        Logger.debug(TAG, "requestCode = [ " + requestCode + " ] \n" +
                "permissions = [ " + Arrays.toString(permissions) + " ] \n" +
                "grantResults = [ " + Arrays.toString(grantResults) + " ] \n");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the manager, which calls back onPermissionGranted or
        // onPermissionDenied with the same request code.
        permissionManager.dispatchRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Pairs with addListener in onCreate so the shared manager stops calling back a destroyed
        // fragment.
        permissionManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Geocodes submitted text and hides the keyboard; typing alone does nothing.
     */
    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Logger.debug(TAG, "onQueryTextSubmit");
            Logger.debug(TAG, "query = [ " + query + " ] \n");
            goToSearchLocation(query);
            // The keyboard is closed using this fragment's layout window token so the map is
            // visible after the camera moves.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            return false;
        }
    }

    /**
     * Subscribes once to the organisation details and hops to the main thread, because handleForm
     * changes views and the title.
     */
    private void loadSummary() {
        contactRepository.loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FormElement formElement) {
                        // The details can answer after the user left the screen; a detached
                        // fragment has no resources or activity to apply them to.
                        if (isAdded()) handleForm(formElement);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // errors are ignored
                    }
                });
    }

    /**
     * Applies organisation branding: bottom bar colour, marker icon and title, all using the
     * fragment's activity and resources.
     */
    private void handleForm(@NonNull FormElement orgDetails) {
        LinearLayout linlayBottomActionBar = layout.findViewById(R.id.linlayBottomActionBar);
        linlayBottomActionBar.setBackgroundColor(orgDetails.getColor());

        // The returned descriptor is used right away, and the callback may replace it later, after
        // which markers are redrawn with the new icon.
        pinIcon = markerIconLoader.loadMarkerIcon(getActivity(), orgDetails.getLabel(), R.drawable.generic_pushpin,
                new ImageLoader.MarkerCallback() {
                    @Override
                    public void onMarkerReady(BitmapDescriptor markerIcon) {
                        pinIcon = markerIcon;
                        // The download can finish after the user left the screen.
                        Activity activity = getActivity();
                        if (googleMap != null) {
                            // Redraws only when markers exist; the work is posted to the UI thread
                            // because map calls must run on the main thread.
                            if (shownContacts > 0 && activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMarkers();
                                    }
                                });
                            }
                        }
                    }
                });

        // The title string is formatted with the organisation kind and applied immediately if the
        // fragment is still attached.
        title = getString(R.string.title_fragment_nearby, orgDetails.getKind());
        if (isAdded()) updateTitle();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.debug(TAG, "onMapReady");
        Logger.debug(TAG, "googleMap = [ " + googleMap + " ] \n");
        // Stored before configuration so every other method can use the map from here on.
        this.googleMap = googleMap;

        if (this.googleMap != null) {
            final UiSettings uiSettings = this.googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            // Disabled because the layout's navigation button calls moveMapToUsersCurrentLocation
            // instead.
            uiSettings.setMyLocationButtonEnabled(false);//I'm using my own button

            // Clears any markers from a previous map session before listeners are attached.
            this.googleMap.clear();
            this.googleMap.setBuildingsEnabled(true);
            this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The tag is the Event set on each marker in addEachAddressToMap, so the info
                    // window opens that contact's profile.
                    Event contact = (Event) marker.getTag();
                    Activity_Profile.start(getActivity(), contact.getId());
                }
            });

            this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    // Returning true consumes the click, which stops the map's default camera
                    // move, so tapping a marker does not trigger another fetch through the idle
                    // listener.
                    return true;
                }
            });

            // Every camera stop, including programmatic moves from search or centering, fetches
            // contacts for the new bounds.
            this.googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    requestContactsFromVisibleRegion();
                }
            });

            // The map reads location from the provider rather than its own source.
            this.googleMap.setLocationSource(locationProvider);
            if (locationPermission.isGranted()) {
                this.googleMap.setMyLocationEnabled(true);
            } else {
                // Request code 101 makes onPermissionGranted enable the my-location layer on this
                // already ready map.
                permissionManager.requestPermission(locationPermission, 101);
            }

            // The location fix may already be known here; otherwise onConnected or
            // onPermissionGranted centers the camera later.
            if (!cameraCentered) {
                moveMapToUsersCurrentLocation();
            }

            // Loads contacts for the initial bounds even before any camera movement ends.
            requestContactsFromVisibleRegion();
        } else {
            //show the generic 'update maps' dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.Update_Maps)
                    .setMessage(R.string.Must_Update_Maps)
                    .setPositiveButton(R.string.Update_Maps, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the store page for the maps app and then closes the hosting
                            // activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                            getActivity().finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull Permission permission) {
        Logger.debug(TAG, "onPermissionsGranted");
        Logger.debug(TAG, "requestCode = [ " + requestCode + " ] \n" +
                "permission = [ " + permission + " ] \n");
        // Code 100 came from onCreate, before any map existed, so it starts loading one; code 101
        // came from onMapReady, so the map is already set.
        switch (requestCode) {
            case 100:
                getMapAsync(this);
                break;
            case 101:
                googleMap.setMyLocationEnabled(true);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull Permission permission) {
        Logger.debug(TAG, "onPermissionsDenied");
        Logger.debug(TAG, "requestCode = [ " + requestCode + " ] \n" +
                "permission = [ " + permission + " ] \n");
        // Both request codes lead to the same settings dialog, whether the map was never created
        // or only the location layer is missing.
        switch (requestCode) {
            case 100:
                //They didn't keep the permission even though asked to
                //Go to settings and show an explanation
                showLocationSettingsDialog();
                break;
            case 101:
                showLocationSettingsDialog();
                break;
        }
    }

    /**
     * Writes shown and total counts into the formatted string, for example 3 and 100 give the
     * Showing_Out_Of text filled with those two numbers.
     */
    private void updateShownContactsCount() {
        Logger.debug(TAG, "updateShownContactsCount");
        // Skipped while the fragment is not visible, so the text can lag until the next
        // refreshMarkers call.
        if (isVisible()) {
            countView.setText(String.format(getString(R.string.Showing_Out_Of), shownContacts, totalContacts));
        }
    }

    /**
     * A connected provider may now have a fix, so the camera is centered unless a real fix already
     * did so.
     */
    @Override
    public void onConnected() {
        Logger.debug(TAG, "onConnected");
        if (!cameraCentered) moveMapToUsersCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn(TAG, "onConnectionSuspended");
        Logger.warn(TAG, "cause = [ " + cause + " ] \n");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult, boolean resolvingError) {
        Logger.debug(TAG, "onConnectionFailed");
        Logger.debug(TAG, "connectionResult = [ " + connectionResult + " ] \n" +
                "resolvingError = [ " + resolvingError + " ] \n");
    }

    @Override
    public void onPlayServicesUnavailable() {
        Logger.error(TAG, "onGoogleServicesUnavailable");
    }

    /**
     * The one-argument overloads carry no request code and are handled without checking which
     * request they answer.
     */
    @Override
    public void onPermissionDenied(Permission permission) {
        Logger.debug(TAG, "onPermissionDenied");

        showLocationSettingsDialog();
    }

    @Override
    public void onPermissionGranted(Permission permission) {
        Logger.debug(TAG, "onPermissionGranted");

        // Centers on the user once permission arrives, unless a real fix has already centered the
        // camera.
        if (!cameraCentered) {
            moveMapToUsersCurrentLocation();
        }
    }

    /**
     * Casts the host to AppCompatActivity; an empty or null title falls back to the default title
     * resource.
     */
    private void updateTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(!TextUtils.isEmpty(title)) {
            activity.setTitle(title);
        } else {
            activity.setTitle(R.string.title_fragment_nearby_default);
        }
    }

    /**
     * Does nothing without a map; with no last fix it jumps to fixed coordinates, otherwise it
     * animates to the fix at zoom 13.
     */
    private void moveMapToUsersCurrentLocation() {
        Logger.debug(TAG, "moveMapToUsersCurrentLocation");

        if (googleMap != null) {
            Location myLoc = locationProvider.getLastLocation();

            if (myLoc == null) {
                //if myloc is still null, select boston by default
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.3584, -71.0598), 13));
            } else {
                LatLng latLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        13);
                // A 100 millisecond animation with no callback; the idle listener fetches contacts
                // once it ends.
                googleMap.animateCamera(update, 100, null);
                // cameraCentered is set only for a real fix. The fallback view leaves it false, so
                // a later onConnected or onPermissionGranted still recenters on the user.
                cameraCentered = true;
            }
        }
    }


    /**
     * Reads the four corners of the visible rectangle and asks the repository for members inside
     * it, so it needs a non-null map.
     */
    private void requestContactsFromVisibleRegion() {
        Logger.debug(TAG, "requestContactsFromVisibleRegion");

        final VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
        final double EAST = visibleRegion.latLngBounds.northeast.longitude;
        final double NORTH = visibleRegion.latLngBounds.northeast.latitude;
        final double WEST = visibleRegion.latLngBounds.southwest.longitude;
        final double SOUTH = visibleRegion.latLngBounds.southwest.latitude;

        // Arguments go south, west, north, east, then the two numeric query values; results are
        // observed on the main thread because they update views.
        contactRepository.loadMembersNearby(SOUTH, WEST, NORTH, EAST, 0, 100)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PagedResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The spinner replaces the count text as soon as the request is
                        // subscribed.
                        countView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(PagedResult result) {
                        handleContacts(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the old contacts and markers stay, and only the count text
                        // comes back.
                        Logger.error(TAG, error.toString(), error);
                        countView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Replaces the stored list with the new items and redraws, so markers from earlier bounds
     * disappear even if the new list is empty.
     */
    private void handleContacts(@NonNull PagedResult result) {
        totalContacts = result.getPageSize();
        contacts = result.getItems();

        refreshMarkers();

        countView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clearing removes every marker before redrawing the current list, which keeps the map in step
     * with contacts.
     */
    private void refreshMarkers() {
        if (googleMap == null) {
            Logger.debug(TAG, "addAllContactsToMap: m_googleMap is null");
        } else {
            googleMap.clear();
            shownContacts = 0;

            addEachAddressToMap(contacts);
            updateShownContactsCount();
        }
    }

    /**
     * A contact with a null location list is skipped; one with two addresses adds one to
     * shownContacts and up to two markers, since addresses without a LatLng are passed over.
     */
    private void addEachAddressToMap(@NonNull Iterable<Event> contacts) {
        Logger.debug(TAG, "addEachAddressToMap");

        shownContacts = 0;
        for (Event contact : contacts) {
            List<Address2> addresses = contact.getLocations();
            if (addresses != null) {
                shownContacts++;
                for (Address2 address : addresses) {

                    LatLng latlng = address.getLatLng();
                    if (latlng != null) {

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions
                                .title(contact.getGivenName() + " " + contact.getFamilyName())
                                .position(latlng)
                                .snippet(String.valueOf(contact.getYearClass()));

                        if (pinIcon != null) {
                            markerOptions.icon(pinIcon);
                        }

                        Marker m = googleMap.addMarker(markerOptions);
                        // The tag lets the info window listener find the Event behind a marker.
                        m.setTag(contact);
                    }
                }
            }
        }
    }

    /**
     * Geocodes the query and moves the camera to the first match at zoom 13; an I/O failure is
     * only logged and the camera stays put.
     */
    public void goToSearchLocation(@NonNull String query) {
        Logger.debug(TAG, "goToSearchLocation");
        Logger.debug(TAG, "query = [ " + query + " ] \n");
        Geocoder gc = new Geocoder(getActivity());
        try {
            List<Address> adresses;
            // A numeric query like 12345 asks for one result and a place name asks for up to five,
            // though only the first is ever used.
            if (isNumeric(query)) {//could be a Zip code
                adresses = gc.getFromLocationName(query, 1);
            } else {//could be a City, State code
                adresses = gc.getFromLocationName(query, 5);
            }

            // Without a map (location permission denied) there is no camera to move.
            if (adresses != null && !adresses.isEmpty() && googleMap != null) {
                Address position = adresses.get(0);//Just get the top result

                LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            }
        } catch (IOException ex) {
            Logger.error(TAG, ex.toString(), ex);
        }
    }

    /**
     * Treats only text that parses as an int as numeric; null, "12.5" or "99999999999" throw
     * NumberFormatException and return false.
     */
    private boolean isNumeric(@Nullable String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs an attached activity, otherwise no dialog appears; the positive button opens the
     * system location settings and cancel just dismisses.
     */
    private void showLocationSettingsDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.Location_Turned_Off)
                    .setMessage(R.string.Turn_Location_On_Message)
                    .setPositiveButton(
                            R.string.Go_To_Settings,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivity(viewIntent);
                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
