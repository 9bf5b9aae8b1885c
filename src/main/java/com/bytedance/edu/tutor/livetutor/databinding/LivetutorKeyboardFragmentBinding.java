/*
 * Wraps the keyboard fragment layout and gives typed access to its edit text, icon image and root
 * frame. inflate builds the tree and passes it to bind, which requires edit_text and iv_icon and
 * throws, naming whichever is missing first. The root FrameLayout is returned by getRoot and also
 * exposed as container.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorEditText;

public final class LivetutorKeyboardFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LiveTutorEditText editText;

  @NonNull
  public final ImageView iconView;

  /**
   * This is the same view as container.
   */
  @NonNull
  private final FrameLayout rootView;

  private LivetutorKeyboardFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LiveTutorEditText editText, @NonNull FrameLayout container,
      @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.editText = editText;
    this.container = container;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorKeyboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false yields parent layout params without attaching. A true
    // attachToParent adds the view, and needs a non-null parent.
    View root = inflater.inflate(R.layout.livetutor_keyboard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorKeyboardFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.edit_text;
      LiveTutorEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The cast is done after edit_text is found, so a non-FrameLayout root fails here with
      // ClassCastException before iv_icon is looked up.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.iv_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new LivetutorKeyboardFragmentBinding((FrameLayout) rootView, editText, container,
          iconView);
    }
    // This is reached only from a break, with id holding R.id.edit_text or R.id.iv_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
