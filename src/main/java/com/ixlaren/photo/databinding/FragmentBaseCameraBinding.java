/*
 * Inflates and binds the base camera fragment's layout. inflate builds the view tree without
 * attaching it, adds it to the parent only when asked, and then calls bind. bind looks up nine
 * required children in a fixed order and stores them with the root in final fields. A missing
 * child aborts bind with a NullPointerException naming that view's resource.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.ixlaren.photo.uikit.focus.FocusLayout;

public final class FragmentBaseCameraBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ViewStub stubView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final FocusLayout focusLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout layoutPreview;

    @NonNull
    public final Button btnApplyPermission;


    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The argument order differs from the field order; titleText and hintText are both TextViews,
     * and rootView, frameLayout and layoutPreview are all FrameLayouts, so a swapped argument
     * would compile and bind the wrong view.
     */
    private FragmentBaseCameraBinding(FrameLayout rootView, TextView titleText, ViewStub stubView,
            ImageView imageView, LinearLayout linearLayout, FrameLayout frameLayout, FocusLayout focusLayout,
            TextView hintText, FrameLayout layoutPreview, Button btnApplyPermission) {
        this.layoutPreview = layoutPreview;
        this.btnApplyPermission = btnApplyPermission;
        this.rootView = rootView;
        this.titleText = titleText;
        this.stubView = stubView;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.frameLayout = frameLayout;
        this.focusLayout = focusLayout;
        this.hintText = hintText;
    }

    /**
     * parent may be null only when attachToParent is false; when it is true, addView on a null
     * parent throws NullPointerException.
     */
    @NonNull
    public static FragmentBaseCameraBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // so bind receives the right view; passing parent still lets the inflater take layout
        // params from it.
        View root = inflater.inflate(R.layout.fragment_base_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the nine children in order and stops at the first absent one; a view of the wrong
     * class under an id throws ClassCastException from its cast instead.
     */
    @NonNull
    public static FragmentBaseCameraBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.hk;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.j_;
            // bind expects the stub itself here, so it must run before the stub is inflated, since
            // inflating removes the ViewStub from the tree.
            ViewStub stubView = (ViewStub) rootView.findViewById(id);
            if (stubView == null) {
                break missingId;
            }

            id = R.id.iv_camera_help;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.ll_top_right_container;
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.rlAlbumIcon;
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.ao3;
            FocusLayout focusLayout = (FocusLayout) rootView.findViewById(id);
            if (focusLayout == null) {
                break missingId;
            }

            id = R.id.a3r;
            TextView hintText = (TextView) rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.layout_preview;
            FrameLayout layoutPreview = (FrameLayout) rootView.findViewById(id);
            if (layoutPreview == null) {
                break missingId;
            }

            id = R.id.btn_apply_permission;
            Button btnApplyPermission = (Button) rootView.findViewById(id);
            if (btnApplyPermission == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after every lookup has succeeded, so a wrong
            // root type shows up as ClassCastException here.
            return new FragmentBaseCameraBinding((FrameLayout) rootView, titleText, stubView,
                    imageView, linearLayout, frameLayout, focusLayout, hintText, layoutPreview, btnApplyPermission);
        }
        // id still holds the failed lookup's id here, since each break leaves it unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
