package com.bytedance.edu.tab.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.brisabex.hippo.R;

/**
 * The lesson tab's layout: the container that holds the tab's home fragment.
 */
public final class FragmentLessonTabLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout fragmentContainer;

    private FragmentLessonTabLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentLessonTabLayoutBinding bind(@NonNull View view) {
        return new FragmentLessonTabLayoutBinding((FrameLayout) view, view.findViewById(R.id.fragment_container));
    }
}
