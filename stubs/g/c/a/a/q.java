// Stand-in for the blankj utilcode SizeUtils (shrunk name): dp to pixels.
package g.c.a.a;

import android.content.res.Resources;

public final class q {
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
