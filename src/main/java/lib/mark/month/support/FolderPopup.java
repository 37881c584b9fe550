/*
 * Builds the folder chooser: a white ListView inside a focusable PopupWindow three fifths of the
 * screen tall. Each row shows the folder's cover via Glide and its name with a photo count. A row
 * tap hands the folder to listener. Any dismissal runs setShown(false), which restores the
 * window's alpha.
 */
package lib.mark.month.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.monthtimemark.ui.R;

import java.util.ArrayList;
import java.util.List;

/** The folder list shown from the picker's title: each folder's cover, name and photo count. */
public class FolderPopup {
    public PopupWindow popupWindow;
    public View anchor;
    /**
     * Must be set before a row can be tapped, because the click handler calls it without a null
     * check.
     */
    public FolderSelectListener listener;
    private final Activity activity;

    public FolderPopup(Activity activity, List<MediaSelectorFolder> folders) {
        this.activity = activity;
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<MediaSelectorFolder>(activity, R.layout.item_month_folder, R.id.tv_folder_name,
                folders == null ? new ArrayList<>() : folders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                MediaSelectorFolder folder = getItem(position);
                Glide.with(activity).load(folder.coverPath).into((ImageView) row.findViewById(R.id.iv_folder_cover));
                // Less the all-photos folder's camera tile.
                int count = folder.isAllFolder ? folder.files.size() - 1 : folder.files.size();
                ((TextView) row.findViewById(R.id.tv_folder_name)).setText(folder.name + "（" + count + "张）");
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> listener.onFolderSelected(folders.get(position)));
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        // Routes outside touches and back presses through setShown too, so the dimming is undone
        // however the popup closes.
        popupWindow.setOnDismissListener(() -> setShown(false));
    }

    /** Dims the screen behind the shown popup; false closes it. */
    public void setShown(boolean shown) {
        if (!shown) {
            popupWindow.dismiss();
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 0.6 dims the activity window behind the popup while it is shown, and 1 restores it. The
        // attributes must be written back for the change to take effect.
        lp.alpha = shown ? 0.6f : 1f;
        activity.getWindow().setAttributes(lp);
    }
}
