package lib.mark.month.support;

import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;

/** Shows the chosen folder's photos, its name as the title, and closes the popup. */
public class FolderSelectListener {
    private final MonthPhotoActivity activity;

    public FolderSelectListener(MonthPhotoActivity activity) {
        this.activity = activity;
    }

    public void onFolderSelected(MediaSelectorFolder folder) {
        activity.selectedItems.clear();
        activity.selectedItems.addAll(folder.files);
        activity.mediaAdapter.notifyDataSetChanged();
        activity.titleView.setText(folder.name);
        activity.folderPopup.setShown(false);
    }
}
