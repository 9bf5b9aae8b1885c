/*
 * Binds a layout whose root is a ConstraintLayout to thirteen typed child-view fields, so callers
 * can reach those views without repeating lookups. inflate creates the view tree from a layout
 * resource, adds it to a parent if asked, and passes the new root to bind. bind finds each child
 * ID in a fixed order and builds the binding only when every one is present. Otherwise it throws,
 * naming the first absent ID. All fields are final and are set once in the private constructor.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.view.SafetyEditText;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.content.widget.UiLoadingView;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * The constructor is private, so instances come only from bind, either directly or through
 * inflate; every public field therefore refers to a view found under that bound root.
 */
public final class LayoutTutorWrongBookNoteEditBinding implements ViewBinding {
    /**
     * Exposed through getRoot; it is the very view handed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Typed as a plain View because bind does not cast this lookup, so a view of any class under
     * R.id.h6 is accepted.
     */
    @NonNull
    public final View maskView;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final SafetyEditText noteEditText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TutorButton saveButton;
    @NonNull
    public final RecyclerView imageList;
    @NonNull
    public final FrameLayout loadingContainer;
    @NonNull
    public final UiLoadingView loadingView;
    @NonNull
    public final StatusBarSpace statusBarSpace;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final ImageView addImageIcon;

    /**
     * Only stores references. The argument order must match the call at the end of bind: three
     * ImageView and three TextView parameters share types, so a swap would still compile and
     * silently wire the wrong view to a field.
     */
    private LayoutTutorWrongBookNoteEditBinding(@NonNull ConstraintLayout constraintLayout, @NonNull View view, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull SafetyEditText safetyEditText, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TutorButton tutorButton, @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout, @NonNull UiLoadingView uiLoadingView, @NonNull StatusBarSpace statusBarSpace, @NonNull TextView textView3, @NonNull ImageView imageView3) {
        this.rootView = constraintLayout;
        this.maskView = view;
        this.backIcon = imageView;
        this.deleteIcon = imageView2;
        this.noteEditText = safetyEditText;
        this.countText = textView;
        this.titleText = textView2;
        this.saveButton = tutorButton;
        this.imageList = recyclerView;
        this.loadingContainer = frameLayout;
        this.loadingView = uiLoadingView;
        this.statusBarSpace = statusBarSpace;
        this.tipText = textView3;
        this.addImageIcon = imageView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutTutorWrongBookNoteEditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed with attachToRoot false so it can still supply layout params, while
        // inflate returns the new root rather than the parent; bind needs that root to search its
        // children.
        View inflate = layoutInflater.inflate(2131624414, viewGroup, false);
        // When z is true, viewGroup must be non-null, because addView is called on it directly.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutTutorWrongBookNoteEditBinding bind(@NonNull View view) {
        // i always holds the ID currently being looked up. When a lookup returns null, control
        // falls out of every nested if to the throw, and i names the first missing view. For
        // example, if R.id.oz is absent, i equals R.id.oz there and the message carries that
        // resource name.
        int i = R.id.h6;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.h6);
        if (findChildViewById != null) {
            i = 2131427812;
            // A view found under this ID but of another class makes the cast throw
            // ClassCastException instead of the missing-view exception; the same holds for every
            // cast lookup below.
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131427812);
            if (imageView != null) {
                i = R.id.oz;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.oz);
                if (imageView2 != null) {
                    i = R.id.p6;
                    SafetyEditText safetyEditText = (SafetyEditText) ViewBindings.findChildViewById(view, R.id.p6);
                    if (safetyEditText != null) {
                        i = R.id.ra;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.ra);
                        if (textView != null) {
                            i = R.id.ul;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.ul);
                            if (textView2 != null) {
                                i = R.id.vk;
                                TutorButton tutorButton = (TutorButton) ViewBindings.findChildViewById(view, R.id.vk);
                                if (tutorButton != null) {
                                    i = 2131428664;
                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131428664);
                                    if (recyclerView != null) {
                                        i = R.id.aaz;
                                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.aaz);
                                        if (frameLayout != null) {
                                            i = R.id.abf;
                                            UiLoadingView uiLoadingView = (UiLoadingView) ViewBindings.findChildViewById(view, R.id.abf);
                                            if (uiLoadingView != null) {
                                                i = R.id.ay4;
                                                StatusBarSpace statusBarSpace = (StatusBarSpace) ViewBindings.findChildViewById(view, R.id.ay4);
                                                if (statusBarSpace != null) {
                                                    i = R.id.a6o;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.a6o);
                                                    if (textView3 != null) {
                                                        i = R.id.bbj;
                                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.bbj);
                                                        if (imageView3 != null) {
                                                            // Reached only after all thirteen lookups succeed.
                                                            // The root cast here throws ClassCastException if
                                                            // the bound view is not a ConstraintLayout.
                                                            return new LayoutTutorWrongBookNoteEditBinding((ConstraintLayout) view, findChildViewById, imageView, imageView2, safetyEditText, textView, textView2, tutorButton, recyclerView, frameLayout, uiLoadingView, statusBarSpace, textView3, imageView3);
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
        // getResourceName turns the numeric ID into its full resource name for the message. The
        // failure is reported as NullPointerException, even though no null reference was
        // dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
