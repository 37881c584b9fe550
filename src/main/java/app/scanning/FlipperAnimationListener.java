/*
 * Attached to the flipper's animations, it copies the flipper's displayed child to the page
 * indicator as each animation starts. The indicator therefore changes with the transition rather
 * than after it. The end and repeat events do nothing.
 */
package app.scanning;

import android.view.animation.Animation;

import com.raldator.scanning.ScanningActivity;

/**
 * Keeps the empty state's page indicator on the page the flipper brings in.
 */
public class FlipperAnimationListener implements Animation.AnimationListener {
    private final ScanningActivity activity;

    public FlipperAnimationListener(ScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.pageIndicator.setSelection(activity.flipper.getDisplayedChild());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
