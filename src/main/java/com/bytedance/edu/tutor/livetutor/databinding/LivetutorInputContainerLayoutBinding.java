/*
 * Gives typed access to the children of a live tutor input container: two frames, three input
 * views and a hint text view. Only bind is offered, so callers pass a view that is already
 * inflated, and getRoot returns that same view uncast. bind checks each required id in order and
 * throws, naming the first one it cannot find, so a returned binding always has all six fields
 * set.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorPressInputView;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorPressInputViewV2;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorRealTimeInputView;

public final class LivetutorInputContainerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LiveTutorPressInputView pressInputView;

  @NonNull
  public final LiveTutorPressInputViewV2 pressInputViewV2;

  @NonNull
  public final LiveTutorRealTimeInputView realTimeInputView;

  @NonNull
  public final FrameLayout topFrame;

  /**
   * This holds the View exactly as passed to bind. No cast is applied, so a root of any type is
   * accepted.
   */
  @NonNull
  private final View rootView;

  /**
   * The contentFrame argument is stored in topFrame. The child found by R.id.contentFrame is what
   * callers reach through the topFrame field.
   */
  private LivetutorInputContainerLayoutBinding(@NonNull View rootView,
      @NonNull FrameLayout bottomFrame, @NonNull FrameLayout contentFrame,
      @NonNull LiveTutorPressInputView pressInputView,
      @NonNull LiveTutorPressInputViewV2 pressInputViewV2, @NonNull TextView hintText,
      @NonNull LiveTutorRealTimeInputView realTimeInputView) {
    this.rootView = rootView;
    this.bottomFrame = bottomFrame;
    this.topFrame = contentFrame;
    this.pressInputView = pressInputView;
    this.pressInputViewV2 = pressInputViewV2;
    this.hintText = hintText;
    this.realTimeInputView = realTimeInputView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorInputContainerLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // A break leaves id set to the lookup that failed, for example R.id.pressToTalkInputViewV2 if
    // only the V2 press view is absent. Control then jumps past the return to the throw.
    missingId: {
      id = R.id.bottomFrame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.pressToTalkInputView;
      LiveTutorPressInputView pressInputView = ViewBindings.findChildViewById(rootView, id);
      if (pressInputView == null) {
        break missingId;
      }

      id = R.id.pressToTalkInputViewV2;
      LiveTutorPressInputViewV2 pressInputViewV2 = ViewBindings.findChildViewById(rootView, id);
      if (pressInputViewV2 == null) {
        break missingId;
      }

      // The child with id realTimeLoadingTV is the one exposed as hintText.
      id = R.id.realTimeLoadingTV;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.realTimeTalkInputView;
      LiveTutorRealTimeInputView realTimeInputView = ViewBindings.findChildViewById(rootView, id);
      if (realTimeInputView == null) {
        break missingId;
      }

      return new LivetutorInputContainerLayoutBinding(rootView, bottomFrame, contentFrame,
          pressInputView, pressInputViewV2, hintText, realTimeInputView);
    }
    // This is reached only after a break. It converts the remembered int id into a readable
    // resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
