/*
 * One listener serves both the marks and the frame's rotate-and-scale handle, rightImage. It
 * shares its state through activity fields: selectedIndex, downX and downY, each mark's reference
 * point in viewXs and viewYs, and the handle's start values. A handle gesture acts on the mark at
 * selectedIndex, which the last mark press set.
 */
package com.raldator.monthtimemark.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;

/** A mark: select it, frame it and drag both. The frame's handle: scale and rotate the mark about its centre. */
public class MarkTouchListener implements View.OnTouchListener {
    private final WaterPhotoActivity activity;

    public MarkTouchListener(WaterPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (v == activity.rightImage) {
            View mark = activity.markViews.get(activity.selectedIndex);
            // Distance and angle are measured from the selected mark's stored reference point, in
            // raw screen coordinates.
            float dx = event.getRawX() - activity.viewXs.get(activity.selectedIndex);
            float dy = event.getRawY() - activity.viewYs.get(activity.selectedIndex);
            float distance = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (action == MotionEvent.ACTION_DOWN) {
                // Kept at 1 or more, so the division on MOVE never divides by zero.
                activity.pinchDistance = Math.max(distance, 1f);
                // Storing the offset stops the mark from jumping. A finger at 30° on a mark at 10°
                // stores 20, and moving to 50° then sets 30°.
                activity.startRotation = angle - mark.getRotation();
                activity.scale = mark.getScaleX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Scales by the ratio of distances, never below 0.2. Starting at 1.0 from 100 px,
                // reaching 150 px gives 1.5.
                float scale = Math.max(0.2f, activity.scale * distance / activity.pinchDistance);
                for (View view : new View[]{mark, activity.editLayout}) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(angle - activity.startRotation);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Selects this mark and lays the frame over it, 13dp up and to the left, with the
            // mark's scale and rotation.
            activity.selectedIndex = activity.markViews.indexOf(v);
            activity.touchMode = WaterPhotoActivity.TouchMode.DOWN;
            fitFrame(activity, v.getWidth(), v.getHeight());
            activity.editLayout.setX(v.getX() - SizeUtils.dp2px(13.0f));
            activity.editLayout.setY(v.getY() - SizeUtils.dp2px(13.0f));
            activity.editLayout.setScaleX(v.getScaleX());
            activity.editLayout.setScaleY(v.getScaleY());
            activity.editLayout.setRotation(v.getRotation());
            activity.editLayout.setVisibility(View.VISIBLE);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The delta since the previous event, because downX and downY are updated after every
            // mark event.
            float dx = event.getRawX() - activity.downX;
            float dy = event.getRawY() - activity.downY;
            activity.touchMode = WaterPhotoActivity.TouchMode.MOVE;
            for (View view : new View[]{v, activity.editLayout}) {
                view.setX(view.getX() + dx);
                view.setY(view.getY() + dy);
            }
            // The reference point moves with the mark, so later handle gestures measure from its
            // new place.
            activity.viewXs.set(activity.selectedIndex, activity.viewXs.get(activity.selectedIndex) + dx);
            activity.viewYs.set(activity.selectedIndex, activity.viewYs.get(activity.selectedIndex) + dy);
        } else {
            // UP, CANCEL and any other action end the gesture.
            activity.touchMode = WaterPhotoActivity.TouchMode.NONE;
        }
        activity.downX = event.getRawX();
        activity.downY = event.getRawY();
        return true;
    }

    /** Sizes the edit frame to a mark with 13dp around it, above the marks. */
    static void fitFrame(WaterPhotoActivity activity, int width, int height) {
        // Adds 13dp on each side, matching the 13dp offset a mark press gives the frame.
        ViewGroup.LayoutParams lp = activity.editLayout.getLayoutParams();
        int margin = 2 * SizeUtils.dp2px(13.0f);
        lp.width = width + margin;
        lp.height = height + margin;
        activity.editLayout.setLayoutParams(lp);
        activity.editLayout.bringToFront();
    }
}
