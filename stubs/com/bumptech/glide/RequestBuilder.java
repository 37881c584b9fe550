// Stand-in for Glide's RequestBuilder: decodes a file or Uri, sampled to the target size.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.InputStream;

import com.bumptech.glide.request.target.SimpleTarget;

public class RequestBuilder<T> {
    private final Glide manager;
    private final boolean asBitmap;
    private Object model;

    RequestBuilder(Glide manager, boolean asBitmap) {
        this.manager = manager;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(String path) {
        model = path;
        return this;
    }

    public RequestBuilder<T> load(Uri uri) {
        model = uri;
        return this;
    }

    /** Decodes and shows the image in the view; a failed decode clears the view. */
    public void into(ImageView view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        view.setImageBitmap(decode(w, h));
    }

    /** Hands the decoded image to the target; nothing is delivered when it does not decode. */
    public void into(SimpleTarget target) {
        Bitmap bitmap = decode(2048, 2048);
        if (bitmap != null) {
            target.onResourceReady(asBitmap ? bitmap : new BitmapDrawable(manager.context.getResources(), bitmap), null);
        }
    }

    private Bitmap decode(int reqW, int reqH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        read(o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (o.outWidth / (sample * 2) >= reqW && o.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return read(o);
    }

    private Bitmap read(BitmapFactory.Options o) {
        if (model instanceof String) {
            return BitmapFactory.decodeFile((String) model, o);
        }
        if (model instanceof Uri) {
            try (InputStream in = manager.context.getContentResolver().openInputStream((Uri) model)) {
                return BitmapFactory.decodeStream(in, null, o);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
