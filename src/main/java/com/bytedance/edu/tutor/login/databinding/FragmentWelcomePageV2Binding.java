/*
 * Holds typed references to the views of a welcome-page layout whose root is a LinearLayout.
 * Callers either inflate the layout through inflate or wrap an existing view through bind; both
 * paths end in bind, which looks up six child views by ID and throws a NullPointerException naming
 * the first one missing, so a returned binding never holds a null view.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class FragmentWelcomePageV2Binding implements ViewBinding {
    public final AppCompatImageView actionIcon;
    public final Space logoBottomSpace;
    public final AppCompatImageView logoView;
    public final TextView privacyTitle;
    public final LinearLayout rootView;
    public final StatusBarSpace statusBarSpace;
    public final View topSpacer;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind after every child view has been found.
     */
    private FragmentWelcomePageV2Binding(LinearLayout linearLayout, View view, AppCompatImageView appCompatImageView, TextView textView, AppCompatImageView appCompatImageView2, Space space, StatusBarSpace statusBarSpace) {
        this.rootView = linearLayout;
        this.topSpacer = view;
        this.logoView = appCompatImageView;
        this.privacyTitle = textView;
        this.actionIcon = appCompatImageView2;
        this.logoBottomSpace = space;
        this.statusBarSpace = statusBarSpace;
    }

    public static FragmentWelcomePageV2Binding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Inflating with attachToRoot false and adding the view by hand means the binding wraps
        // the inflated view itself rather than the parent, while a non-null parent still supplies
        // layout params; the parent must be non-null when attachToRoot is true.
        View inflate = layoutInflater.inflate(2131624193, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentWelcomePageV2Binding bind(View view) {
        // i always holds the ID currently being looked up, so the exception names exactly the
        // missing view; for example, if privacyTitle is absent, i is R.id.privacyTitle when the
        // chain stops.
        int i = 2131428852;
        View findViewById2 = view.findViewById(2131428852);
        if (findViewById2 != null) {
            i = R.id.logoView;
            AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.logoView);
            if (appCompatImageView != null) {
                i = R.id.privacyTitle;
                TextView textView = (TextView) view.findViewById(R.id.privacyTitle);
                if (textView != null) {
                    i = R.id.aj4;
                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(R.id.aj4);
                    if (appCompatImageView2 != null) {
                        i = R.id.spaceLogoBottom;
                        Space space = (Space) view.findViewById(R.id.spaceLogoBottom);
                        if (space != null) {
                            i = R.id.aq_;
                            StatusBarSpace statusBarSpace = (StatusBarSpace) view.findViewById(R.id.aq_);
                            if (statusBarSpace != null) {
                                // The given view becomes the root and is cast to LinearLayout, so
                                // a view with any other root type fails with ClassCastException.
                                return new FragmentWelcomePageV2Binding((LinearLayout) view, findViewById2, appCompatImageView, textView, appCompatImageView2, space, statusBarSpace);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
