package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.photo_language.ui.PhotoLanguageCropActivity;

/** A type picked on the crop screen: the frame follows it and its name shows for a moment. */
public class TypeSelectListener implements PhotoTypeAdapter.OnTypeSelectListener {
    private final PhotoLanguageCropActivity activity;

    public TypeSelectListener(PhotoLanguageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTypeSelect(int position, ItemsBean item) {
        activity.selectedIndex = position;
        activity.selectItem(item);
        activity.titleView.setText(item.getItemTitle());
        activity.titleView.setVisibility(View.VISIBLE);
        PhotoLanguageCropActivity.getHandler(activity).removeCallbacks(PhotoLanguageCropActivity.getHideTitleTask(activity));
        PhotoLanguageCropActivity.getHandler(activity).postDelayed(PhotoLanguageCropActivity.getHideTitleTask(activity), 1500);
    }
}
