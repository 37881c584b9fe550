// Stand-in for the vendor SDK's settings panel: a plain view showing the app icon on the given
// background colour with the (two-line) title under it. The vendor's own rows (feedback, policy,
// updates) are served by its backend and are not rebuilt; a tap on the panel is reported as "about".
package com.raldator.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class SettingsView extends LinearLayout {

    /** What the panel reports to the app. */
    public interface Callback {
        void onSettingAction(String action);
    }

    public ImageView iconView;
    public TextView titleView;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        addView(iconView);
        addView(titleView);
    }

    /** Shows the app's icon, background colour and title. */
    public void a(String appKey, int iconRes, int colorRes, String title, Callback callback) {
        iconView.setImageResource(iconRes);
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        titleView.setText(title);
        setOnClickListener(v -> callback.onSettingAction("about"));
    }
}
