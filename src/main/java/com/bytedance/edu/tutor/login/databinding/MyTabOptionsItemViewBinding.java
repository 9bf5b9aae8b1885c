/*
 * Declares the views of an options row (a badge, an icon and a title) plus the bound
 * MyTabViewData, as a base for the data binding subclass that fills them. The view fields are
 * fixed at construction. viewData is marked @Bindable and is changed through the subclass's
 * setter. The base constructor receives the number of observed local fields.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bytedance.edu.tutor.login.itemdata.MyTabViewData;
import com.edu.tutor.guix.widget.BadgeView2;

public abstract class MyTabOptionsItemViewBinding extends ViewDataBinding {
    public final BadgeView2 badge;
    public final AppCompatImageView icon;
    public final TextView titleText;
    @Bindable
    public MyTabViewData viewData;

    /**
     * localFieldCount is passed straight to ViewDataBinding and sizes its table of observed
     * objects. The subclass passes 1.
     */
    protected MyTabOptionsItemViewBinding(Object bindingComponent, View view, int localFieldCount, BadgeView2 badge, AppCompatImageView icon, TextView titleText) {
        super(bindingComponent, view, localFieldCount);
        this.badge = badge;
        this.icon = icon;
        this.titleText = titleText;
    }
}
