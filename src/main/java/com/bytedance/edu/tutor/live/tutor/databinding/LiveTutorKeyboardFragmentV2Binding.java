/*
 * Gives typed access to the second keyboard input layout: an edit text, a send icon and a
 * FrameLayout root that doubles as the container. inflate creates the view and always routes it
 * through bind. bind fails with a NullPointerException naming the first required id it cannot
 * find.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.fragment.LiveTutorEditTextView;

public final class LiveTutorKeyboardFragmentV2Binding implements ViewBinding {

    @NonNull
    public final LiveTutorEditTextView editText;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView sendIcon;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public static LiveTutorKeyboardFragmentV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The new view is not attached during inflation; it is added to parent afterwards only if
        // attachToParent is true, and parent must then not be null.
        View root = inflater.inflate(2131624362, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveTutorKeyboardFragmentV2Binding bind(@NonNull View rootView) {
        int i = R.id.tm;
        LiveTutorEditTextView editText = rootView.findViewById(i);
        if (editText != null) {
            // The root is reused as container rather than looked up, so both fields hold one
            // object; a non-FrameLayout root raises ClassCastException here, before the send icon
            // is checked.
            FrameLayout container = (FrameLayout) rootView;
            i = R.id.ao1;
            ImageView sendIcon = rootView.findViewById(i);
            if (sendIcon != null) {
                return new LiveTutorKeyboardFragmentV2Binding((FrameLayout) rootView, editText, container, sendIcon);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    private LiveTutorKeyboardFragmentV2Binding(@NonNull FrameLayout rootView, @NonNull LiveTutorEditTextView editText, @NonNull FrameLayout container, @NonNull ImageView sendIcon) {
        this.rootView = rootView;
        this.editText = editText;
        this.container = container;
        this.sendIcon = sendIcon;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
