/*
 * Hands out a RelativeLayout through ViewBinding's getRoot, which reads the public rootView field
 * directly and returns null if nothing has set it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationDetailDescriptionTopicDialogLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
