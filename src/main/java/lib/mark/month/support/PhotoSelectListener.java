package lib.mark.month.support;

import android.os.Environment;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.raldator.monthtimemark.photoutil.MediaSelectorFile;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;

import java.io.File;

/**
 * Single pick in the picker grid: a tap picks a photo (and drops the earlier pick), a second tap
 * drops it. The take-a-photo tile has the system camera write a new photo, which becomes the pick.
 */
public class PhotoSelectListener {
    private final MonthPhotoActivity activity;
    private MediaSelectorFile picked;

    public PhotoSelectListener(MonthPhotoActivity activity) {
        this.activity = activity;
    }

    public void onPhotoClick(MediaSelectorFile file) {
        if (file.isHeader) {
            takePhoto();
            return;
        }
        if (picked != null) {
            picked.isChecked = false;
        }
        if (picked == file) {
            picked = null;
            activity.selectedPath = "";
        } else {
            file.isChecked = true;
            picked = file;
            activity.selectedPath = file.path;
        }
        activity.mediaAdapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "month_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".monthwater.provider", photo);
        activity.getActivityResultRegistry().register("month_camera", new ActivityResultContracts.TakePicture(), taken -> {
            if (Boolean.TRUE.equals(taken) && photo.length() > 0) {
                MediaSelectorFile file = new MediaSelectorFile();
                file.path = photo.getAbsolutePath();
                file.displayName = photo.getName();
                activity.selectedItems.add(1, file);
                onPhotoClick(file);
            }
        }).launch(uri);
    }
}
