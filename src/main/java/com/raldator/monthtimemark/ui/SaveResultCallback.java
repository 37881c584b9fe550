package com.raldator.monthtimemark.ui;

import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import lib.mark.month.support.MonthEvent;

/** After the album write: tells the user and closes the picker and the watermark screen (event code 4). */
public class SaveResultCallback {
    final WaterPhotoActivity activity;

    public SaveResultCallback(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    public void onSaved() {
        activity.runOnUiThread(() -> {
            CommonUtil.dismissLoading();
            Toast.makeText(activity, "已保存到相册", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MonthEvent(4));
        });
    }
}
