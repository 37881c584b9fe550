// Stand-in for Glide: the entry point, which is also the request manager.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class Glide {
    final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    /** A request that shows the image as a drawable. */
    public RequestBuilder<Object> load(String path) {
        return new RequestBuilder<Object>(this, false).load(path);
    }

    public RequestBuilder<Object> load(Uri uri) {
        return new RequestBuilder<Object>(this, false).load(uri);
    }

    /** A request that hands on a Bitmap. */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, true);
    }
}
