/*
 * Returns the application's label; loadLabel falls back to the package name when the manifest
 * gives no label.
 */
package shared.common.main.core;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;

public final class AppInfoUtil {
    /** The app's label from the manifest. */
    public static String getAppName() {
        ApplicationInfo info = Utils.getApp().getApplicationInfo();
        return info.loadLabel(Utils.getApp().getPackageManager()).toString();
    }
}
