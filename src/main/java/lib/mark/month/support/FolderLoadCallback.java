/*
 * Takes loaded album folders from any thread and applies them to MonthPhotoActivity on the UI
 * thread. On null, the loading tip says there are no photos. Otherwise the folders are stored, the
 * first folder's files go into selectedItems and the grid refreshes.
 */
package lib.mark.month.support;

import android.view.View;

import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;

import java.util.List;

/** On the UI thread: shows the all-photos folder in the grid, or says there are no photos (null). */
public class FolderLoadCallback {
    private final MonthPhotoActivity activity;

    public FolderLoadCallback(MonthPhotoActivity activity) {
        this.activity = activity;
    }

    public void onLoaded(List<MediaSelectorFolder> folders) {
        activity.runOnUiThread(() -> {
            if (folders == null) {
                activity.loadingTipsView.setText(com.raldator.monthtimemark.ui.R.string.month_no_photo);
                return;
            }
            activity.folders = folders;
            // A non-null list must hold at least one folder, or get(0) throws.
            activity.selectedItems.addAll(folders.get(0).files);
            activity.mediaAdapter.notifyDataSetChanged();
            activity.loadingTipsView.setVisibility(View.GONE);
        });
    }
}
