/*
 * Binds a dialog layout whose root is a DragDismissConstraintLayout, giving typed access to
 * fourteen named children such as the chat list, message panel, loading animation and recycler
 * view. Callers either use inflate, which creates the layout and may attach it, or call bind on an
 * existing root. Both paths end in bind, which resolves every child in a fixed order and fails on
 * the first one missing. So a field is never left unset once a binding exists.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tab.lesson.ugc.LessonMessagePanelContainer;
import com.bytedance.edu.tab.lesson.widget.DragDismissConstraintLayout;
import com.bytedance.edu.tutor.im.common.CommonChatListContainer;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LessonUgcDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final FrameLayout bodyFrame;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final CommonChatListContainer chatList;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * Refers to the same object as rootView, because bind passes the cast root for both
     * constructor arguments.
     */
    @NonNull
    public final DragDismissConstraintLayout dragLayout;
    @NonNull
    public final FrameLayout footerFrame;
    @NonNull
    public final FrameLayout headerFrame;
    @NonNull
    public final TutorLottieAnimationView loadingAnimation;
    @NonNull
    public final LessonMessagePanelContainer messagePanel;
    @NonNull
    public final FrameLayout overlayFrame;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Kept private; callers reach it through getRoot, which returns the
     * DragDismissConstraintLayout type rather than a plain View.
     */
    @NonNull
    private final DragDismissConstraintLayout rootView;
    @NonNull
    public final TextView titleText;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. The constructor only stores references and does no lookups.
     */
    private LessonUgcDialogBinding(@NonNull DragDismissConstraintLayout rootView, @NonNull CommonChatListContainer chatList, @NonNull ConstraintLayout contentLayout, @NonNull DragDismissConstraintLayout dragLayout, @NonNull ConstraintLayout bottomLayout, @NonNull FrameLayout headerFrame, @NonNull FrameLayout bodyFrame, @NonNull FrameLayout footerFrame, @NonNull LinearLayout actionBar, @NonNull LessonMessagePanelContainer messagePanel, @NonNull TutorLottieAnimationView loadingAnimation, @NonNull RecyclerView recyclerView, @NonNull TextView titleText, @NonNull FrameLayout overlayFrame, @NonNull ImageView closeIcon) {
        this.rootView = rootView;
        this.chatList = chatList;
        this.contentLayout = contentLayout;
        this.dragLayout = dragLayout;
        this.bottomLayout = bottomLayout;
        this.headerFrame = headerFrame;
        this.bodyFrame = bodyFrame;
        this.footerFrame = footerFrame;
        this.actionBar = actionBar;
        this.messagePanel = messagePanel;
        this.loadingAnimation = loadingAnimation;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.overlayFrame = overlayFrame;
        this.closeIcon = closeIcon;
    }

    /**
     * Narrows the ViewBinding return type, so callers get drag-dismiss methods without casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public DragDismissConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates the dialog layout and binds it. When attachToParent is true, parent must not be
     * null, since addView is called on it.
     */
    @NonNull
    public static LessonUgcDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from the parent without
        // adding the view to it.
        View root = inflater.inflate(2131624421, parent, false);
        // Attaching happens after inflation, so the view joins the parent once and only when
        // asked.
        if (attachToParent) {
            ViewGroup viewGroup = parent;
            viewGroup.addView(root);
        }
        // Binds the new root, not the parent, so lookups start from the inflated layout.
        return bind(root);
    }

    /**
     * Resolves all children below rootView in a fixed order and returns a binding only if every
     * one is found. Otherwise it throws NullPointerException naming the first missing id.
     */
    @NonNull
    public static LessonUgcDialogBinding bind(@NonNull View rootView) {
        // Each step writes the id it is about to look up into id before searching. The error
        // message can then name exactly the view that failed.
        int id = R.id.mz;
        CommonChatListContainer commonChatListContainer = (CommonChatListContainer) ViewBindings.findChildViewById(rootView, R.id.mz);
        if (commonChatListContainer != null) {
            id = R.id.n7;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.n7);
            if (constraintLayout != null) {
                // The root itself must be a DragDismissConstraintLayout, or this cast throws
                // ClassCastException. It is reached only after the chat list and content layout
                // are found.
                DragDismissConstraintLayout dragDismissConstraintLayout = (DragDismissConstraintLayout) rootView;
                id = R.id.ob;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ob);
                if (constraintLayout2 != null) {
                    id = R.id.z1;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.z1);
                    if (frameLayout != null) {
                        id = R.id.z6;
                        FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.z6);
                        if (frameLayout2 != null) {
                            id = 2131428420;
                            FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131428420);
                            if (frameLayout3 != null) {
                                id = 2131428977;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131428977);
                                if (linearLayout != null) {
                                    id = R.id.aeb;
                                    LessonMessagePanelContainer lessonMessagePanelContainer = (LessonMessagePanelContainer) ViewBindings.findChildViewById(rootView, R.id.aeb);
                                    if (lessonMessagePanelContainer != null) {
                                        id = R.id.alx;
                                        TutorLottieAnimationView tutorLottieAnimationView = (TutorLottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.alx);
                                        if (tutorLottieAnimationView != null) {
                                            id = R.id.atl;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.atl);
                                            if (recyclerView != null) {
                                                id = R.id.a_l;
                                                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.a_l);
                                                if (textView != null) {
                                                    id = 2131430537;
                                                    FrameLayout frameLayout4 = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131430537);
                                                    if (frameLayout4 != null) {
                                                        id = 2131430589;
                                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131430589);
                                                        if (imageView != null) {
                                                            // The root is passed twice, as rootView and as
                                                            // dragLayout.
                                                            return new LessonUgcDialogBinding(dragDismissConstraintLayout, commonChatListContainer, constraintLayout, dragDismissConstraintLayout, constraintLayout2, frameLayout, frameLayout2, frameLayout3, linearLayout, lessonMessagePanelContainer, tutorLottieAnimationView, recyclerView, textView, frameLayout4, imageView);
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
        // For example, if the chat list is found but R.id.n7 is absent, id still holds R.id.n7,
        // and the message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
