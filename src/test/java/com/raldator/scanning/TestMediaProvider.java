/*
 * Stands in for the device's media store: it holds MediaStore-style image rows in one in-memory
 * SQLite table and answers queries, inserts, updates and deletes on that table. The tests seed it
 * through add. Item URIs ending in a numeric id are narrowed to that row, and opening an item for
 * writing gives it a backing file in the cache directory.
 */
package com.raldator.scanning;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/** The device album for the tests: MediaStore rows in one SQLite table; inserted images get a file. */
public class TestMediaProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        // Defaults cover the columns add does not set: every row counts as an image (media_type 1)
        // with a non-zero size.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " mime_type TEXT, _size INTEGER DEFAULT 1, media_type INTEGER DEFAULT 1, date_modified INTEGER DEFAULT 0,"
                + " _display_name TEXT, relative_path TEXT, date_added INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** Adds an album image, newer than the ones before; returns its id. */
    public long add(File file, String bucket) {
        ContentValues v = new ContentValues();
        // nanoTime grows with every call, so each added image sorts as newer than the ones added
        // before it.
        v.put("date_modified", System.nanoTime());
        v.put("_data", file.getAbsolutePath());
        // The bucket name serves as both the id and the display name, so images added with the
        // same name fall into one folder.
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucket);
        v.put("mime_type", "image/png");
        v.put("_size", file.length());
        return db.insert("files", null, v);
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) return selection;
        // For example, a URI ending in 7 with the selection "a=1" gives "_id=7 AND (a=1)". A
        // collection URI keeps the selection unchanged.
        return "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is always built on the external images collection, whatever URI the
        // caller used.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("files", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
        // Any mode containing w, such as "w", "rw" or "wt", points the row's _data at the backing
        // file.
        if (mode.contains("w")) db.execSQL("UPDATE files SET _data=? WHERE _id=?", new Object[]{file.getAbsolutePath(), uri.getLastPathSegment()});
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
