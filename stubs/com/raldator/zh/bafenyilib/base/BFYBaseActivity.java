// Stand-in for the vendor SDK's base activity: runs the subclass's setup hooks in order and gives
// plain swipe-back and status-bar switches.
package com.raldator.zh.bafenyilib.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BFYBaseActivity extends AppCompatActivity {

    /** The swipe-back gesture holder; the stand-in keeps only the switch. */
    public static class SwipeBackLayout {
        public boolean enableGesture = true;

        public void setEnableGesture(boolean enable) {
            enableGesture = enable;
        }
    }

    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    public abstract void onPrepareCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPrepareCreate();
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayout());
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    /** White status bar with dark icons. */
    public void setBarForWhite() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Black status bar with light icons. */
    public void setBarForBlack() {
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().getDecorView().setSystemUiVisibility(0);
    }
}
