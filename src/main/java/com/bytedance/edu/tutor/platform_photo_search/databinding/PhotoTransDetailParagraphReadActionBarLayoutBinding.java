/*
 * Binds an action-bar layout that is merged into a caller-supplied parent, looking up two text
 * views, three image views and a constraint layout by id. inflate adds the layout's views directly
 * into the parent and then hands that parent to bind, so the parent becomes the root and every
 * lookup searches beneath it. bind either returns a binding holding all six children or throws,
 * naming the first id it could not find.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

import java.util.Objects;

public final class PhotoTransDetailParagraphReadActionBarLayoutBinding implements ViewBinding {
    private final View rootView;
    public final TextView secondText;
    public final ImageView firstImage;
    public final ImageView actionIcon;
    public final ConstraintLayout container;
    public final TextView firstText;
    public final ImageView secondImage;

    /**
     * The parameter order differs from the field declaration order: the two TextViews come first,
     * then two ImageViews, the ConstraintLayout and the last ImageView, which is the order bind
     * finds them in.
     */
    private PhotoTransDetailParagraphReadActionBarLayoutBinding(View view, TextView textView, TextView textView2, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout, ImageView imageView3) {
        this.rootView = view;
        this.firstText = textView;
        this.secondText = textView2;
        this.firstImage = imageView;
        this.secondImage = imageView2;
        this.container = constraintLayout;
        this.actionIcon = imageView3;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static PhotoTransDetailParagraphReadActionBarLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        // This inflate overload attaches the layout to viewGroup and creates no separate root, so
        // the resulting binding's getRoot is viewGroup itself.
        layoutInflater.inflate(2131624526, viewGroup);
        return bind(viewGroup);
    }

    public static PhotoTransDetailParagraphReadActionBarLayoutBinding bind(View view) {
        // i is set to each id just before its lookup, so the exception reports the lookup that
        // failed; for example, with both text views found but the first image view missing, i
        // holds 2131428722 when the throw is reached.
        int i = R.id.vk;
        TextView textView = (TextView) view.findViewById(R.id.vk);
        if (textView != null) {
            i = R.id.vl;
            TextView textView2 = (TextView) view.findViewById(R.id.vl);
            if (textView2 != null) {
                i = 2131428722;
                ImageView imageView = (ImageView) view.findViewById(2131428722);
                if (imageView != null) {
                    i = R.id.aa8;
                    ImageView imageView2 = (ImageView) view.findViewById(R.id.aa8);
                    if (imageView2 != null) {
                        i = R.id.afx;
                        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.afx);
                        if (constraintLayout != null) {
                            i = 2131429304;
                            ImageView imageView3 = (ImageView) view.findViewById(2131429304);
                            if (imageView3 != null) {
                                return new PhotoTransDetailParagraphReadActionBarLayoutBinding(view, textView, textView2, imageView, imageView2, constraintLayout, imageView3);
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null, and getResourceName turns i into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
