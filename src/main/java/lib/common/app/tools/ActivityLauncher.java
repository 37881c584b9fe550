package lib.common.app.tools;

import android.content.Intent;

/** Starts a screen from the activity on top. */
public final class ActivityLauncher {

    public static void startActivity(Intent intent) {
        g.c.a.a.a.a().startActivity(intent);
    }
}
