/*
 * Wraps runtime permission requests around a static map from request code to listener.
 * requestPermissions either answers at once or stores the listener and asks the system.
 * onRequestPermissionsResult later takes that listener out and reports granted or denied. A result
 * whose code has no stored listener is ignored.
 */
package com.game.mobile.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The result must be forwarded to onRequestPermissionsResult (the
 * SDK does so from GameSDK.onRequestPermissionsResult).
 */
public class XPermissionUtils {

    private static final SparseArray<OnPermissionListener> listeners = new SparseArray<OnPermissionListener>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain);
    }

    /**
     * Grants at once when every permission is already held (or below Android 6); otherwise asks
     * and keeps the listener under requestCode until the result arrives.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getDeniedPermissions(activity, permissions).isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        // A second request with the same code before the first result replaces the first listener,
        // which then never hears back.
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        OnPermissionListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before reporting, so each stored listener is answered once.
        listeners.remove(requestCode);
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults, as when the request is interrupted, counts as denied and reports
        // an empty array.
        if (grantResults.length > 0 && denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            boolean neverAskAgain = false;
            // neverAskAgain is true when any denied permission no longer warrants a rationale. For
            // example, if CAMERA and CALL_PHONE are denied and only CALL_PHONE returns false from
            // shouldShowRequestPermissionRationale, it is true. A non-Activity context leaves it
            // false.
            if (context instanceof Activity) {
                for (String permission : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                        neverAskAgain = true;
                        break;
                    }
                }
            }
            listener.onPermissionDenied(denied.toArray(new String[denied.size()]), neverAskAgain);
        }
    }

    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Collects the permissions not yet granted, in the order given; an empty result lets
            // requestPermissions skip the system dialog.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
