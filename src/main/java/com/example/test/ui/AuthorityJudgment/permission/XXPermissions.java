/*
 * Collects the dangerous permissions that the package's manifest requests and finds which are not
 * yet granted. It asks the system for only those, through a launcher registered on the host
 * activity's ActivityResultRegistry. with() wraps the activity, and request() casts it to
 * ComponentActivity, so any other activity type throws ClassCastException. When the answer
 * arrives, the launcher unregisters itself. Every manifest permission, not only the ones asked
 * for, is then sorted into granted and denied for the callback.
 */
package com.example.test.ui.AuthorityJudgment.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for the dangerous permissions that the manifest declares and reports the system's answer.
 */
public final class XXPermissions {

    /**
     * Shared by all instances and post-incremented per request, so the registry keys run
     * XXPermissions#0, XXPermissions#1 and so on, and two requests never share a key.
     */
    private static int sRequestCode;

    private final Activity mActivity;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * Answers at once when every permission is held; otherwise asks the system and reports the
     * granted ones to hasPermission and the denied ones to noPermission.
     */
    public void request(OnPermission callback) {
        List<String> permissions = getManifestPermissions(mActivity);
        if (permissions.isEmpty()) {
            // Reached when the manifest declares no dangerous permission, and also when the
            // package info could not be read.
            throw new ManifestRegisterException(null);
        }
        // Each permission is checked on its own, so missing holds exactly the ungranted ones, and
        // the launcher asks only for these.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isHasPermission(mActivity, new String[]{permission})) {
                missing.add(permission);
            }
        }
        // Nothing is missing, so the full list is reported as all granted without registering a
        // launcher or showing a dialog.
        if (missing.isEmpty()) {
            callback.hasPermission(permissions, true);
            return;
        }
        // A one-element array lets the lambda reach the launcher that register returns, so the
        // callback can unregister it.
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "XXPermissions#" + sRequestCode++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregistering first frees this key, so the registry keeps no entry per
                    // finished request.
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean neverAsk = false;
                    for (String permission : permissions) {
                        Boolean answer = result.get(permission);
                        // Permissions that were not asked for are absent from the result map, so a
                        // null answer falls back to the current grant state. For example, asking
                        // only for READ while CAMERA is held still reports CAMERA as granted.
                        if (answer == null ? isHasPermission(mActivity, new String[]{permission}) : answer) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            // No rationale after a denial: the user chose not to be asked again.
                            neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
                        }
                    }
                    // The second argument is true only when nothing was denied; one answer can
                    // trigger both callbacks, with hasPermission first.
                    if (!granted.isEmpty()) {
                        callback.hasPermission(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.noPermission(denied, neverAsk);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean isHasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the requested permissions whose base protection level is dangerous, in manifest
     * order.
     */
    private static List<String> getManifestPermissions(Context context) {
        List<String> dangerous = new ArrayList<>();
        PackageManager manager = context.getPackageManager();
        try {
            String[] requested = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    try {
                        PermissionInfo info = manager.getPermissionInfo(permission, 0);
                        // The mask strips the flag bits that can sit above the base protection
                        // level, so flagged dangerous permissions still match.
                        if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // Not a permission of this platform version.
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // When the package cannot be read, the list is empty, and request then throws
        // ManifestRegisterException.
        return dangerous;
    }
}
