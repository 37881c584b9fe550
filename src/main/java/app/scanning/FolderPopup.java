/*
 * Wraps a modal ListPopupWindow whose row clicks go to host as an item selection and then close
 * the popup. host is read at click time, so it may be set after construction; while it is null a
 * click only dismisses.
 */
package app.scanning;

import android.content.Context;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The gallery's folder list; a picked folder goes to host.
 */
public class FolderPopup {
    public ListPopupWindow popupWindow;
    public AdapterView.OnItemSelectedListener host;

    public FolderPopup(Context context) {
        popupWindow = new ListPopupWindow(context);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            if (host != null) host.onItemSelected(parent, view, position, id);
            popupWindow.dismiss();
        });
    }
}
