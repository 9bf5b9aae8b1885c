/*
 * Builds and binds the lesson activity screen. inflate creates the tree from
 * R.layout.ailesson_activity_layout, may add it to a parent, and then passes it to bind. bind
 * finds six required children and returns a holder of typed references. The root must be a
 * FrameLayout because bind casts it, and a missing child throws NullPointerException carrying that
 * child's resource name, so callers get either a fully populated binding or an exception.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.TutorLogPanel;

public final class AilessonActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout footerContainer;

  /**
   * Typed as TutorLogPanel, so the view with id log_panel must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TutorLogPanel logPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout topBarContainer;

  /**
   * The private constructor means instances come only from bind. Arguments are positional and five
   * of them are FrameLayout, so a swapped argument in bind would still compile and bind the wrong
   * container.
   */
  private AilessonActivityLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout contentContainer,
      @NonNull FrameLayout footerContainer, @NonNull TutorLogPanel logPanel,
      @NonNull TextView titleText, @NonNull FrameLayout topBarContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.contentContainer = contentContainer;
    this.footerContainer = footerContainer;
    this.logPanel = logPanel;
    this.titleText = titleText;
    this.topBarContainer = topBarContainer;
  }

  /**
   * The narrowed FrameLayout return type lets callers use the root as a FrameLayout without
   * casting the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is inflated without parent-derived layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AilessonActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it; addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.ailesson_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AilessonActivityLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.footer_container;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.top_bar_container;
      FrameLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.log_panel;
      TutorLogPanel logPanel = ViewBindings.findChildViewById(rootView, id);
      if (logPanel == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new AilessonActivityLayoutBinding((FrameLayout) rootView, bottomContainer,
          contentContainer, footerContainer, logPanel, titleText, topBarContainer);
    }
    // getResourceName turns the failing integer id into its full resource name for the message, so
    // a missing title_text yields a name ending in id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
