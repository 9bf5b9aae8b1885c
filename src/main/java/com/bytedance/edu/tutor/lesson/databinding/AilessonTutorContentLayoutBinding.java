/*
 * Wraps the tutor content layout's views in one object so callers get typed references instead of
 * repeated lookups. Either inflate method builds the view tree from the layout resource and hands
 * its root to bind. bind finds each required child by ID in a fixed order and passes them all to
 * the private constructor. The root must be a FrameLayout; getRoot returns it, and it is also
 * stored as panelContainer. If any required child is absent, bind throws a NullPointerException
 * naming the first ID it could not find.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.view.AILessonContinueButton;
import com.bytedance.edu.tutor.lesson.view.AILessonFragmentContainer;
import com.bytedance.edu.tutor.lesson.view.AILessonInputContainerView;
import com.bytedance.edu.tutor.lesson.view.AILessonSubtitleStreamView;
import com.bytedance.edu.tutor.lesson.view.AILessonTopBarView;
import com.bytedance.edu.tutor.lesson.view.AILessonVoicePressStateView;
import com.edu.venus.ShapeConstraintLayout;

/**
 * Every view field is final and set once in the constructor, so a binding keeps pointing at the
 * views of the tree it was bound to; binding a new tree needs a new instance.
 */
public final class AilessonTutorContentLayoutBinding implements ViewBinding {
  /**
   * The bound root, kept private and exposed through getRoot; it is typed as FrameLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AILessonContinueButton continueButton;

  /**
   * A ViewStub removes itself from the tree when inflated, so after inflation this reference still
   * points at the detached stub, not at the view that replaced it.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final AILessonTopBarView topBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AILessonInputContainerView inputContainer;

  @NonNull
  public final AILessonFragmentContainer fragmentContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ShapeConstraintLayout shapeLayout;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Not a child lookup: bind sets this to the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout panelContainer;

  @NonNull
  public final AILessonFragmentContainer secondFragmentContainer;

  @NonNull
  public final View overlayView;

  @NonNull
  public final AILessonVoicePressStateView voicePressState;

  @NonNull
  public final AILessonSubtitleStreamView subtitleStream;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private AilessonTutorContentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AILessonContinueButton continueButton, @NonNull ViewStub stub,
      @NonNull AILessonTopBarView topBar, @NonNull TextView title, @NonNull View divider,
      @NonNull FrameLayout container, @NonNull AILessonInputContainerView inputContainer,
      @NonNull AILessonFragmentContainer fragmentContainer, @NonNull ImageView iconImage,
      @NonNull ShapeConstraintLayout shapeLayout, @NonNull ImageView secondIcon,
      @NonNull FrameLayout overlayContainer, @NonNull FrameLayout panelContainer,
      @NonNull AILessonFragmentContainer secondFragmentContainer, @NonNull View overlayView,
      @NonNull AILessonVoicePressStateView voicePressState,
      @NonNull AILessonSubtitleStreamView subtitleStream) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.stub = stub;
    this.topBar = topBar;
    this.title = title;
    this.divider = divider;
    this.container = container;
    this.inputContainer = inputContainer;
    this.fragmentContainer = fragmentContainer;
    this.iconImage = iconImage;
    this.shapeLayout = shapeLayout;
    this.secondIcon = secondIcon;
    this.overlayContainer = overlayContainer;
    this.panelContainer = panelContainer;
    this.secondFragmentContainer = secondFragmentContainer;
    this.overlayView = overlayView;
    this.voicePressState = voicePressState;
    this.subtitleStream = subtitleStream;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static AilessonTutorContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AilessonTutorContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // but leaves attaching to the next step; the returned view is the layout root, not parent.
    View root = inflater.inflate(R.layout.ailesson_tutor_content_layout, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException at addView,
    // so callers that pass null must also pass false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the listed IDs, including one inflated elsewhere; the
   * root must be a FrameLayout or the cast throws ClassCastException.
   */
  @NonNull
  public static AilessonTutorContentLayoutBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a lookup fails it holds the ID of the missing view
    // for the error message.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the constructor and reaching the
    // throw below; only the first missing view in this order is reported, e.g. if title and
    // divider are both absent the message names title.
    missingId: {
      id = R.id.continue_button;
      // findChildViewById searches only the views below rootView, so the root's own ID is never
      // matched by these lookups.
      AILessonContinueButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continue_button);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, R.id.stub);
      if (stub == null) {
        break missingId;
      }

      id = R.id.top_bar;
      AILessonTopBarView topBar = ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.input_container;
      AILessonInputContainerView inputContainer = ViewBindings.findChildViewById(rootView, R.id.input_container);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      AILessonFragmentContainer fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.shape_layout;
      ShapeConstraintLayout shapeLayout = ViewBindings.findChildViewById(rootView, R.id.shape_layout);
      if (shapeLayout == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, R.id.second_icon);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, R.id.overlay_container);
      if (overlayContainer == null) {
        break missingId;
      }

      // The root is reused here instead of looked up, so no ID is set for it and it can never
      // trigger the missing-view error; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout panelContainer = (FrameLayout) rootView;

      id = R.id.second_fragment_container;
      AILessonFragmentContainer secondFragmentContainer = ViewBindings.findChildViewById(rootView, R.id.second_fragment_container);
      if (secondFragmentContainer == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, R.id.overlay_view);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.voice_press_state;
      AILessonVoicePressStateView voicePressState = ViewBindings.findChildViewById(rootView, R.id.voice_press_state);
      if (voicePressState == null) {
        break missingId;
      }

      id = R.id.subtitle_stream;
      AILessonSubtitleStreamView subtitleStream = ViewBindings.findChildViewById(rootView, R.id.subtitle_stream);
      if (subtitleStream == null) {
        break missingId;
      }

      // The root is cast and passed again, so rootView and panelContainer end up referring to the
      // same view.
      return new AilessonTutorContentLayoutBinding((FrameLayout) rootView, continueButton, stub,
          topBar, title, divider, container, inputContainer, fragmentContainer, iconImage,
          shapeLayout, secondIcon, overlayContainer, panelContainer, secondFragmentContainer,
          overlayView, voicePressState, subtitleStream);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
