/*
 * Binds the task card's views: bind looks up the action, icon and title views by id under the
 * given root and keeps them with that root, which getRoot returns to callers.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

/**
 * View binding of the task card: its icon, title and action text.
 */
public final class MyTabTaskCardViewBinding implements ViewBinding {
    private final View rootView;
    public final TextView action;
    public final ImageView icon;
    public final TextView title;

    private MyTabTaskCardViewBinding(View rootView, TextView action, ImageView icon, TextView title) {
        this.rootView = rootView;
        this.action = action;
        this.icon = icon;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return rootView;
    }

    public static MyTabTaskCardViewBinding bind(View rootView) {
        // Each view is found by id under rootView; since findViewById gives null for an id it
        // cannot find, a layout without one of these ids leaves that field null.
        return new MyTabTaskCardViewBinding(rootView, (TextView) rootView.findViewById(R.id.action),
                (ImageView) rootView.findViewById(R.id.icon), (TextView) rootView.findViewById(R.id.title));
    }
}
