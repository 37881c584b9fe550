// Stand-in for Glide (shrunk name): the entry point and request manager.
package g.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class b {
    final Context context;

    private b(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** A request that shows the image as a drawable. */
    public h_2<Object> a(String path) {
        return new h_2<Object>(this, false).a(path);
    }

    public h_2<Object> a(Uri uri) {
        return new h_2<Object>(this, false).a(uri);
    }

    /** A request that hands on a Bitmap. */
    public h_2<Bitmap> b() {
        return new h_2<>(this, true);
    }
}
