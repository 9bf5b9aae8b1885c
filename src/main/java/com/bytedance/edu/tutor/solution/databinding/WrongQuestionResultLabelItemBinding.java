/*
 * Binds a layout made of one TextView: the label text view is itself the root that getRoot
 * returns.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionResultLabelItemBinding implements ViewBinding {
    public TextView labelText;

    @Override
    @NonNull
    public View getRoot() {
        return labelText;
    }
}
