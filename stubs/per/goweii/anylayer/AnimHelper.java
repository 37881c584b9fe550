// Stand-in for the AnyLayer library's AnimHelper: slide-in and slide-out from the bottom.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimHelper {
    private static final long DURATION = 200;

    private AnimHelper() {
    }

    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, distance(target), 0f).setDuration(DURATION);
    }

    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getTranslationY(), distance(target))
                .setDuration(DURATION);
    }

    private static float distance(View target) {
        return target.getHeight() > 0 ? target.getHeight() : target.getResources().getDisplayMetrics().heightPixels;
    }
}
