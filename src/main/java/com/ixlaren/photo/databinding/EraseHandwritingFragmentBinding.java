/*
 * Binds a fragment's view tree rooted at a FrameLayout. bind looks up seven required children by
 * id in a fixed order and passes them with the root to a private constructor that keeps them in
 * final fields. The first lookup that returns null ends the search and leads to a
 * NullPointerException naming that view's resource, so a returned binding has no null field.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.handwriting.ScannerImageViewContainer;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlaren.photo.question_edit.QuestionEditImageView;
import com.ixlaren.photo.scan.EdgeScanningView;

public final class EraseHandwritingFragmentBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TutorLottieAnimationView lottieAnimationView;

    @NonNull
    public final EdgeScanningView edgeScanningView;

    @NonNull
    public final ScannerImageViewContainer scannerImageViewContainer;

    @NonNull
    public final SimpleDraweeView simpleDraweeView;

    @NonNull
    public final QuestionEditImageView questionEditImageView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The parameter order differs from the field declaration order; rootView and frameLayout are
     * both FrameLayouts, so swapping those two arguments would compile but bind the wrong views.
     */
    private EraseHandwritingFragmentBinding(FrameLayout rootView, ImageView imageView,
            SimpleDraweeView simpleDraweeView, ScannerImageViewContainer scannerImageViewContainer,
            EdgeScanningView edgeScanningView, QuestionEditImageView questionEditImageView,
            FrameLayout frameLayout, TutorLottieAnimationView lottieAnimationView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.simpleDraweeView = simpleDraweeView;
        this.scannerImageViewContainer = scannerImageViewContainer;
        this.edgeScanningView = edgeScanningView;
        this.questionEditImageView = questionEditImageView;
        this.frameLayout = frameLayout;
        this.lottieAnimationView = lottieAnimationView;
    }

    /**
     * Each lookup casts to its field's class, so a view with the right id but another class throws
     * ClassCastException rather than the missing-view error. Example: with the
     * ScannerImageViewContainer absent, imageView and simpleDraweeView are found, the third lookup
     * breaks out, and the message names only that third id.
     */
    @NonNull
    public static EraseHandwritingFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.cw;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.r3;
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) rootView.findViewById(id);
            if (simpleDraweeView == null) {
                break missingId;
            }

            id = R.id.r4;
            ScannerImageViewContainer scannerImageViewContainer =
                    (ScannerImageViewContainer) rootView.findViewById(id);
            if (scannerImageViewContainer == null) {
                break missingId;
            }

            id = R.id.ae7;
            EdgeScanningView edgeScanningView = (EdgeScanningView) rootView.findViewById(id);
            if (edgeScanningView == null) {
                break missingId;
            }

            id = R.id.aju;
            QuestionEditImageView questionEditImageView = (QuestionEditImageView) rootView.findViewById(id);
            if (questionEditImageView == null) {
                break missingId;
            }

            id = R.id.ajv;
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.aqc;
            TutorLottieAnimationView lottieAnimationView = (TutorLottieAnimationView) rootView.findViewById(id);
            if (lottieAnimationView == null) {
                break missingId;
            }

            // The root is cast, not looked up; a root that is not a FrameLayout throws
            // ClassCastException here, after all seven children were found.
            return new EraseHandwritingFragmentBinding((FrameLayout) rootView, imageView, simpleDraweeView,
                    scannerImageViewContainer, edgeScanningView, questionEditImageView, frameLayout,
                    lottieAnimationView);
        }
        // Reached only via a break, with id still set to the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
