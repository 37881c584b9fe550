/*
 * Holds the query constants for image rows of the external MediaStore files table, naming the six
 * columns to read, plus the context that any query needs.
 */
package lib.mark.month.support;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaLoader {
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    public static final String[] PROJECTION = {"_data", "_display_name", "date_added", "_size", "width", "height"};
    public static final String[] SELECTION_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};

    public final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }
}
