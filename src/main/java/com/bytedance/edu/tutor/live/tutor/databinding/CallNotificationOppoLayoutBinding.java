/*
 * Satisfies ViewBinding by returning the public RelativeLayout field rootLayout from getRoot. It
 * yields null until a caller assigns the field.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CallNotificationOppoLayoutBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
