/*
 * Holds a CardTextFoldForCorrectReasonWidget as the binding's root and returns it from getRoot as
 * a View, so that widget type has to be a View subclass for this to compile.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.im.common.card.widgets.CardTextFoldForCorrectReasonWidget;

public final class ImCardCorrectAnalysisStubLayoutBinding implements ViewBinding {
    public CardTextFoldForCorrectReasonWidget rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
