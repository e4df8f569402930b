/*
 * Wraps a fused-location GoogleApiClient in a retained, view-less fragment that serves as a Maps
 * LocationSource and forwards client, permission and Play services events to an optional Callbacks
 * object. newInstance attaches it under TAG to a host fragment's child manager, or returns the one
 * already there; onCreate reads the update intervals from its arguments and builds the client.
 * onStart connects and onStop removes updates and disconnects; updates run only while fine
 * location is granted, the client is connected and a listener is active. resolvingError marks a
 * pending resolution or error dialog and stops onStart from reconnecting until cleared.
 */
package com.obvonor.obvonor.components.location;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.garlero.utils.exceptions.ImpossibleStateException;
import com.garlero.utils.logging.Logger;
import com.garlero.permissions.Permission;
import com.garlero.permissions.PermissionManager;

import java.util.Arrays;

public class LocationFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource,
        PermissionManager.PermissionListener {

    /**
     * Also the fragment manager tag, which attachFragment uses to find an already attached
     * instance.
     */
    private static final String TAG = LocationFragment.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.verboseLevel);
    }

    /**
     * Both argument keys are required: onCreate throws ImpossibleStateException if either is
     * missing, so instances must come from newInstance.
     */
    private static final String ARGS_UPDATE_INTERVAL = "ARGS_UPDATE_INTERVAL";

    private static final String ARGS_FASTEST_UPDATE_INTERVAL = "ARGS_FASTEST_UPDATE_INTERVAL";

    /**
     * If a fragment is already attached under TAG it is returned as is and these intervals are
     * ignored; e.g. a second call with 5000 and 1000 keeps the first call's values.
     */
    public static <A extends Fragment> LocationFragment newInstance(A fragment, long updateInterval,
        long fastestUpdateInterval) {
        return attachFragment(fragment.getChildFragmentManager(), updateInterval, fastestUpdateInterval);
    }

    /**
     * Used both as the error dialog's request code and as the permission request code;
     * onActivityResult does not act on it.
     */
    private static final int REQUEST_APP_SETTINGS_CHANGED = 99;

    /**
     * Request code for the resolution activity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    private final PermissionManager permissionManager = PermissionManager.getInstance();

    /**
     * Checked before each fused call that reads location, since those calls need fine location
     * granted.
     */
    private final Permission finePermission = permissionManager.getPermission(
            Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * Stays null when Play services is unavailable, which is why onStart, onStop and the location
     * methods check it first.
     */
    private GoogleApiClient googleApiClient;

    private Callbacks callbacks;

    private OnLocationChangedListener locationChangedListener;

    private long updateInterval;

    private long fastestUpdateInterval;

    /**
     * True from the start of a resolution or error dialog until onActivityResult for
     * REQUEST_RESOLVE_ERROR or the dialog's cancel clears it.
     */
    private boolean resolvingError;

    /**
     * Fields get empty defaults here; the intervals are only set from the arguments in onCreate,
     * so they read 0 until then.
     */
    public LocationFragment() {
        super();
        googleApiClient = null;
        callbacks = null;
        locationChangedListener = null;
        resolvingError = false;
        updateInterval = 0L;
        fastestUpdateInterval = 0L;
    }

    /**
     * commit() only schedules the add, so the fragment is returned before its onCreate has run.
     */
    private static LocationFragment attachFragment(@NonNull final FragmentManager fragmentManager,
        final long updateInterval, final long fastestUpdateInterval) {
        LocationFragment fragment = (LocationFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            Bundle arguments = new Bundle();
            arguments.putLong(ARGS_UPDATE_INTERVAL, updateInterval);
            arguments.putLong(ARGS_FASTEST_UPDATE_INTERVAL, fastestUpdateInterval);
            fragment = new LocationFragment();
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    /**
     * Null is allowed; each callback call checks it. Callbacks set after onCreate miss
     * onPlayServicesUnavailable, which is sent only from there.
     */
    public void setCallbacks(@Nullable Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // As a retained instance, the fragment and its client survive configuration changes and
        // onCreate is not run again, so the client is built once per instance.
        setRetainInstance(true);
        // Registered here and removed in onDestroy, so permission results reach this fragment for
        // its whole life.
        permissionManager.addListener(this);
        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new ImpossibleStateException();
        }
        if (!(arguments.containsKey(ARGS_UPDATE_INTERVAL) && arguments
                .containsKey(ARGS_FASTEST_UPDATE_INTERVAL))) {
            throw new ImpossibleStateException();
        }
        updateInterval = arguments.getLong(ARGS_UPDATE_INTERVAL);
        fastestUpdateInterval = arguments.getLong(ARGS_FASTEST_UPDATE_INTERVAL);
        // Building needs getActivity(), which is set by the time onCreate runs.
        buildGoogleApiClient();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // Skipped while a resolution is pending, so the client is not reconnected while the user
        // is resolving the error.
        if (!resolvingError) {
            if (googleApiClient != null) {
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_RESOLVE_ERROR == requestCode) {
            // Cleared whatever the result; only RESULT_OK reconnects at once, and a cancelled
            // resolution waits for the next onStart.
            resolvingError = false;
            if (Activity.RESULT_OK == resultCode) {
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult");
        Logger.debug(TAG, "requestCode = [ " + requestCode + " ] \n" +
            "permissions = [ " + Arrays.toString(permissions) + " ] \n" +
            "grantResults = [ " + Arrays.toString(grantResults) + " ] \n");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to the PermissionManager; this fragment is one of its listeners, with
        // onPermissionGranted and onPermissionDenied as the listener methods.
        permissionManager.dispatchRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        if (googleApiClient != null) {
            // Updates are removed only while connected, because the fused API needs a connected
            // client; the client is then disconnected, and onStart connects it again.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so the manager keeps no reference to the destroyed fragment.
        permissionManager.removeListener(this);
    }

    @Override
    public void onConnected(@Nullable final Bundle connectionHint) {
        Logger.verbose(TAG, "onConnected");
        if (googleApiClient != null) {
            // Updates the map's layer asked for before this connection (or before onStop) start now.
            if (locationChangedListener != null) {
                requestLocationUpdates();
            }
            if (callbacks != null) {
                callbacks.onConnected();
            }
        }
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        Logger.debug(TAG, "onConnectionSuspended");
        if (callbacks != null) {
            callbacks.onConnectionSuspended(cause);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        Logger.error(TAG, "onConnectionFailed");
        Logger.error(TAG, "connectionResult = [ " + connectionResult.getErrorCode() + " ]");
        Logger.error(TAG, "connectionResult = [ " + connectionResult.getErrorMessage() + " ]");
        // A failure while a resolution is already pending is only reported, with no new resolution
        // started.
        if (resolvingError) {
            if (callbacks != null) {
                callbacks.onConnectionFailed(connectionResult, resolvingError);
            }
        } else {
            if (connectionResult.hasResolution()) {
                try {
                    // Set before starting the activity so onStart does not reconnect meanwhile; if
                    // sending fails the client reconnects at once with the flag still true.
                    resolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(TAG, e.toString(), e);
                    googleApiClient.connect();
                }
            } else {
                // Errors without a resolution get the Play services error dialog; cancelling it
                // clears resolvingError, and the flag is set even when no dialog is returned.
                Dialog errorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(getActivity(), connectionResult.getErrorCode(),
                            REQUEST_APP_SETTINGS_CHANGED, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resolvingError = false;
                        }
                    });
                if (errorDialog != null) {
                    errorDialog.show();
                }
                resolvingError = true;
            }
            // Callbacks see the flag after the branch above has updated it.
            if (callbacks != null) {
                callbacks.onConnectionFailed(connectionResult, resolvingError);
            }
        }
    }

    @Override
    public void onLocationChanged(@NonNull final Location location) {
        // Fixes are dropped while no map layer is active.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
        }
    }

    @Override
    public void activate(@NonNull final OnLocationChangedListener listener) {
        // The listener is kept for onLocationChanged. Updates start only if fine location is
        // already granted; otherwise a permission request is made instead. Until the client is
        // connected, onConnected starts them.
        locationChangedListener = listener;
        ensureLocationUpdates();
    }

    @Override
    public void deactivate() {
        // The layer is off: onConnected starts no updates for it. Updates exist only while the
        // client is connected (onStop removes them before disconnecting).
        locationChangedListener = null;
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, LocationFragment.this);
        }
    }

    /**
     * Granting does not start updates here; they start at the next activate call or onConnected.
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull Permission permission) {
        if (callbacks != null) {
            callbacks.onPermissionGranted(permission);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull Permission permission) {
        if (callbacks != null) {
            callbacks.onPermissionDenied(permission);
        }
    }

    /**
     * Without fine location this only requests it and returns null, without waiting for the
     * answer; callers can try again after onPermissionGranted. With it, the result is null unless
     * the client is connected and has a fix.
     */
    @Nullable
    public Location getLastLocation() {
        Location location = null;
        if (!finePermission.isGranted()) {
            permissionManager.requestPermission(finePermission, REQUEST_APP_SETTINGS_CHANGED);
        } else {
            location = fetchLastLocation();
        }
        return location;
    }

    @Nullable
    private Location fetchLastLocation() {
        Location location = null;
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                if (finePermission.isGranted()) {
                    location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                }
            }
        }
        return location;
    }

    /**
     * Either asks for permission or requests updates, never both; the permission result does not
     * call back into here.
     */
    private void ensureLocationUpdates() {
        if (!finePermission.isGranted()) {
            permissionManager.requestPermission(finePermission, REQUEST_APP_SETTINGS_CHANGED);
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * The check is repeated because the fused API throws SecurityException without the permission,
     * and IllegalStateException without a connected client.
     * Example: updateInterval 10000 and fastestUpdateInterval 5000 ask for a fix about every 10 s
     * and accept none more often than every 5 s.
     */
    private void requestLocationUpdates() {
        if (finePermission.isGranted() && googleApiClient != null && googleApiClient.isConnected()) {
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setInterval(updateInterval);
            request.setFastestInterval(fastestUpdateInterval);
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(googleApiClient, request, LocationFragment.this);
        }
    }

    private void buildGoogleApiClient() {
        // clear the client in case it's initialized
        googleApiClient = null;
        // If unavailable the client stays null, so onStart never connects and no updates or last
        // location are possible.
        if (isPlayServicesAvailable(getActivity())) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        } else {
            Logger.error(TAG, "Google Play services unavailable.");
            if (callbacks != null) {
                callbacks.onPlayServicesUnavailable();
            }
        }
    }

    private boolean isPlayServicesAvailable(Context context) {
        boolean availability = false;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including ones the user could fix, counts as unavailable
        // and no resolution is offered.
        if (resultCode == ConnectionResult.SUCCESS) {
            Logger.debug(TAG, "Google Play services is available.");
            availability = true;
        } else {
            Logger.error(TAG, "Google Play services is unavailable.");
            availability = false;
        }

        return availability;
    }

    /**
     * The first three mirror the GoogleApiClient callbacks; onConnectionFailed also says whether a
     * resolution is pending.
     */
    public interface Callbacks {
        void onConnected();
        void onConnectionSuspended(int cause);
        void onConnectionFailed(@NonNull ConnectionResult result, boolean resolvingError);
        void onPermissionGranted(@NonNull final Permission permission);
        /**
         * Sent only from onCreate when Play services is unavailable.
         */
        void onPlayServicesUnavailable();
        void onPermissionDenied(@NonNull Permission permission);
    }
}
