/*
 * Holds a LinearLayout root in a public field; getRoot returns it, null until a caller assigns it.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionItemQuestionStemImageBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
