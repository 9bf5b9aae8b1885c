/*
 * Wraps the inflated save-board popup layout and gives typed access to its background, save
 * button, image, drawing view, toolbar, two dividers and scroll view. inflate creates the tree for
 * an optional parent and delegates to bind. bind resolves every required child by id in one fixed
 * sequence and throws, naming the first id it cannot find. The root FrameLayout is exposed both
 * through getRoot and as the public contentFrame field, which are one view.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;

public final class LivetutorFragmentSaveBoardPopupLayoutBinding implements ViewBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TutorButton saveButton;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final LinearLayout toolbarLayout;

  /**
   * This is the same FrameLayout as contentFrame, since both come from casting the root view in
   * bind.
   */
  @NonNull
  private final FrameLayout rootView;

  private LivetutorFragmentSaveBoardPopupLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull View backgroundView, @NonNull TutorButton saveButton, @NonNull ImageView imageView,
      @NonNull FrameLayout contentFrame, @NonNull SimpleDrawViewWrapper drawView,
      @NonNull LinearLayout toolbarLayout, @NonNull View firstDivider,
      @NonNull View secondDivider, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.saveButton = saveButton;
    this.imageView = imageView;
    this.contentFrame = contentFrame;
    this.drawView = drawView;
    this.toolbarLayout = toolbarLayout;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorFragmentSaveBoardPopupLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false yields layout params for that parent
    // but does not attach. Attaching happens only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.livetutor_fragment_save_board_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorFragmentSaveBoardPopupLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Lookups run in the order written below, so when several views are absent the exception names
    // the earliest in this sequence. For example, a missing backgroundView is reported before a
    // missing save_button. After any break, control goes straight to the throw.
    missingId: {
      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.save_button;
      TutorButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast sits between the image_view and drawView lookups. A root that is not a
      // FrameLayout therefore fails with ClassCastException before drawView or any later id is
      // checked.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.drawView;
      SimpleDrawViewWrapper drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.second_divider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object as contentFrame, so getRoot and
      // contentFrame return one view.
      return new LivetutorFragmentSaveBoardPopupLayoutBinding((FrameLayout) rootView, backgroundView,
          saveButton, imageView, contentFrame, drawView, toolbarLayout, firstDivider, secondDivider,
          scrollView);
    }
    // This line is reached only through a break. It turns the int id left over from the failed
    // lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
