/*
 * Gathers an animation view and a question view from an inflated layout into final fields. bind
 * looks both up by ID in order, throws on the first missing one, and otherwise passes them with
 * the root to the private constructor; getRoot returns that root.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.study.widget.OralQuestionView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class ViewOralPracticeMainAnswerBinding implements ViewBinding {
    public final TutorLottieAnimationView animationView;
    public final OralQuestionView questionView;
    private final View rootView;

    private ViewOralPracticeMainAnswerBinding(View view, TutorLottieAnimationView tutorLottieAnimationView, OralQuestionView oralQuestionView) {
        this.rootView = view;
        this.animationView = tutorLottieAnimationView;
        this.questionView = oralQuestionView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static ViewOralPracticeMainAnswerBinding bind(View view) {
        // i tracks the ID under search, so a missing _a is named in the message and a6v is then
        // never looked up.
        int i = R.id._a;
        TutorLottieAnimationView tutorLottieAnimationView = (TutorLottieAnimationView) view.findViewById(R.id._a);
        if (tutorLottieAnimationView != null) {
            i = R.id.a6v;
            OralQuestionView oralQuestionView = (OralQuestionView) view.findViewById(R.id.a6v);
            if (oralQuestionView != null) {
                return new ViewOralPracticeMainAnswerBinding(view, tutorLottieAnimationView, oralQuestionView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
