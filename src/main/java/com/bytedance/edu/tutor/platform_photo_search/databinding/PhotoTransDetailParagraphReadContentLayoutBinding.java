/*
 * Binds a layout merged into a caller-supplied parent whose only required child is a RecyclerView;
 * inflate attaches the layout to that parent and binds the parent as the root.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

import java.util.Objects;

public final class PhotoTransDetailParagraphReadContentLayoutBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerView;

    private PhotoTransDetailParagraphReadContentLayoutBinding(View view, RecyclerView recyclerView2) {
        this.rootView = view;
        this.recyclerView = recyclerView2;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    public static PhotoTransDetailParagraphReadContentLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        layoutInflater.inflate(2131624527, viewGroup);
        return bind(viewGroup);
    }

    public static PhotoTransDetailParagraphReadContentLayoutBinding bind(View view) {
        // The RecyclerView is searched for beneath the given view; a null result falls through to
        // the exception, which names the id, so a binding is never built without the list.
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.afy);
        if (recyclerView2 != null) {
            return new PhotoTransDetailParagraphReadContentLayoutBinding(view, recyclerView2);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.afy)));
    }
}
