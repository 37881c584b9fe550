package lib.common.app.tools;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/** Starts a screen from the activity on top, or in a new task when there is none. */
public final class ActivityLauncher {

    public static void startActivity(Intent intent) {
        Activity top = g.c.a.a.a.a();
        if (top == null) {
            Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            top.startActivity(intent);
        }
    }
}
