/*
 * Binds a top bar whose layout is inflated straight into a caller-supplied parent, so the parent
 * becomes the root. bind then resolves eleven required children in a fixed order: containers, a
 * chapter progress view, two icons and a title. Only if all eleven are found does the private
 * constructor assemble them into immutable public fields. The first missing child stops the
 * process with a NullPointerException carrying its resource name.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.view.AILessonChapterProgressView;
import com.edu.venus.ShapeConstraintLayout;

public final class AilessonTopBarViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Containers come in two classes: FrameLayout under R.id.cb, R.id.cd, R.id.ch and R.id.cu, and
   * ShapeConstraintLayout under R.id.cc, R.id.ce and R.id.cv. Swapping the view classes in the
   * layout breaks bind with a ClassCastException.
   */
  @NonNull
  public final FrameLayout backContainer;

  @NonNull
  public final ShapeConstraintLayout menuContainer;

  @NonNull
  public final FrameLayout shareContainer;

  @NonNull
  public final ShapeConstraintLayout moreContainer;

  @NonNull
  public final AILessonChapterProgressView progressView;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final FrameLayout helpContainer;

  @NonNull
  public final ShapeConstraintLayout closeContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order must match the argument order in bind. The four FrameLayout and three
   * ShapeConstraintLayout parameters can be swapped without any compile error.
   */
  private AilessonTopBarViewBinding(@NonNull View rootView, @NonNull FrameLayout backContainer,
      @NonNull ShapeConstraintLayout menuContainer, @NonNull FrameLayout shareContainer,
      @NonNull ShapeConstraintLayout moreContainer, @NonNull AILessonChapterProgressView progressView,
      @NonNull FrameLayout progressContainer, @NonNull ImageView backIcon,
      @NonNull ImageView shareIcon, @NonNull FrameLayout helpContainer,
      @NonNull ShapeConstraintLayout closeContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backContainer = backContainer;
    this.menuContainer = menuContainer;
    this.shareContainer = shareContainer;
    this.moreContainer = moreContainer;
    this.progressView = progressView;
    this.progressContainer = progressContainer;
    this.backIcon = backIcon;
    this.shareIcon = shareIcon;
    this.helpContainer = helpContainer;
    this.closeContainer = closeContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonTopBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked by hand because the @NonNull annotation alone does not reject a null at runtime;
    // this fails before inflation with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views directly under parent. That is why parent itself is passed to
    // bind and becomes the binding's root.
    inflater.inflate(R.layout.ailesson_top_bar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AilessonTopBarViewBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it identifies the child that was not found.
    int id;
    // Any null lookup breaks out of this block to the throw below. Later IDs are not checked once
    // an earlier one is missing.
    missingId: {
      id = R.id.cb;
      FrameLayout backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.cc;
      ShapeConstraintLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.cd;
      FrameLayout shareContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.ce;
      ShapeConstraintLayout moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      // The generic lookup is cast to AILessonChapterProgressView on assignment. A view of another
      // class under R.id.cg throws ClassCastException instead of the missing-ID error.
      id = R.id.cg;
      AILessonChapterProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.ch;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.cm;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.cn;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.cu;
      FrameLayout helpContainer = ViewBindings.findChildViewById(rootView, id);
      if (helpContainer == null) {
        break missingId;
      }

      id = R.id.cv;
      ShapeConstraintLayout closeContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeContainer == null) {
        break missingId;
      }

      id = R.id.cz;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is passed as a plain View without a cast, so any parent type works as the root.
      // This differs from the share dialog binding, which requires a FrameLayout root.
      return new AilessonTopBarViewBinding(rootView, backContainer, menuContainer, shareContainer,
          moreContainer, progressView, progressContainer, backIcon, shareIcon, helpContainer,
          closeContainer, titleText);
    }
    // Example: if R.id.cb through R.id.ch resolve but R.id.cm does not, id holds R.id.cm, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
