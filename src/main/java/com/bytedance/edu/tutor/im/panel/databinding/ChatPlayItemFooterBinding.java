/*
 * View binding for a footer item whose root is the public rootLayout relative layout, returned
 * as-is by getRoot.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatPlayItemFooterBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
