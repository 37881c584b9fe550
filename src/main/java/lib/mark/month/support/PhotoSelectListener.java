/*
 * Handles taps in the month photo picker. A tap on the header entry either asks for camera
 * permission or starts the camera into a new file. A tap on any other entry toggles it as the
 * single pick, keeping picked, each entry's isChecked and the activity's selectedPath in step
 * before redrawing the grid. A photo the camera returns is inserted into the activity's list and
 * then picked through this same method.
 */
package lib.mark.month.support;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.raldator.monthtimemark.photoutil.MediaSelectorFile;
import com.raldator.monthtimemark.ui.MonthPhotoActivity;

import java.io.File;

/** Single pick (a second tap drops it); the camera tile's photo, written through MonthWaterFileProvider, becomes the pick. */
public class PhotoSelectListener {
    private final MonthPhotoActivity activity;
    private MediaSelectorFile picked;

    public PhotoSelectListener(MonthPhotoActivity activity) {
        this.activity = activity;
    }

    public void onPhotoClick(MediaSelectorFile file) {
        if (file.isHeader) {
            // The camera app refuses a caller that declares but lacks this permission.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // This only asks and returns; once permission is granted, the user has to tap the
                // tile again to open the camera.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
            // The millisecond timestamp gives each shot its own file, and mkdirs creates the app's
            // pictures folder if it is not there yet.
            File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "month_" + System.currentTimeMillis() + ".jpg");
            photo.getParentFile().mkdirs();
            activity.getActivityResultRegistry().register("month_camera", new ActivityResultContracts.TakePicture(), taken -> {
                // A cancelled or failed capture, or one that left the file empty, adds nothing to
                // the list.
                if (Boolean.TRUE.equals(taken) && photo.length() > 0) {
                    MediaSelectorFile shot = new MediaSelectorFile();
                    shot.path = photo.getAbsolutePath();
                    shot.displayName = photo.getName();
                    // Index 1 places the new shot right after the first entry.
                    activity.selectedItems.add(1, shot);
                    onPhotoClick(shot);
                }
            }).launch(FileProvider.getUriForFile(activity, activity.getPackageName() + ".monthwater.provider", photo));
            return;
        }
        if (picked != null) {
            picked.isChecked = false;
        }
        picked = picked == file ? null : file;
        if (picked != null) {
            picked.isChecked = true;
        }
        // An empty string, never null, means nothing is picked.
        activity.selectedPath = picked == null ? "" : picked.path;
        activity.mediaAdapter.notifyDataSetChanged();
    }
}
