/*
 * Launched through start with a permission name and request code in its extras, this activity
 * looks the name up in the PermissionManager singleton and picks one of four outcomes in onCreate:
 * mark it do-not-ask-again, show a rationale dialog, mark it denied, or ask the system directly.
 * System answers arrive in onRequestPermissionsResult, which forwards them to
 * PermissionManager.dispatchRequestResult and finishes. The dialog's buttons either ask the system
 * or report a denial without asking. PermissionManager.init must have run before this activity is
 * created.
 */
package com.garlero.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.garlero.utils.logging.Logger;

/**
 * Activity that requests a single runtime permission and shows its rationale when needed.
 * It must be declared in the app's manifest.
 */
public class Activity_HiddenPermissionRequest extends AppCompatActivity {

    /**
     * TAG also prefixes both extra keys below, which keeps them separate from extras other
     * components put on an Intent.
     */
    public static final String TAG = Activity_HiddenPermissionRequest.class.getSimpleName();

    static {
        // With the tag registered at warn level, this class's debug calls are dropped and only its
        // error calls are written.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    static final String extraPermission = TAG + ".EXTRA_PERMISSION";
    static final String extraRequestNumber = TAG +".EXTRA_REQUEST_NUMBER";

    /**
     * A null or empty name is logged and ignored, so no activity starts and no result is ever
     * dispatched for that request code.
     */
    public static void start(Context context, String permission, int requestCode) {
        if (TextUtils.isEmpty(permission)) {
            Logger.error(TAG, "Permission name is empty");

            return;
        }

        Intent intent = new Intent(context, Activity_HiddenPermissionRequest.class);
        intent.putExtra(extraPermission, permission);
        intent.putExtra(extraRequestNumber, requestCode);
        // NEW_TASK is needed because PermissionManager calls this with the application context,
        // which cannot start an activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        String perm = getIntent().getStringExtra(extraPermission);
        // -1 is used when the extra is missing.
        int requestCode = getIntent().getIntExtra(extraRequestNumber, -1);
        // getInstance throws PermissionException if init never ran, and getPermission returns null
        // for names never passed to addPermission.
        Permission permission = PermissionManager.getInstance().getPermission(perm);

        if (permission == null) {
            Logger.error(TAG, "Permission not found. Exiting.");

            setResult(Activity.RESULT_CANCELED);

            finish();

            return;
        }

        // The system returns false both before the first request and after a permanent refusal, so
        // the branches below combine this with the stored state to tell the two cases apart.
        boolean rationale = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, perm);

        // Example: stored state 3 and rationale false means the user refused for good, so the
        // state becomes 4 and the activity finishes. Stored state 0 with rationale false falls
        // through to the final else branch and asks.
        if (!rationale && permission.isDenied()) {
            Logger.debug(TAG, "Setting state to PERMISSION_DO_NOT_ASK_AGAIN");
            permission.setState(4);

            setResult(Activity.RESULT_CANCELED);

            finish();
        } else if (rationale) {
            Logger.debug(TAG, "Permission should Show rationale.");

            if (permission.getRationale() != null) {
                Logger.debug(TAG, "Rationale is declared, showing.");

                // Passing 0 for both button ids selects the platform's default OK and Cancel
                // labels.
                showRationaleAlertDialog(permission, requestCode, 0, 0);
            } else {
                Logger.debug(TAG, "Rationale is NOT declared.");

                // denied
                permission.setState(3);

                setResult(Activity.RESULT_CANCELED);

                finish();
            }
        } else {
            // The user hasn't been asked yet. Ask them.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{perm}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system delivers its answer here after requestPermissions; PermissionManager updates
        // stored states and notifies callbacks and listeners before this activity closes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance().dispatchRequestResult(requestCode, permissions, grantResults);

        finish();
    }

    /**
     * positive and negative are string resource ids, with 0 meaning the default label; the dialog
     * is not cancelable, so only its two buttons can close it.
     */
    private void showRationaleAlertDialog(final Permission permission,
                                          final int requestCode, int positive, int negative
    ) {
        Logger.debug(TAG, "showRationaleAlertDialog");
        Logger.debug(TAG, "permission = [ " + permission
                + " ] \n" + "requestCode = [ " + requestCode + " ] \n" + "positiveButton = [ "
                + positive + " ] \n" + "negativeButton = [ " + negative + " ] \n");

        new AlertDialog.Builder(this)
                .setMessage(permission.getRationale())
                .setCancelable(false)
                .setMessage(permission.getRationale())
                .setTitle(android.R.string.dialog_alert_title)
                .setPositiveButton(positive == 0
                        ? android.R.string.ok
                        : positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same request code is reused, so the system's answer comes
                                // back through onRequestPermissionsResult like a direct request.
                                android.support.v4.app.ActivityCompat.requestPermissions(Activity_HiddenPermissionRequest.this,
                                        new String[]{permission.getName()},
                                        requestCode
                                );
                            }
                        })
                .setNegativeButton(negative == 0
                        ? android.R.string.cancel
                        : negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A PERMISSION_DENIED result makes dispatchRequestResult store
                                // state 3 for this permission without the system being asked.
                                PermissionManager.getInstance().dispatchRequestResult(requestCode,
                                        new String[]{permission.getName()},
                                        new int[]{PackageManager.PERMISSION_DENIED}
                                );

                                Activity_HiddenPermissionRequest.this.finish();
                            }
                        })
                .create()
                .show();
    }
}
