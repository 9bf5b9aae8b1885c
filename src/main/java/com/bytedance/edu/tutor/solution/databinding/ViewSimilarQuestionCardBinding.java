/*
 * Gives typed access to the seven child views of the similar-question card layout. inflate
 * attaches the layout to a required parent and then binds against that parent, while bind looks up
 * each view by id in a fixed order and builds the binding only if all are found. The first id that
 * finds no view stops the lookup with a NullPointerException naming that resource, so a binding
 * never holds a null view.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.solution.R;

import java.util.Objects;

public final class ViewSimilarQuestionCardBinding implements ViewBinding {
    /**
     * The view passed to bind; after inflate this is the parent, not the card's own top view.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivFirst;

    @NonNull
    public final ImageView ivSecond;

    @NonNull
    public final ConstraintLayout llBrief;

    @NonNull
    public final View ll_line;

    @NonNull
    public final TextView tvCheckMore;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind once every view is found; note tvTitle comes
     * before tvDesc and tvCheckMore here, unlike the field order.
     */
    private ViewSimilarQuestionCardBinding(@NonNull View rootView, @NonNull ImageView ivFirst, @NonNull ImageView ivSecond, @NonNull ConstraintLayout llBrief, @NonNull View ll_line, @NonNull TextView tvTitle, @NonNull TextView tvDesc, @NonNull TextView tvCheckMore) {
        this.rootView = rootView;
        this.ivFirst = ivFirst;
        this.ivSecond = ivSecond;
        this.llBrief = llBrief;
        this.ll_line = ll_line;
        this.tvTitle = tvTitle;
        this.tvDesc = tvDesc;
        this.tvCheckMore = tvCheckMore;
    }

    public static ViewSimilarQuestionCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout is attached to the parent and the views are then found through it, so a null
        // parent is rejected up front with the message "parent".
        Objects.requireNonNull(parent, "parent");
        // With a non-null root, LayoutInflater.inflate adds the inflated views as children of that
        // root.
        inflater.inflate(R.layout.view_similar_question_card, parent);
        // Lookups search the whole parent, so with other children holding the same ids,
        // findViewById may return one of those instead of the card's view.
        return bind(parent);
    }

    public static ViewSimilarQuestionCardBinding bind(@NonNull View rootView) {
        String missingId;
        // i always holds the id being looked up, so when a lookup fails it still names that id for
        // the error below.
        int i = R.id.iv_first;
        ImageView ivFirst = (ImageView) rootView.findViewById(i);
        if (ivFirst != null) {
            i = R.id.iv_second;
            ImageView ivSecond = (ImageView) rootView.findViewById(i);
            if (ivSecond != null) {
                i = R.id.ll_brief;
                ConstraintLayout llBrief = (ConstraintLayout) rootView.findViewById(i);
                if (llBrief != null) {
                    i = R.id.ll_line;
                    View ll_line = rootView.findViewById(i);
                    if (ll_line != null) {
                        i = R.id.tv_title;
                        TextView tvTitle = (TextView) rootView.findViewById(i);
                        if (tvTitle != null) {
                            i = R.id.tv_desc;
                            TextView tvDesc = (TextView) rootView.findViewById(i);
                            if (tvDesc != null) {
                                i = R.id.tv_check_more;
                                TextView tvCheckMore = (TextView) rootView.findViewById(i);
                                if (tvCheckMore != null) {
                                    return new ViewSimilarQuestionCardBinding(rootView, ivFirst, ivSecond, llBrief, ll_line, tvTitle, tvDesc, tvCheckMore);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its package:type/entry name, which makes the message
        // readable; it is reached only when some lookup returned null.
        missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
