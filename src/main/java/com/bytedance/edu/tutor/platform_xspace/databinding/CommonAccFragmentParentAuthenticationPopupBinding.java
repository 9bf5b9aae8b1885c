/*
 * Declares the data-binding class for the parent authentication pop-up: twelve final view
 * references plus a bindable viewState. The class is abstract; DataBinderMapperImpl constructs its
 * concrete Impl subclass when a view carrying this layout's tag is bound, and both inflate methods
 * reach that path through ViewDataBinding.inflateInternal.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bytedance.edu.tutor.account.parent.vm.binder.ParentAuthPopupViewState;
import com.edu.tutor.guix.button.TutorButton;

public abstract class CommonAccFragmentParentAuthenticationPopupBinding extends ViewDataBinding {
    public final ConstraintLayout containerLayout;
    public final AppCompatImageView closeIcon;
    public final AppCompatTextView identityErrorText;
    public final AppCompatImageView identityClearIcon;
    public final AppCompatEditText identityNoInput;
    public final AppCompatTextView nameErrorText;
    public final AppCompatImageView nameClearIcon;
    public final AppCompatEditText nameInput;
    public final Space spacer;
    public final TutorButton submitButton;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    @Bindable
    public ParentAuthPopupViewState viewState;

    /**
     * obj is the binding component, view is the root and i is the count of observed local fields,
     * all forwarded to ViewDataBinding; the remaining arguments arrive in a different order from
     * the field declarations, so subclasses must pass them in this parameter order.
     */
    protected CommonAccFragmentParentAuthenticationPopupBinding(Object obj, View view, int i, TutorButton tutorButton, ConstraintLayout constraintLayout, AppCompatEditText appCompatEditText, AppCompatEditText appCompatEditText2, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, Space space, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4) {
        super(obj, view, i);
        this.submitButton = tutorButton;
        this.containerLayout = constraintLayout;
        this.nameInput = appCompatEditText;
        this.identityNoInput = appCompatEditText2;
        this.nameClearIcon = appCompatImageView;
        this.identityClearIcon = appCompatImageView2;
        this.closeIcon = appCompatImageView3;
        this.spacer = space;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.nameErrorText = appCompatTextView3;
        this.identityErrorText = appCompatTextView4;
    }

    public static CommonAccFragmentParentAuthenticationPopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses the default component from DataBindingUtil, so callers need not supply one.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonAccFragmentParentAuthenticationPopupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // inflateInternal returns the ViewDataBinding that the registered mappers build for this
        // layout id, which is then cast to this type.
        return (CommonAccFragmentParentAuthenticationPopupBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131624094, viewGroup, z, obj);
    }
}
