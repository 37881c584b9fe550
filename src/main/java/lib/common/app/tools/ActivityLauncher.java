package lib.common.app.tools;

import android.content.Intent;
import com.blankj.utilcode.util.ActivityUtils;

/** Starts a screen from the activity on top. */
public final class ActivityLauncher {

    public static void startActivity(Intent intent) {
        ActivityUtils.getTopActivity().startActivity(intent);
    }
}
