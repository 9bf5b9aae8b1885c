/*
 * Binds a layout whose root is a ConstraintLayout to sixteen typed fields, including two
 * SafetyEditText inputs, a NestedScrollView and a loading FrameLayout with its UiLoadingView.
 * inflate builds the tree, adds it to a parent if asked, and passes the new root to bind. bind
 * checks fifteen child IDs in a fixed order, casts the root partway through, and returns the
 * binding only if every ID resolves. Otherwise it throws, naming the first absent ID. The root
 * itself is stored twice, as rootView and as mainLayout.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.view.SafetyEditText;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.content.widget.UiLoadingView;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * The constructor is private, so instances exist only through bind or inflate, and every field
 * refers to a view under the bound root.
 */
public final class LayoutWrongBookTextContentEditorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout bottomBar;
    /**
     * A child ConstraintLayout found by R.id.hv, separate from the root.
     */
    @NonNull
    public final ConstraintLayout editorContainer;
    @NonNull
    public final View maskView;
    @NonNull
    public final ImageView backIcon;
    /**
     * The same object as rootView, because bind passes the cast root for both parameters; it is
     * not a separate child view.
     */
    @NonNull
    public final ConstraintLayout mainLayout;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final SafetyEditText contentEditText;
    @NonNull
    public final TutorButton saveButton;
    @NonNull
    public final RecyclerView imageList;
    @NonNull
    public final FrameLayout loadingContainer;
    @NonNull
    public final UiLoadingView loadingView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final StatusBarSpace statusBarSpace;
    @NonNull
    public final AppCompatTextView hintText;
    @NonNull
    public final SafetyEditText titleEditText;
    @NonNull
    public final ImageView addImageIcon;

    /**
     * Only stores references. The order must line up with the call in bind: the three
     * ConstraintLayout, three ImageView and two SafetyEditText parameters can be swapped without a
     * compile error.
     */
    private LayoutWrongBookTextContentEditorBinding(@NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull View view, @NonNull ImageView imageView, @NonNull ConstraintLayout constraintLayout3, @NonNull ImageView imageView2, @NonNull SafetyEditText safetyEditText, @NonNull TutorButton tutorButton, @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout, @NonNull UiLoadingView uiLoadingView, @NonNull NestedScrollView nestedScrollView, @NonNull StatusBarSpace statusBarSpace, @NonNull AppCompatTextView appCompatTextView, @NonNull SafetyEditText safetyEditText2, @NonNull ImageView imageView3) {
        this.rootView = constraintLayout;
        this.bottomBar = linearLayout;
        this.editorContainer = constraintLayout2;
        this.maskView = view;
        this.backIcon = imageView;
        this.mainLayout = constraintLayout3;
        this.deleteIcon = imageView2;
        this.contentEditText = safetyEditText;
        this.saveButton = tutorButton;
        this.imageList = recyclerView;
        this.loadingContainer = frameLayout;
        this.loadingView = uiLoadingView;
        this.scrollView = nestedScrollView;
        this.statusBarSpace = statusBarSpace;
        this.hintText = appCompatTextView;
        this.titleEditText = safetyEditText2;
        this.addImageIcon = imageView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutWrongBookTextContentEditorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // As in the other inflate methods, the parent only supplies layout params here, so inflate
        // returns the new root that bind must search.
        View inflate = layoutInflater.inflate(2131624420, viewGroup, false);
        // When z is true, viewGroup must be non-null, since addView is called on it without a
        // check.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutWrongBookTextContentEditorBinding bind(@NonNull View view) {
        // i tracks the ID being looked up, so the throw at the end names the first lookup that
        // returned null. For example, a layout lacking R.id.aug passes the first ten checks,
        // leaves i at R.id.aug, and reports that name.
        int i = R.id.hu;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.hu);
        if (linearLayout != null) {
            i = R.id.hv;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.hv);
            if (constraintLayout != null) {
                i = R.id.h6;
                View findChildViewById = ViewBindings.findChildViewById(view, R.id.h6);
                if (findChildViewById != null) {
                    i = 2131427812;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131427812);
                    if (imageView != null) {
                        // The root is cast only after the first four lookups. If the root is not a
                        // ConstraintLayout, that shows up as ClassCastException only when those
                        // four children exist; if one of them is absent, the missing-view
                        // exception wins.
                        ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                        i = R.id.oz;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.oz);
                        if (imageView2 != null) {
                            i = R.id.p6;
                            SafetyEditText safetyEditText = (SafetyEditText) ViewBindings.findChildViewById(view, R.id.p6);
                            if (safetyEditText != null) {
                                i = R.id.vk;
                                TutorButton tutorButton = (TutorButton) ViewBindings.findChildViewById(view, R.id.vk);
                                if (tutorButton != null) {
                                    i = 2131428664;
                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131428664);
                                    if (recyclerView != null) {
                                        i = R.id.abi;
                                        // The loading container and loading view are found under
                                        // R.id.abi and R.id.abx.
                                        // LayoutTutorWrongBookNoteEditBinding uses R.id.aaz and
                                        // R.id.abf for its fields of the same names.
                                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.abi);
                                        if (frameLayout != null) {
                                            i = R.id.abx;
                                            UiLoadingView uiLoadingView = (UiLoadingView) ViewBindings.findChildViewById(view, R.id.abx);
                                            if (uiLoadingView != null) {
                                                i = R.id.aug;
                                                NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.aug);
                                                if (nestedScrollView != null) {
                                                    i = R.id.ay4;
                                                    StatusBarSpace statusBarSpace = (StatusBarSpace) ViewBindings.findChildViewById(view, R.id.ay4);
                                                    if (statusBarSpace != null) {
                                                        i = R.id.a2b;
                                                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.a2b);
                                                        if (appCompatTextView != null) {
                                                            i = R.id.a4x;
                                                            // Two SafetyEditText fields come from different IDs.
                                                            // R.id.p6 feeds contentEditText, the same ID the
                                                            // other binding uses for noteEditText, while
                                                            // R.id.a4x feeds titleEditText.
                                                            SafetyEditText safetyEditText2 = (SafetyEditText) ViewBindings.findChildViewById(view, R.id.a4x);
                                                            if (safetyEditText2 != null) {
                                                                i = R.id.bbj;
                                                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.bbj);
                                                                if (imageView3 != null) {
                                                                    // constraintLayout2, the cast root, fills both
                                                                    // rootView and mainLayout, while constraintLayout
                                                                    // from R.id.hv becomes editorContainer.
                                                                    return new LayoutWrongBookTextContentEditorBinding(constraintLayout2, linearLayout, constraintLayout, findChildViewById, imageView, constraintLayout2, imageView2, safetyEditText, tutorButton, recyclerView, frameLayout, uiLoadingView, nestedScrollView, statusBarSpace, appCompatTextView, safetyEditText2, imageView3);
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
        // getResourceName turns i into its full resource name for the message. The failure
        // surfaces as NullPointerException even though no null was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
