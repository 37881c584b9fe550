// Stand-in for ImmersionBar (shrunk name): status and navigation bar settings applied through the window.
package g.i.a;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class h_2 {
    private final Activity activity;
    private boolean darkFont;
    private boolean fullScreen;
    private boolean hideBars;

    private h_2(Activity activity) {
        this.activity = activity;
    }

    public static h_2 b(Activity activity) {
        return new h_2(activity);
    }

    /** Dark status-bar icons. */
    public h_2 b(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Content laid out under the bars. */
    public h_2 c(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public h_2 a(b barHide) {
        hideBars = barHide == b.FLAG_HIDE_BAR;
        return this;
    }

    /** Applies the settings to the activity's window. */
    @SuppressWarnings("deprecation")
    public void v() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (fullScreen || hideBars) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (hideBars) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
