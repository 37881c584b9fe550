package lib.common.app.tools;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * Starts screens from the activity now on top, or from the application in a new task when none is.
 */
public final class ActivityLauncher {

    public static void startActivity(Intent intent) {
        Activity top = g.c.a.a.a.a();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        }
    }
}
