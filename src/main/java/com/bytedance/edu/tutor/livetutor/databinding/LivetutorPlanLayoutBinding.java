/*
 * Gives typed access to the views of the plan layout. Unlike a self-contained layout, inflate puts
 * the layout's views straight into a parent supplied by the caller and then binds against that
 * parent, so the parent becomes the binding's root. bind resolves ten child ids in a fixed order
 * into final fields. The first id it cannot find ends the search, and a NullPointerException
 * reports it by resource name, so a returned binding has every field set.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorNavBar;
import com.edu.ev.latex.android.markdown.MarkdownTextView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

/**
 * The private constructor leaves bind as the only way to get an instance, so a caller never sees a
 * partly filled binding.
 */
public final class LivetutorPlanLayoutBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate that is the caller's parent, not a view from
   * the layout file.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * Typed as a plain View, so any view class under this id passes the lookup.
   */
  @NonNull
  public final View guideline2;

  @NonNull
  public final LiveTutorNavBar liveTutorNavBar;

  @NonNull
  public final LottieAnimationView lottieErrorBg;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final TutorLottieAnimationView lottieSuccessBg;

  @NonNull
  public final TutorLottieAnimationView lottieSuccessBg1;

  @NonNull
  public final SimpleDrawViewWrapper simpleDrawViewWrapper;

  @NonNull
  public final FrameLayout stubWrap;

  /**
   * Filled from the plan_text id, not from an id named text.
   */
  @NonNull
  public final MarkdownTextView text;

  private LivetutorPlanLayoutBinding(@NonNull View rootView, @NonNull Guideline guideline,
      @NonNull View guideline2, @NonNull LiveTutorNavBar liveTutorNavBar,
      @NonNull LottieAnimationView lottieErrorBg, @NonNull LottieAnimationView lottieLoading,
      @NonNull TutorLottieAnimationView lottieSuccessBg,
      @NonNull TutorLottieAnimationView lottieSuccessBg1,
      @NonNull SimpleDrawViewWrapper simpleDrawViewWrapper, @NonNull FrameLayout stubWrap,
      @NonNull MarkdownTextView text) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.liveTutorNavBar = liveTutorNavBar;
    this.lottieErrorBg = lottieErrorBg;
    this.lottieLoading = lottieLoading;
    this.lottieSuccessBg = lottieSuccessBg;
    this.lottieSuccessBg1 = lottieSuccessBg1;
    this.simpleDrawViewWrapper = simpleDrawViewWrapper;
    this.stubWrap = stubWrap;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorPlanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are attached to parent and there is no standalone root to return, so
    // parent must be non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind then searches the
    // parent for them.
    inflater.inflate(R.layout.livetutor_plan_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static LivetutorPlanLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was not
    // found. For example, if lottie_loading is absent, guideline through lottie_error_bg resolved,
    // the later ids are never searched, and the message names lottie_loading.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      View guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.liveTutorNavBar;
      LiveTutorNavBar liveTutorNavBar = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorNavBar == null) {
        break missingId;
      }

      id = R.id.lottie_error_bg;
      LottieAnimationView lottieErrorBg = ViewBindings.findChildViewById(rootView, id);
      if (lottieErrorBg == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.lottie_success_bg;
      TutorLottieAnimationView lottieSuccessBg = ViewBindings.findChildViewById(rootView, id);
      if (lottieSuccessBg == null) {
        break missingId;
      }

      id = R.id.lottie_success_bg1;
      TutorLottieAnimationView lottieSuccessBg1 = ViewBindings.findChildViewById(rootView, id);
      if (lottieSuccessBg1 == null) {
        break missingId;
      }

      id = R.id.simpleDrawViewWrapper;
      SimpleDrawViewWrapper simpleDrawViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (simpleDrawViewWrapper == null) {
        break missingId;
      }

      id = R.id.stub_wrap;
      FrameLayout stubWrap = ViewBindings.findChildViewById(rootView, id);
      if (stubWrap == null) {
        break missingId;
      }

      id = R.id.plan_text;
      MarkdownTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new LivetutorPlanLayoutBinding(rootView, guideline, guideline2, liveTutorNavBar,
          lottieErrorBg, lottieLoading, lottieSuccessBg, lottieSuccessBg1, simpleDrawViewWrapper,
          stubWrap, text);
    }
    // Reached only through a break; getResourceName turns the recorded int id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
