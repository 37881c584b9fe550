// Stand-in for the blankj utilcode ActivityUtils (shrunk name): the activity now on top.
package g.c.a.a;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

public final class a {
    public static Activity a() {
        return Utils.getTopActivity();
    }
}
