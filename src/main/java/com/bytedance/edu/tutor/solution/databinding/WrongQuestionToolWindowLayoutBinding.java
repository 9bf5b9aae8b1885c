/*
 * Binds a layout rooted at a ShapeConstraintLayout with three LinearLayout children, ll_move,
 * ll_modify and ll_delete. inflate creates the tree, optionally adds it to parent, then passes the
 * root to bind.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeConstraintLayout;

public final class WrongQuestionToolWindowLayoutBinding implements ViewBinding {
    public ShapeConstraintLayout rootView;

    public final LinearLayout llMove;

    public final LinearLayout llModify;

    public final LinearLayout llDelete;

    private WrongQuestionToolWindowLayoutBinding(ShapeConstraintLayout rootView, LinearLayout llMove,
            LinearLayout llModify, LinearLayout llDelete) {
        this.rootView = rootView;
        this.llMove = llMove;
        this.llModify = llModify;
        this.llDelete = llDelete;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    public static WrongQuestionToolWindowLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching still gives the root layout params built from
        // parent; addView below does the attaching, so parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.wrong_question_tool_window_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WrongQuestionToolWindowLayoutBinding bind(View rootView) {
        // Children are not null-checked, so a missing one leaves its field null; a root of another
        // type throws ClassCastException at the cast.
        return new WrongQuestionToolWindowLayoutBinding((ShapeConstraintLayout) rootView,
                rootView.findViewById(R.id.ll_move), rootView.findViewById(R.id.ll_modify),
                rootView.findViewById(R.id.ll_delete));
    }
}
