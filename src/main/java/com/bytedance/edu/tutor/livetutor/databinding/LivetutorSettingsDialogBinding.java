/*
 * Binds the settings dialog layout, whose root is a ShapeConstraintLayout, to seventeen typed
 * child views. Callers either inflate, which builds the tree detached or appends it to a parent,
 * or bind a tree that already exists; both paths end in bind. bind looks up each id in a fixed
 * order and stops at the first one that is absent, throwing a NullPointerException that names it.
 * The returned object only holds the root and its children; it sets no listeners and keeps no
 * other state.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorSwitch;
import com.edu.tutor.guix.view.DialogTopBarView;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;
import com.edu.venus.ShapeRelativeLayout;

public final class LivetutorSettingsDialogBinding implements ViewBinding {
  /**
   * Typed as ShapeConstraintLayout because bind casts the root to that class; getRoot returns it
   * with the narrower type.
   */
  @NonNull
  private final ShapeConstraintLayout rootView;

  /**
   * A plain View type, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View border;

  @NonNull
  public final ImageView bottom;

  /**
   * A ConstraintLayout container, separate from the two TutorSwitch fields captionViewSwitch and
   * recordSwitch.
   */
  @NonNull
  public final ConstraintLayout captionSwitch;

  @NonNull
  public final TextView captionSwitchTitle;

  @NonNull
  public final TextView captionTitle;

  @NonNull
  public final RelativeLayout captionView;

  @NonNull
  public final TutorSwitch captionViewSwitch;

  @NonNull
  public final TextView captionViewTitle;

  @NonNull
  public final ShapeLinearLayout hintContainer;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final FrameLayout playbackSpeedExtra;

  /**
   * Only looked up here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView playbackSpeedRecycler;

  @NonNull
  public final TextView playbackSpeedTitle;

  @NonNull
  public final ShapeRelativeLayout playbackSpeedView;

  @NonNull
  public final TutorSwitch recordSwitch;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final DialogTopBarView settingTop;

  /**
   * Private, so instances come only from bind after every lookup has passed; the argument order
   * matches the field order.
   */
  private LivetutorSettingsDialogBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull View border, @NonNull ImageView bottom, @NonNull ConstraintLayout captionSwitch,
      @NonNull TextView captionSwitchTitle, @NonNull TextView captionTitle,
      @NonNull RelativeLayout captionView, @NonNull TutorSwitch captionViewSwitch,
      @NonNull TextView captionViewTitle, @NonNull ShapeLinearLayout hintContainer,
      @NonNull TextView hintText, @NonNull FrameLayout playbackSpeedExtra,
      @NonNull RecyclerView playbackSpeedRecycler, @NonNull TextView playbackSpeedTitle,
      @NonNull ShapeRelativeLayout playbackSpeedView, @NonNull TutorSwitch recordSwitch,
      @NonNull TextView recordTitle, @NonNull DialogTopBarView settingTop) {
    this.rootView = rootView;
    this.border = border;
    this.bottom = bottom;
    this.captionSwitch = captionSwitch;
    this.captionSwitchTitle = captionSwitchTitle;
    this.captionTitle = captionTitle;
    this.captionView = captionView;
    this.captionViewSwitch = captionViewSwitch;
    this.captionViewTitle = captionViewTitle;
    this.hintContainer = hintContainer;
    this.hintText = hintText;
    this.playbackSpeedExtra = playbackSpeedExtra;
    this.playbackSpeedRecycler = playbackSpeedRecycler;
    this.playbackSpeedTitle = playbackSpeedTitle;
    this.playbackSpeedView = playbackSpeedView;
    this.recordSwitch = recordSwitch;
    this.recordTitle = recordTitle;
    this.settingTop = settingTop;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root gets no parent layout params and is not attached to
   * anything.
   */
  @NonNull
  public static LivetutorSettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LivetutorSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so parent only supplies layout params. Attaching is
    // done by addView below, which keeps a single path through bind in both cases.
    View root = inflater.inflate(R.layout.livetutor_settings_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorSettingsDialogBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block, each step records its id and breaks out on a null lookup, so the
    // code after the block knows which id was missing. Lookups run from border to setting_top. For
    // example, if captionTitle is absent, border through captionSwitchTitle are found, the rest
    // are skipped, and the message names captionTitle.
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.bottom;
      ImageView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.captionSwitch;
      ConstraintLayout captionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (captionSwitch == null) {
        break missingId;
      }

      id = R.id.captionSwitchTitle;
      TextView captionSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (captionSwitchTitle == null) {
        break missingId;
      }

      id = R.id.captionTitle;
      TextView captionTitle = ViewBindings.findChildViewById(rootView, id);
      if (captionTitle == null) {
        break missingId;
      }

      id = R.id.captionView;
      RelativeLayout captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.captionViewSwitch;
      TutorSwitch captionViewSwitch = ViewBindings.findChildViewById(rootView, id);
      if (captionViewSwitch == null) {
        break missingId;
      }

      id = R.id.captionViewTitle;
      TextView captionViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (captionViewTitle == null) {
        break missingId;
      }

      id = R.id.hintContainer;
      ShapeLinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.playbackSpeedExtra;
      FrameLayout playbackSpeedExtra = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedExtra == null) {
        break missingId;
      }

      id = R.id.playbackSpeedRecycler;
      RecyclerView playbackSpeedRecycler = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedRecycler == null) {
        break missingId;
      }

      id = R.id.playbackSpeedTitle;
      TextView playbackSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedTitle == null) {
        break missingId;
      }

      // The id is playbackSpeed_view, with an underscore, while the field is playbackSpeedView.
      id = R.id.playbackSpeed_view;
      ShapeRelativeLayout playbackSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedView == null) {
        break missingId;
      }

      id = R.id.recordSwitch;
      TutorSwitch recordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recordSwitch == null) {
        break missingId;
      }

      id = R.id.recordTitle;
      TextView recordTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordTitle == null) {
        break missingId;
      }

      id = R.id.setting_top;
      DialogTopBarView settingTop = ViewBindings.findChildViewById(rootView, id);
      if (settingTop == null) {
        break missingId;
      }

      // The cast runs only after all seventeen lookups pass, and it throws ClassCastException when
      // the root is not a ShapeConstraintLayout.
      return new LivetutorSettingsDialogBinding((ShapeConstraintLayout) rootView, border, bottom,
          captionSwitch, captionSwitchTitle, captionTitle, captionView, captionViewSwitch,
          captionViewTitle, hintContainer, hintText, playbackSpeedExtra, playbackSpeedRecycler,
          playbackSpeedTitle, playbackSpeedView, recordSwitch, recordTitle, settingTop);
    }
    // Reached only through a break; getResourceName turns the recorded int id into its
    // package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
