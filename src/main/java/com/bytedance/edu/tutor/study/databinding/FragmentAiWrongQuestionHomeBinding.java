/*
 * Wraps a layout whose root is a ShapeConstraintLayout and gives typed, final handles to fifteen
 * of its child views. inflate builds the view tree and then delegates to bind. bind looks up each
 * child by ID in a fixed order and constructs the binding only when every lookup succeeds. Because
 * the constructor is private, bind is the only place a populated instance is made, so no field of
 * a returned binding is null. A missing child stops the chain at that point, and the failure
 * surfaces as an exception naming that resource.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeConstraintLayout;

public final class FragmentAiWrongQuestionHomeBinding implements ViewBinding {
    /**
     * Root of the inflated tree. bind casts its argument to this type only after every child
     * lookup has succeeded, so a root of another class fails with ClassCastException at that last
     * step.
     */
    public final ShapeConstraintLayout rootView;
    public final ConstraintLayout contentLayout;
    public final Group group;
    public final ImageView imageTop;
    public final ImageView imageBottom;
    public final ImageView ivRecordCollect;
    public final ImageView ivRecordJump;
    /**
     * Typed only as View, so its lookup has no cast and accepts any view class under that ID.
     */
    public final View divider;
    public final ConstraintLayout emptyLayout;
    public final RecyclerView recyclerView;
    public final TextView subtitleText;
    public final TextView titleText;
    public final TextView tvRecordBubble;
    public final TextView countText;
    public final TextView actionText;
    public final TextView footerText;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind after every lookup has returned non-null.
     * Arguments are stored exactly as passed.
     */
    private FragmentAiWrongQuestionHomeBinding(ShapeConstraintLayout rootView, ConstraintLayout contentLayout, Group group, ImageView imageTop, ImageView imageBottom, ImageView ivRecordCollect, ImageView ivRecordJump, View divider, ConstraintLayout emptyLayout, RecyclerView recyclerView, TextView subtitleText, TextView titleText, TextView tvRecordBubble, TextView countText, TextView actionText, TextView footerText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.group = group;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.ivRecordCollect = ivRecordCollect;
        this.ivRecordJump = ivRecordJump;
        this.divider = divider;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.tvRecordBubble = tvRecordBubble;
        this.countText = countText;
        this.actionText = actionText;
        this.footerText = footerText;
    }

    /**
     * Inflates with attach forced to false and adds the root to the parent afterwards if asked, so
     * bind always receives the layout's own root rather than the parent. When attachToParent is
     * true, parent must be non-null or addView throws a NullPointerException.
     */
    public static FragmentAiWrongQuestionHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624174, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * i remembers the ID currently being looked up, and each step sets it before its lookup. When
     * a lookup returns null, the nested ifs fall through with i still naming that view. For
     * example, if every view up to the record-jump icon is found but the divider is absent, i
     * holds the divider's ID when control reaches the throw, and no later view is looked up.
     */
    public static FragmentAiWrongQuestionHomeBinding bind(View rootView) {
        int i = R.id.cc;
        // Each cast assumes the view under that ID has the declared class; a view of a different
        // class throws ClassCastException rather than the missing-view error below.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(R.id.cc);
        if (contentLayout != null) {
            i = 2131428422;
            Group group = (Group) rootView.findViewById(2131428422);
            if (group != null) {
                i = 2131428658;
                ImageView imageTop = (ImageView) rootView.findViewById(2131428658);
                if (imageTop != null) {
                    i = 2131428687;
                    ImageView imageBottom = (ImageView) rootView.findViewById(2131428687);
                    if (imageBottom != null) {
                        i = R.id.iv_record_collect;
                        ImageView ivRecordCollect = (ImageView) rootView.findViewById(R.id.iv_record_collect);
                        if (ivRecordCollect != null) {
                            i = R.id.iv_record_jump;
                            ImageView ivRecordJump = (ImageView) rootView.findViewById(R.id.iv_record_jump);
                            if (ivRecordJump != null) {
                                i = 2131428772;
                                View divider = rootView.findViewById(2131428772);
                                if (divider != null) {
                                    i = R.id.ald;
                                    ConstraintLayout emptyLayout = (ConstraintLayout) rootView.findViewById(R.id.ald);
                                    if (emptyLayout != null) {
                                        i = R.id.anj;
                                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.anj);
                                        if (recyclerView != null) {
                                            i = R.id.a2o;
                                            TextView subtitleText = (TextView) rootView.findViewById(R.id.a2o);
                                            if (subtitleText != null) {
                                                i = 2131430162;
                                                TextView titleText = (TextView) rootView.findViewById(2131430162);
                                                if (titleText != null) {
                                                    i = R.id.tv_record_bubble;
                                                    TextView tvRecordBubble = (TextView) rootView.findViewById(R.id.tv_record_bubble);
                                                    if (tvRecordBubble != null) {
                                                        i = R.id.a30;
                                                        TextView countText = (TextView) rootView.findViewById(R.id.a30);
                                                        if (countText != null) {
                                                            i = 2131430204;
                                                            TextView actionText = (TextView) rootView.findViewById(2131430204);
                                                            if (actionText != null) {
                                                                i = 2131430205;
                                                                TextView footerText = (TextView) rootView.findViewById(2131430205);
                                                                if (footerText != null) {
                                                                    // Reached only when all fifteen lookups returned
                                                                    // non-null.
                                                                    return new FragmentAiWrongQuestionHomeBinding((ShapeConstraintLayout) rootView, contentLayout, group, imageTop, imageBottom, ivRecordCollect, ivRecordJump, divider, emptyLayout, recyclerView, subtitleText, titleText, tvRecordBubble, countText, actionText, footerText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the remembered numeric ID into its full resource name for the
        // message. If the ID is not a known resource, this call throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(i);
        // Whichever view is missing, the failure is a NullPointerException whose message carries
        // that view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
