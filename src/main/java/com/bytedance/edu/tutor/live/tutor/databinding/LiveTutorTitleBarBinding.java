package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.BadgeView2;

import java.util.Objects;

/**
 * Binding for the title bar layout. Its root is the parent it was inflated into, not a separate
 * view.
 */
public final class LiveTutorTitleBarBinding implements ViewBinding {
    private final View root;
    public final ImageView backButton;
    public final ImageView shareButton;
    public final ImageView moreButton;

    public final TextView titleText;
    public final ImageView iconView;
    public final BadgeView2 badgeView;

    private LiveTutorTitleBarBinding(View root, ImageView backButton,ImageView shareButton,ImageView moreButton,TextView titleText,
                                     ImageView iconView, BadgeView2 badgeView) {
        this.root = root;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.titleText = titleText;
        this.iconView = iconView;
        this.badgeView = badgeView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * parent is required because the layout is inflated straight into it and the parent then
     * serves as the binding root.
     */
    public static LiveTutorTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to a non-null parent and returns that parent. Calling
        // this twice on the same parent adds a second copy of the children.
        inflater.inflate(2131624377, parent);
        return bind(parent);
    }

    /**
     * All six children are required. id tracks the lookup being tried, so the exception names the
     * first view that is missing.
     */
    public static LiveTutorTitleBarBinding bind(View rootView) {
        int id = 2131428788;
        ImageView backButton = (ImageView)rootView.findViewById(2131428788);
        if (backButton != null) {
            id = 2131428789;
            ImageView shareButton = (ImageView)rootView.findViewById(2131428789);
            if (shareButton != null) {
                id = 2131428790;
                ImageView moreButton = (ImageView)rootView.findViewById(2131428790);
                if (moreButton != null) {
                    id = 2131428791;

                    TextView titleText = (TextView)rootView.findViewById(2131428791);


                    if (titleText != null) {
                        id = 2131428792;
                        ImageView iconView = (ImageView)rootView.findViewById(2131428792);
                        if (iconView != null) {
                            id = R.id.ao7;
                            BadgeView2 badgeView = (BadgeView2)rootView.findViewById(R.id.ao7);

                            if (badgeView != null) {
                                return new LiveTutorTitleBarBinding(rootView,backButton, shareButton,moreButton,titleText, iconView, badgeView);
                            }
                        }

                    }
                }

            }
        }

        // Reached only when a lookup returned null. The message carries the resource entry name of
        // the failing ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
