package lib.mark.month.support;

import android.view.View;

import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;
import com.raldator.monthtimemark.ui.R;

import java.util.List;

/**
 * Receives the loaded folders (null when there are no photos) and shows them on the UI thread.
 */
public class FolderLoadCallback {
    private final MonthPhotoActivity activity;

    public FolderLoadCallback(MonthPhotoActivity activity) {
        this.activity = activity;
    }

    public void onLoaded(List<MediaSelectorFolder> folders) {
        activity.runOnUiThread(() -> {
            if (folders == null || folders.isEmpty()) {
                activity.loadingTipsView.setText(R.string.month_no_photo);
                return;
            }
            activity.folders = folders;
            MediaSelectorFolder all = folders.get(0);
            activity.selectedItems.clear();
            activity.selectedItems.addAll(all.files);
            activity.mediaAdapter.notifyDataSetChanged();
            activity.titleView.setText(all.name);
            activity.loadingTipsView.setVisibility(View.GONE);
        });
    }
}
