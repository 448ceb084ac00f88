package com.valdalix.gtbluetooth.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for one activity. The activity (or the fragment it routes the
 * result to) passes its onRequestPermissionsResult here, which answers the callback.
 */
public class PermissionHelper {

    /** Fits in the low 16 bits, as FragmentActivity requires of request codes. */
    public static final int REQUEST_CODE = 0x5E1;

    public interface PermissionCallback {
        void onGranted(String... permissions);

        void onDenied(String... permissions);
    }

    private final Activity activity;
    private PermissionCallback callback;
    private String[] requested;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /** Runtime permissions exist from Android 6.0 (API 23). */
    public static boolean needsRuntimeCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise asks for them (showing
     * the rationale first when the system says the user should see one) and answers the callback
     * from onRequestPermissionsResult.
     */
    public void requestPermissions(String rationale, PermissionCallback callback, String... permissions) {
        // With every permission held, nothing is requested and callback and requested stay as they
        // were. An empty permission list also lands here, because hasPermissions is true for it,
        // so onGranted gets an empty array.
        if (hasPermissions(activity, permissions)) {
            callback.onGranted(permissions);
            return;
        }
        this.callback = callback;
        this.requested = permissions;
        if (!TextUtils.isEmpty(rationale)) {
            for (String permission : permissions) {
                // The toast shows at most once per request, even when several permissions need a
                // rationale.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no request pending, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // The callback is cleared before it is answered, so a second or late result for this code
        // is ignored, and a callback that calls requestPermissions again from onGranted or
        // onDenied keeps its new callback.
        PermissionCallback answer = callback;
        callback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A grant array shorter than the permission array counts each permission without a
            // grant entry as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted: nothing was granted.
        if (permissions.length == 0) {
            // This is the array passed to the last requestPermissions that actually asked for
            // permissions.
            answer.onDenied(requested);
        } else if (!denied.isEmpty()) {
            answer.onDenied(denied.toArray(new String[0]));
        } else {
            answer.onGranted(permissions);
        }
    }
}
