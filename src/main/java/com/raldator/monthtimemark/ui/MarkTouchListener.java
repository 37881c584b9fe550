package com.raldator.monthtimemark.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Touches on a mark drag it (and select it, showing the edit frame on it); touches on the frame's
 * handle scale and rotate the selected mark about its centre, following the finger.
 */
public class MarkTouchListener implements View.OnTouchListener {
    private final WaterPhotoActivity a;

    public MarkTouchListener(WaterPhotoActivity activity) {
        this.a = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return v == a.rightImage ? scaleRotate(event) : drag((ImageView) v, event);
    }

    private boolean drag(ImageView mark, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                a.selectedIndex = a.markViews.indexOf(mark);
                a.touchMode = WaterPhotoActivity.TouchMode.DOWN;
                fitFrame(a, mark.getWidth(), mark.getHeight());
                ViewPositionUtil.setX(a.editLayout, ViewPositionUtil.getX(mark) - g.c.a.a.q.a(13.0f));
                ViewPositionUtil.setY(a.editLayout, ViewPositionUtil.getY(mark) - g.c.a.a.q.a(13.0f));
                a.editLayout.setScaleX(mark.getScaleX());
                a.editLayout.setScaleY(mark.getScaleY());
                a.editLayout.setRotation(mark.getRotation());
                a.editLayout.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - a.downX;
                float dy = event.getRawY() - a.downY;
                a.touchMode = WaterPhotoActivity.TouchMode.MOVE;
                for (View view : new View[]{mark, a.editLayout}) {
                    ViewPositionUtil.setX(view, ViewPositionUtil.getX(view) + dx);
                    ViewPositionUtil.setY(view, ViewPositionUtil.getY(view) + dy);
                }
                a.viewXs.set(a.selectedIndex, a.viewXs.get(a.selectedIndex) + dx);
                a.viewYs.set(a.selectedIndex, a.viewYs.get(a.selectedIndex) + dy);
                break;
            default:
                a.touchMode = WaterPhotoActivity.TouchMode.NONE;
                break;
        }
        a.downX = event.getRawX();
        a.downY = event.getRawY();
        return true;
    }

    private boolean scaleRotate(MotionEvent event) {
        if (a.selectedIndex < 0 || a.selectedIndex >= a.markViews.size()) {
            return false;
        }
        View mark = a.markViews.get(a.selectedIndex);
        float dx = event.getRawX() - a.viewXs.get(a.selectedIndex);
        float dy = event.getRawY() - a.viewYs.get(a.selectedIndex);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            a.pinchDistance = Math.max(distance, 1f);
            a.startRotation = angle - mark.getRotation();
            a.scale = mark.getScaleX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = Math.max(0.2f, a.scale * distance / a.pinchDistance);
            for (View view : new View[]{mark, a.editLayout}) {
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(angle - a.startRotation);
            }
        }
        return true;
    }

    /** Sizes the edit frame to a mark of the given size, with 13dp around it for its corner controls. */
    static void fitFrame(WaterPhotoActivity a, int width, int height) {
        ViewGroup.LayoutParams lp = a.editLayout.getLayoutParams();
        lp.width = width + 2 * g.c.a.a.q.a(13.0f);
        lp.height = height + 2 * g.c.a.a.q.a(13.0f);
        a.editLayout.setLayoutParams(lp);
        a.editLayout.bringToFront();
    }
}
