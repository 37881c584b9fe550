// Stand-in for the blankj utilcode VibrateUtils (shrunk name).
package g.c.a.a;

import android.content.Context;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;

public final class y {
    public static void a(long millis) {
        Vibrator vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }
}
