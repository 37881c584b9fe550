package app.scanning;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.raldator.scanning.bean.ImageFolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the album folders from MediaStore: a first row for all images, then one row per bucket with its
 * count and newest image (columns _id, bucket_id, bucket_display_name, count).
 */
public class MediaFolderLoader extends CursorLoader {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name", ImageFolder.COLUMN_COUNT};

    public MediaFolderLoader(Context context, String selection, String[] selectionArgs) {
        super(context, MediaStore.Files.getContentUri("external"),
                isBelowAndroid10() ? new String[]{MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name", "COUNT(*) AS " + ImageFolder.COLUMN_COUNT}
                        : new String[]{MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name"},
                selection, selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    /** Below Android 10 the provider still groups rows through the selection. */
    public static boolean isBelowAndroid10() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        MatrixCursor folders = new MatrixCursor(COLUMNS);
        // No cursor lists as no images: the all-images row alone, with count 0.
        if (cursor == null) cursor = new MatrixCursor(COLUMNS);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long total = 0, allCover = 0;
        int countColumn = cursor.getColumnIndex(ImageFolder.COLUMN_COUNT);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0), count = countColumn < 0 ? 1 : cursor.getLong(countColumn);
            if (total == 0) allCover = id;
            total += count;
            Object[] row = buckets.get(cursor.getString(1));
            if (row == null) buckets.put(cursor.getString(1), new Object[]{id, cursor.getString(1), cursor.getString(2), count});
            else row[3] = (long) row[3] + count;
        }
        cursor.close();
        folders.addRow(new Object[]{allCover, ImageFolder.ALL_ID, null, total});
        for (Object[] row : buckets.values()) folders.addRow(row);
        return folders;
    }
}
