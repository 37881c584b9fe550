package shared.app.main.core;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.settings.ui.SettingsView;

/** The app's handler for what the settings panel reports. */
public enum SettingsCallback implements SettingsView.Callback {
    INSTANCE;

    @Override
    public void onSettingAction(String action) {
        if ("about".equals(action)) {
            ToastUtils.showShort("文档扫描大师 办公助手");
        }
    }
}
