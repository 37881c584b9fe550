/*
 * Applies a chosen photo type to the crop screen: it stores the index, selects the item, and shows
 * the item's title for 1.5 seconds.
 */
package photo.language.helper.util;

import android.view.View;

import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.photo_language.ui.PhotoLanguageCropActivity;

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
        Runnable hide = PhotoLanguageCropActivity.getHideTitleTask(activity);
        // removeCallbacks drops only posts of that same Runnable, so the hide timer restarts on
        // each tap only if getHideTitleTask returns the object it returned before.
        PhotoLanguageCropActivity.getHandler(activity).removeCallbacks(hide);
        PhotoLanguageCropActivity.getHandler(activity).postDelayed(hide, 1500);
    }
}
