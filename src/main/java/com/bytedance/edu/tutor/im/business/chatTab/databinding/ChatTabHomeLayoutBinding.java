/*
 * Binds a FrameLayout-rooted layout. inflate builds it from a layout resource, adds it to the
 * parent only when z is true, and calls bind. bind needs two children, a FrameLayout under R.id.lb
 * and a TutorBaseEmptyView under R.id.la, and throws NullPointerException naming the first one
 * that is missing.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class ChatTabHomeLayoutBinding implements ViewBinding {
    public final FrameLayout containerFrame;
    public final FrameLayout contentContainer;
    public final TutorBaseEmptyView emptyView;
    public final FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private ChatTabHomeLayoutBinding(FrameLayout frameLayout, FrameLayout frameLayout2, TutorBaseEmptyView tutorBaseEmptyView, FrameLayout frameLayout3) {
        this.rootView = frameLayout;
        this.contentContainer = frameLayout2;
        this.emptyView = tutorBaseEmptyView;
        this.containerFrame = frameLayout3;
    }

    public static ChatTabHomeLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624090, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ChatTabHomeLayoutBinding bind(View view) {
        // i records the ID being searched, so the exception at the end names the lookup that
        // failed.
        int i = R.id.lb;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.lb);
        if (frameLayout != null) {
            i = R.id.la;
            TutorBaseEmptyView tutorBaseEmptyView = (TutorBaseEmptyView) view.findViewById(R.id.la);
            if (tutorBaseEmptyView != null) {
                // The root fills two constructor slots, so rootView and containerFrame reference
                // the same FrameLayout; only contentContainer is a separate child view.
                FrameLayout frameLayout2 = (FrameLayout) view;
                return new ChatTabHomeLayoutBinding(frameLayout2, frameLayout, tutorBaseEmptyView, frameLayout2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
