// Stand-in for the blankj utilcode UriUtils: the File behind a Uri.
package com.blankj.utilcode.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriUtils {
    /** A file Uri's file; a content Uri's data path when it has one, else a copy in the cache; null when unreadable. */
    public static File uri2File(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) return new File(path);
            }
        } catch (RuntimeException ignored) {
        }
        File out = new File(Utils.getApp().getCacheDir(), "uri_" + System.nanoTime());
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
