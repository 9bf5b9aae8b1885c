/*
 * Holds typed references to the views of a grade-selection screen whose root is a
 * ConstraintLayout, including a GradeSelectedView and a nested content ConstraintLayout. Only bind
 * builds instances: it looks up seven child views in a fixed order and throws a
 * NullPointerException naming the first one missing, so every public field of a returned binding
 * is non-null.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.login.widget.GradeSelectedView;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class GradeSelectionFragmentLayoutBinding implements ViewBinding {
    public final AppCompatImageView backIcon;
    public final ConstraintLayout contentLayout;
    public final GradeSelectedView gradeSelectedView;
    public final ConstraintLayout rootView;
    public final StatusBarSpace statusBarSpace;
    public final Space topSpace;
    public final TextView titleText;
    public final TextView secondaryText;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Parameter order differs from field declaration order: the title TextView comes third and the
     * secondary TextView last, and since both are TextView, swapping them compiles without error
     * but silently exchanges the two fields.
     */
    private GradeSelectionFragmentLayoutBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, TextView textView, GradeSelectedView gradeSelectedView, Space space, StatusBarSpace statusBarSpace, ConstraintLayout constraintLayout2, TextView textView2) {
        this.rootView = constraintLayout;
        this.backIcon = appCompatImageView;
        this.titleText = textView;
        this.gradeSelectedView = gradeSelectedView;
        this.topSpace = space;
        this.statusBarSpace = statusBarSpace;
        this.contentLayout = constraintLayout2;
        this.secondaryText = textView2;
    }

    public static GradeSelectionFragmentLayoutBinding bind(View view) {
        // i is updated before each lookup so the final exception reports the ID whose lookup
        // failed; for example, a missing GradeSelectedView leaves i at R.id.z5.
        int i = R.id.e8;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.e8);
        if (appCompatImageView != null) {
            i = R.id.z2;
            TextView textView = (TextView) view.findViewById(R.id.z2);
            if (textView != null) {
                i = R.id.z5;
                GradeSelectedView gradeSelectedView = (GradeSelectedView) view.findViewById(R.id.z5);
                if (gradeSelectedView != null) {
                    i = R.id.aq5;
                    Space space = (Space) view.findViewById(R.id.aq5);
                    if (space != null) {
                        i = R.id.aq_;
                        StatusBarSpace statusBarSpace = (StatusBarSpace) view.findViewById(R.id.aq_);
                        if (statusBarSpace != null) {
                            i = R.id.ay6;
                            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.ay6);
                            if (constraintLayout != null) {
                                i = R.id.aza;
                                TextView textView2 = (TextView) view.findViewById(R.id.aza);
                                if (textView2 != null) {
                                    // The passed view becomes the root and is cast to
                                    // ConstraintLayout, which throws ClassCastException for any
                                    // other root type.
                                    return new GradeSelectionFragmentLayoutBinding((ConstraintLayout) view, appCompatImageView, textView, gradeSelectedView, space, statusBarSpace, constraintLayout, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; getResourceName turns the int ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
