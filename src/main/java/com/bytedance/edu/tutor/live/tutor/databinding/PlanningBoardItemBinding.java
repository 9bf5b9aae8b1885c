/*
 * Supplies the view-binding root by returning the public MarkdownStreamNewLayout field, which no
 * code in this class assigns.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.stream.MarkdownStreamNewLayout;

public final class PlanningBoardItemBinding implements ViewBinding {
    public MarkdownStreamNewLayout root;

    @Override
    public View getRoot() {
        return root;
    }
}
