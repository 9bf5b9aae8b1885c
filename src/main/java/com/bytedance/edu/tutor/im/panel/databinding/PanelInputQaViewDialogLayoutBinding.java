/*
 * View binding whose root is the public rootLayout relative layout; getRoot returns whatever that
 * field currently holds.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PanelInputQaViewDialogLayoutBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
