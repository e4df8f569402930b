package com.garlero.permissions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;
import android.util.SparseArray;

import com.garlero.utils.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. It holds each registered permission keyed by name and passes request
 * results to per-request callbacks and to listeners.
 */
public final class PermissionManager {

    private static final String tag = PermissionManager.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.verboseLevel);
    }

    /**
     * Permissions map to hold the state of all the permissions this app uses.
     *
     * Maps from name of permission to its state
     */
    private final Map<String, Permission> permissionsByName = new HashMap<>(5);

    private List<PermissionListener> listeners = new ArrayList<>(3);

    private List<BatchPermissionListener> batchListeners = new ArrayList<>(3);

    /**
     * Keyed by request code and read in dispatchRequestResult.
     */
    private final SparseArray<PermissionCallback> callbacksByRequestCode = new SparseArray<>();

    /**
     * Enables the debug-build checks in addPermission.
     */
    private boolean testForCorrectness = true;

    private static PermissionManager instance = null;

    private Context context;

    private PermissionManager(Context context) {
        // Keeps the application context so the singleton never holds an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance unchanged.
     */
    public static PermissionManager init(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }

        return instance;
    }

    /**
     * Throws until init has run once.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            throw new PermissionException("RSPermissions has not been correctly initialized. You MUST called init(context) first.");
        }

        return instance;
    }

    /**
     * @param listener To listen for request results apply one or more listeners that implements {@link com.garlero.permissions.PermissionManager.PermissionListener}
     */
    public void addListener(PermissionListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove the {@link com.garlero.permissions.PermissionManager.PermissionListener} added by {@link #addListener(PermissionListener)}
     */
    public void removeListener(PermissionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Add a {@link Permission} to the map of permissions. The map is used to keep track of the
     * permissions state (granted or not) along the lifetime of the app. Keep in mind that the {@link PermissionManager}
     * is a singleton, therefore you have no guarantees concerning to a single activity or fragment. NOBODY KNOWS who
     * called what permission.
     * <p/>
     * If the app already holds the permission, its state is set to granted.
     * <p/>
     * If testForCorrectness && app debuggable flag:
     * - checks whether the permission IS dangerous, i.e. whether it needs requesting at all.
     * - checks whether a permission that it is being asked for is in fact in the Manifest.
     * <p/>
     * The exception throwing is to help you debug your app better.
     *
     * @param permission - the Permission object to add to the permissions set.
     *
     * @see #requestPermission(Permission, int)
     * @see #needsRequesting(Permission)
     * @see #hasPermission(String)
     * @see #needsRequestingByName(String)
     */
    public void addPermission(Permission permission) {
        Logger.debug(tag, "addPermission");
        Logger.debug(tag, "permission = [ " + permission + " ] \n");

        // A null permission or name is rejected before the name is used for any lookup.
        if (permission == null || permission.getName() == null) {
            throw new PermissionException("Permission can not be null and must have a name");
        }

        // Runs only on debuggable builds with testForCorrectness set. Otherwise the permission is
        // recorded without these checks.
        if (testForCorrectness
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                // Check if we are asking permission for something wrong (e.g. asking for just "Access network" )
                if (!this.needsRequesting(permission)) {
                    Logger.error(tag, "Permission [ " + permission.getName() + " ] does NOT require requesting");
                    Logger.error(tag, "Do not add it to the Permissions Manager.");
                    Logger.debug(tag, "You can turn off this warning by calling setTestForCorrectness(false)");

                    throw new PermissionException("This is a helper exception thrown by RSPermissions for your convenience : " +
                            "Permission [ " + permission.getName() + " ] does NOT require requesting.  Do not add it to " +
                            "the Permissions Manager.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(tag, e.toString(), e);
            }

            // Check that the permission is declared in the manifest
            if (!isInManifest(context, permission.getName())) {
                Logger.error(tag, "Permission [ " + permission.getName() + " ] is not in the manifest.");
                Logger.debug(tag, "You can turn off this warning by calling setTestForCorrectness(false)");

                throw new PermissionException("This is a helper exception thrown by RSPermissions for your convenience : " +
                        "Permission [ " + permission.getName() + " ] was added to the Permissions Manager but is not in "
                        + "the Manifest.");
            }
        }

        // Check if we've already granted permission to this app.
        if (this.hasPermission(permission.getName())) {
            permission.setState(2);
        }

        // Adding the same name again replaces the earlier object.
        permissionsByName.put(permission.getName(), permission);
    }

    /**
     * Use this method to retrieve the permission for permissionName from the Permissions Manager
     *
     * @return the Permission who's name is permissionName or null if not found.
     */
    public Permission getPermission(String permissionName) {
        Logger.debug(tag, "getPermission");
        Logger.debug(tag, "permissionName = [ " + permissionName + " ] \n");

        // Null for unregistered names. The request activity treats null as cancel.
        Permission permission = permissionsByName.get(permissionName);
        if (permission == null) {
            Logger.error(tag, "Permission [" + permissionName + "] was not added to RSPermissions");
        }

        return permission;
    }

    /**
     * @return true if the application context has the permission.
     *
     * @see #hasPermissions(Context, String...)
     */
    public boolean hasPermission(String permission) {
        return hasPermissions(context, permission);
    }

    /**
     * @param context     Context to check permissions
     * @param permissions Permission to be checked.
     * @return Returns true if all permissions are granted to calling context.
     *
     * @see #hasPermission(String)
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean hasPerm = true;

        Logger.debug(tag, "hasPermissions");
        Logger.debug(tag, "context = [ " + context + " ] \n" + "perms = [ " + Arrays.toString(permissions) + " ] \n");

        //check if the application has permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Stops at the first permission that is not granted. An empty list leaves the result
            // true.
            for (String p : permissions) {
                int result = android.support.v4.content.ContextCompat.checkSelfPermission(context, p);

                if (result != PackageManager.PERMISSION_GRANTED) {
                    // These calls use Log directly, so they are written whatever level Logger
                    // holds for this tag.
                    Log.d(tag, "application does NOT have permission");
                    hasPerm = false;
                    break;
                }
            }

            // if an app has permission, a log will be displayed
            if (hasPerm) {
                Log.d(tag, "application DOES have permission");
            }
        } else {
            Log.w(tag, "hasPermissions: API version < M, returning true by default");

            hasPerm = true;
        }

        return hasPerm;
    }

    /**
     * This function will request a runtime permission ( if API version is >= M) or return the permission state as granted if API version < M
     * <p/>
     * Permissions that are not dangerous are granted without asking.
     *
     * @return always true
     */
    public boolean requestPermission(Permission permission, int requestCode) {
        if (permission == null) {
            throw new PermissionException("Permission must not be null.");
        }

        Logger.debug(tag, "requestPermission");
        Logger.debug(tag, "permission = [ " + permission.getName()
                + " ] \n" + "requestCode = [ " + requestCode + " ] \n");

        // Below M the result is dispatched before this method returns. On M and up it arrives
        // later through the request activity.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Logger.debug(tag, "Android version below M, permission is automatically granted");

            permission.setState(2);

            dispatchRequestResult(requestCode, new String[]{permission.getName()}, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            try {
                // For normal permissions always return granted.
                if (!needsRequesting(permission)) {
                    permission.setState(2);

                    dispatchRequestResult(requestCode, new String[]{permission.getName()}, new int[]{PackageManager.PERMISSION_GRANTED});

                    return true;
                }
            } catch (PackageManager.NameNotFoundException exc) {
                Logger.error(tag, exc.toString(), exc);
            }

            // This will start a hidden activity to handle the shouldShowRationale callback
            Activity_HiddenPermissionRequest.start(context, permission.getName(), requestCode);
        }

        // Always true. Callers learn the outcome only through dispatchRequestResult.
        return true;
    }

    public void dispatchRequestResult(int requestCode,
                                      String[] permissions,
                                      int[] grantResults) {
        Logger.debug(tag, "onRequestPermissionResult");
        Logger.debug(tag, "requestCode = [ " + requestCode
                + " ] \n" + "permissions = [ " + Arrays.toString(permissions)
                + " ] \n" + "grantResults = [ " + Arrays.toString(grantResults) + " ] \n");

        // {@Link PermissionCallback}s are specific to a request.
        final PermissionCallback callback = callbacksByRequestCode.get(requestCode);
        // Holds only registered permissions, in input order. Unregistered names never reach the
        // listeners.
        final List<Permission> resultPermissions = new ArrayList<>(5);

        // Call onGranted/onDenied listeners
        if (permissions != null && permissions.length != 0 && grantResults != null && grantResults.length != 0) {
            // grantResults is read at the index of permissions, so both arrays must have the same
            // length.
            for (int i = 0; i < permissions.length; i++) {
                final Permission permission = permissionsByName.get(permissions[i]);

                if (permission != null) {
                    resultPermissions.add(permission);
                    // Any result other than PERMISSION_GRANTED maps to denied (3), which also
                    // replaces a do-not-ask-again state of 4.
                    permission.setState(grantResults[i] == PackageManager.PERMISSION_GRANTED ? 2 : 3);
                }

                if (callback != null) {
                    switch (permission.getState()) {
                        case 2:
                            callback.onGranted();
                            break;
                        case 3:
                            callback.onDenied();
                            break;
                    }
                }
            }
        }

        // Call onPermission(Granted/Denied) global callbacks. A copy is walked, so a listener
        // may remove itself in its callback.
        for (final PermissionListener listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                for (Permission permission : resultPermissions) {
                    if (permission.isGranted()) {
                        listener.onPermissionGranted(requestCode, permission);
                    } else {
                        listener.onPermissionDenied(requestCode, permission);
                    }
                }
            }
        }

        for (final BatchPermissionListener listener : batchListeners) {
            if (listener != null) {
                listener.onPermissionsResult(requestCode, resultPermissions);
            }
        }
    }

    /**
     * Methods for checking whether a permission is dangerous and therefore needs to be requested at runtime.
     *
     * @return true if the permission is dangerous and must be requested
     * @throws PackageManager.NameNotFoundException if the permission passed in doesn't exist
     */
    public boolean needsRequestingByName(String name) throws PackageManager.NameNotFoundException {
        // An unregistered name reaches needsRequesting as null and throws PermissionException.
        return needsRequesting(permissionsByName.get(name));
    }

    public boolean needsRequesting(Permission permission) throws PackageManager.NameNotFoundException {
        if (permission == null) {
            throw new PermissionException("Permission must not be null.");
        }

        Logger.debug(tag, "needsRequesting");
        Logger.debug(tag, "permission = [ " + permission.getName() + " ]");

        PackageManager pm = context.getPackageManager();
        // Throws NameNotFoundException for names the system does not define.
        PermissionInfo pi = pm.getPermissionInfo(permission.getName(), PackageManager.GET_META_DATA);

        // Masks protectionLevel with PROTECTION_DANGEROUS (1). For example, a level of 1 passes,
        // while signature (2) gives 2 & 1 = 0 and returns false.
        if (pi != null && (pi.protectionLevel & PermissionInfo.PROTECTION_DANGEROUS) == PermissionInfo.PROTECTION_DANGEROUS) {
            Logger.debug(tag, "Permission " + permission.getName() + " is protection DANGEROUS and DOES require requesting");

            return true;
        } else {
            Logger.debug(tag, "Permission " + permission.getName() + " is NOT dangerous and does NOT require requesting");

            return false;
        }
    }

    /**
     * Method to check the permissions listed in the manifest.
     */
    public static boolean isInManifest(Context context, String permissionName) {
        boolean rv = false;

        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS is needed for requestedPermissions to be filled. The array is null
            // when the manifest requests nothing.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (pi.requestedPermissions != null) {
                for (String perm : pi.requestedPermissions) {
                    if (perm.equals(permissionName)) {
                        rv = true;
                        break;
                    }
                }
            }
        } catch (Exception exc) {
            // If the package info can't be read, the permission is treated as not in the manifest
            Logger.error(tag, exc.toString(), exc);
        }

        return rv;
    }

    public interface PermissionListener extends android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionGranted(int requestCode,
                                 Permission permission);

        void onPermissionDenied(int requestCode,
                                Permission permission);
    }

    public interface BatchPermissionListener extends android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsResult(int requestCode,
                                 List<Permission> permissions);
    }

    /**
     * Looked up by request code during dispatch. onGranted or onDenied runs once for each
     * permission in the result.
     */
    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }
}
