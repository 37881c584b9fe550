package com.raldator.monthtimemark.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.blankj.utilcode.util.SizeUtils;

/** A mark: select it, frame it and drag both. The frame's handle: scale and rotate the mark about its centre. */
public class MarkTouchListener implements View.OnTouchListener {
    private final WaterPhotoActivity a;

    public MarkTouchListener(WaterPhotoActivity activity) {
        this.a = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (v == a.rightImage) {
            View mark = a.markViews.get(a.selectedIndex);
            float dx = event.getRawX() - a.viewXs.get(a.selectedIndex);
            float dy = event.getRawY() - a.viewYs.get(a.selectedIndex);
            float distance = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (action == MotionEvent.ACTION_DOWN) {
                a.pinchDistance = Math.max(distance, 1f);
                a.startRotation = angle - mark.getRotation();
                a.scale = mark.getScaleX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float scale = Math.max(0.2f, a.scale * distance / a.pinchDistance);
                for (View view : new View[]{mark, a.editLayout}) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(angle - a.startRotation);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            a.selectedIndex = a.markViews.indexOf(v);
            a.touchMode = WaterPhotoActivity.TouchMode.DOWN;
            fitFrame(a, v.getWidth(), v.getHeight());
            a.editLayout.setX(v.getX() - SizeUtils.dp2px(13.0f));
            a.editLayout.setY(v.getY() - SizeUtils.dp2px(13.0f));
            a.editLayout.setScaleX(v.getScaleX());
            a.editLayout.setScaleY(v.getScaleY());
            a.editLayout.setRotation(v.getRotation());
            a.editLayout.setVisibility(View.VISIBLE);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - a.downX;
            float dy = event.getRawY() - a.downY;
            a.touchMode = WaterPhotoActivity.TouchMode.MOVE;
            for (View view : new View[]{v, a.editLayout}) {
                view.setX(view.getX() + dx);
                view.setY(view.getY() + dy);
            }
            a.viewXs.set(a.selectedIndex, a.viewXs.get(a.selectedIndex) + dx);
            a.viewYs.set(a.selectedIndex, a.viewYs.get(a.selectedIndex) + dy);
        } else {
            a.touchMode = WaterPhotoActivity.TouchMode.NONE;
        }
        a.downX = event.getRawX();
        a.downY = event.getRawY();
        return true;
    }

    /** Sizes the edit frame to a mark with 13dp around it, above the marks. */
    static void fitFrame(WaterPhotoActivity a, int width, int height) {
        ViewGroup.LayoutParams lp = a.editLayout.getLayoutParams();
        int margin = 2 * SizeUtils.dp2px(13.0f);
        lp.width = width + margin;
        lp.height = height + margin;
        a.editLayout.setLayoutParams(lp);
        a.editLayout.bringToFront();
    }
}
