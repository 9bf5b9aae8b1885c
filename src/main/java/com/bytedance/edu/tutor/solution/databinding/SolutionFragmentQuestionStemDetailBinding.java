/*
 * Turns the question-stem detail layout into one holder: a root FrameLayout plus six child views,
 * kept in public final fields that the private constructor sets once. The inflate method builds
 * the view tree, optionally attaches it to a parent, and then calls bind. The bind method looks up
 * the six children in a fixed order and returns a holder only when all of them are found.
 * Otherwise it throws a NullPointerException that names the first missing resource.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class SolutionFragmentQuestionStemDetailBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View stemHeaderView;
    public final LinearLayout stemImageContainer;
    public final FrameLayout stemDetailFrame;
    public final ImageView stemIconImage;
    public final CoordinatorLayout stemCoordinatorLayout;
    public final RecyclerView stemRecyclerView;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    private SolutionFragmentQuestionStemDetailBinding(FrameLayout rootView, View stemHeaderView, LinearLayout stemImageContainer, FrameLayout stemDetailFrame, ImageView stemIconImage, CoordinatorLayout stemCoordinatorLayout, RecyclerView stemRecyclerView) {
        this.rootView = rootView;
        this.stemHeaderView = stemHeaderView;
        this.stemImageContainer = stemImageContainer;
        this.stemDetailFrame = stemDetailFrame;
        this.stemIconImage = stemIconImage;
        this.stemCoordinatorLayout = stemCoordinatorLayout;
        this.stemRecyclerView = stemRecyclerView;
    }

    /**
     * The layout is inflated with attachToParent false and then added by hand, so bind always
     * receives the inflated root rather than the parent. When attachToParent is true, parent must
     * be non-null, or the addView call throws.
     */
    public static SolutionFragmentQuestionStemDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624610, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup, id is set to the ID about to be searched, so on failure it holds the
     * first ID that returned null. For example, if R.id.k2 is absent, id equals R.id.k2 and the
     * later lookups are skipped. Each cast throws ClassCastException if the found view has a
     * different type, and rootView itself must be a FrameLayout.
     */
    public static SolutionFragmentQuestionStemDetailBinding bind(View rootView) {
        int id = R.id.fe;
        View stemHeaderView = rootView.findViewById(R.id.fe);
        if (stemHeaderView != null) {
            id = R.id.gs;
            LinearLayout stemImageContainer = (LinearLayout) rootView.findViewById(R.id.gs);
            if (stemImageContainer != null) {
                id = R.id.k2;
                FrameLayout stemDetailFrame = (FrameLayout) rootView.findViewById(R.id.k2);
                if (stemDetailFrame != null) {
                    id = 2131427897;
                    ImageView stemIconImage = (ImageView) rootView.findViewById(2131427897);
                    if (stemIconImage != null) {
                        id = R.id.o9;
                        CoordinatorLayout stemCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.o9);
                        if (stemCoordinatorLayout != null) {
                            id = R.id.ali;
                            RecyclerView stemRecyclerView = (RecyclerView) rootView.findViewById(R.id.ali);
                            if (stemRecyclerView != null) {
                                return new SolutionFragmentQuestionStemDetailBinding((FrameLayout) rootView, stemHeaderView, stemImageContainer, stemDetailFrame, stemIconImage, stemCoordinatorLayout, stemRecyclerView);
                            }
                        }
                    }
                }
            }
        }
        // This line runs only when some lookup returned null, and the message resolves that ID to
        // its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
