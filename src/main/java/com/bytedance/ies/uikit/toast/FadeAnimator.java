/*
 * Builds 300 ms alpha animations for a view, fading from 0 to 1 in fadeIn and from 1 to 0 in
 * fadeOut; each call returns a new AnimatorSet that the caller must start.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeAnimator {

    public static AnimatorSet fadeIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setDuration(300);
        return set;
    }

    public static AnimatorSet fadeOut(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        set.setDuration(300);
        return set;
    }
}
