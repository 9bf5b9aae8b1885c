/*
 * Gathers an ExampleQueryCarousel from an inflated FrameLayout root. bind finds it by ID and
 * throws if it is absent; otherwise it casts the root and builds the binding.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.tab.tutor.widget.ExampleQueryCarousel;

public final class NewUserFragmentBinding implements ViewBinding {
    public final ExampleQueryCarousel carousel;
    private final FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    private NewUserFragmentBinding(FrameLayout frameLayout, ExampleQueryCarousel exampleQueryCarousel) {
        this.rootView = frameLayout;
        this.carousel = exampleQueryCarousel;
    }

    public static NewUserFragmentBinding bind(View view) {
        // With a single child, aa6 appears directly in both the lookup and the error message
        // instead of in a running ID variable.
        ExampleQueryCarousel exampleQueryCarousel = (ExampleQueryCarousel) view.findViewById(R.id.aa6);
        if (exampleQueryCarousel != null) {
            return new NewUserFragmentBinding((FrameLayout) view, exampleQueryCarousel);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.aa6)));
    }
}
