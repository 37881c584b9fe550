/*
 * Wraps runtime permission requests. requestPermission reports success at once when all
 * permissions are held. Otherwise it shows a notice that cannot be cancelled, whose buttons either
 * report denial or call ask. ask registers a one-shot launcher on the activity's result registry,
 * starts the system request and reports whether every permission was granted.
 */
package shared.app.main.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Map;

public final class PermissionUtil {

    public interface OnPermissionListener {
        void onResult(boolean granted);
    }

    /**
     * Granted at once when every permission is held; otherwise shows why they are needed, asks the
     * system and reports its answer (a cancelled notice counts as denied).
     */
    public static void requestPermission(Activity activity, String title, int requestCode, String content,
                                         String[] permissions, OnPermissionListener listener) {
        boolean held = true;
        for (String permission : permissions) {
            // An empty permissions array leaves held true, so the listener gets true without any
            // dialog.
            held &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            listener.onResult(true);
            return;
        }
        // The positive button casts activity to ComponentActivity, so callers must pass one; the
        // registry key joins title and requestCode.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> listener.onResult(false))
                .setPositiveButton("去授权", (dialog, which) -> ask((ComponentActivity) activity, title + requestCode, permissions, listener))
                .show();
    }

    private static void ask(ComponentActivity activity, String key, String[] permissions, OnPermissionListener listener) {
        // The array lets the callback reach the launcher that register is still in the middle of
        // returning.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    // Unregistering frees the key, so the same request can be registered again
                    // later.
                    launcher[0].unregister();
                    // An empty result, as from an interrupted request, counts as denied.
                    listener.onResult(!result.isEmpty() && !result.containsValue(false));
                });
        launcher[0] = request;
        request.launch(permissions);
    }
}
