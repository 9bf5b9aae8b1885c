/*
 * Binds a popup layout whose root is a CoordinatorLayout containing a FrameLayout and a plain
 * View. inflate hands the inflated root to bind, which checks both children in order and throws
 * with the resource name of the first one missing.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class CommonPopupAsBottomsheetFragmentBinding implements ViewBinding {
    public final FrameLayout flPopupBottomSheet;
    public final View vMaskOutside;
    /**
     * coordinatorLayout and rootView are the same object, because bind passes the cast root for
     * both.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final CoordinatorLayout rootView;

    private CommonPopupAsBottomsheetFragmentBinding(CoordinatorLayout rootView, CoordinatorLayout coordinatorLayout, FrameLayout flPopupBottomSheet, View vMaskOutside) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.flPopupBottomSheet = flPopupBottomSheet;
        this.vMaskOutside = vMaskOutside;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * parent must be non-null when attachToParent is true; the root is added after inflation, so
     * bind runs on the same view either way.
     */
    public static CommonPopupAsBottomsheetFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624110, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonPopupAsBottomsheetFragmentBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
        // ClassCastException even when both children exist.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
        int id = R.id.xp;
        FrameLayout flPopupBottomSheet = (FrameLayout) rootView.findViewById(R.id.xp);
        if (flPopupBottomSheet != null) {
            id = R.id.a5b;
            View vMaskOutside = rootView.findViewById(R.id.a5b);
            if (vMaskOutside != null) {
                return new CommonPopupAsBottomsheetFragmentBinding(coordinatorLayout, coordinatorLayout, flPopupBottomSheet, vMaskOutside);
            }
        }
        // id holds the last ID tried, so the message names whichever child was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
