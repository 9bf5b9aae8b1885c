/*
 * Wraps a LinearLayout so it can serve as the root of a ViewBinding.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionOriginalQuestionItemLayoutBinding implements ViewBinding {
    /**
     * getRoot returns whatever is assigned here, null included.
     */
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
