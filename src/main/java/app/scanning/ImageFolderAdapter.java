/*
 * Fills the folder popup's rows straight from a MediaStore cursor: each bind turns the current row
 * into an ImageFolder and shows its name, count and cover.
 */
package app.scanning;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldator.scanning.R;
import com.raldator.scanning.bean.ImageFolder;


/**
 * The album folders of the gallery's folder popup: cover, name and image count.
 */
public class ImageFolderAdapter extends CursorAdapter {
    public ImageFolderAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_folder_scanning, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // valueOf reads the row the CursorAdapter has already moved to; the all-images row shows
        // the all_photo string instead of its display name.
        ImageFolder folder = ImageFolder.valueOf(cursor);
        ((TextView) view.findViewById(R.id.tvFolderName)).setText(folder.isAll() ? context.getString(R.string.all_photo) : folder.displayName);
        ((TextView) view.findViewById(R.id.tvFolderCount)).setText(String.valueOf(folder.count));
        // The cover comes from the images content URI with coverId appended, so no file path is
        // needed.
        Glide.with(context).load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder.coverId)).into((ImageView) view.findViewById(R.id.ivFolderCover));
    }
}
