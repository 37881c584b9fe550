// Stand-in for the blankj utilcode TimeUtils (shrunk name): formats a time.
package g.c.a.a;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class t {
    public static String a(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
