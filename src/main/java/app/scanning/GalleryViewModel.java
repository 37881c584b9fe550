package app.scanning;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.raldator.scanning.bean.GalleryPhoto;

import java.util.List;

/**
 * Carries the photos picked in GalleryFolderFragment to GalleryActivity.
 */
public class GalleryViewModel extends ViewModel {
    public MutableLiveData<List<GalleryPhoto>> photoList;
}
