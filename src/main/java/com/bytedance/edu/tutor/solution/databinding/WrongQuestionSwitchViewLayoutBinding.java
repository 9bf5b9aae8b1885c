/*
 * Minimal ViewBinding: getRoot returns the privately held rootView, and the class declares no
 * other members.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionSwitchViewLayoutBinding implements ViewBinding {
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
