/*
 * RecyclerView holder whose item view is an empty, full-size FrameLayout container, built only
 * through create.
 */
package com.bytedance.edu.tutor.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentViewHolder extends RecyclerView.ViewHolder {
    private FragmentViewHolder(@NonNull FrameLayout container) {
      super(container);
    }

    static FragmentViewHolder create(@NonNull ViewGroup parent) {
      FrameLayout container = new FrameLayout(parent.getContext());
      container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // Each holder gets a newly generated id, so no two containers share one.
      container.setId(ViewCompat.generateViewId());
      // The id changes with every holder, so saved state stored under it could not be matched
      // back; saving is turned off.
      container.setSaveEnabled(false);
      return new FragmentViewHolder(container);
    }

    FrameLayout getItemView() {
      // This cast always holds because the only constructor takes a FrameLayout.
      return (FrameLayout) itemView;
    }
}
