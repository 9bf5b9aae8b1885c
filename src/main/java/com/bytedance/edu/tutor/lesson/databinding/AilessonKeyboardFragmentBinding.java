/*
 * Binds the keyboard layout. inflate builds the view tree from
 * R.layout.ailesson_keyboard_fragment, and bind looks up three required children under the
 * FrameLayout root, then wraps them together with the root in one immutable object. The
 * constructor is private, so bind is the only way an instance is made. bind fails fast with a
 * NullPointerException that names the first child it cannot find.
 */
package com.bytedance.edu.tutor.lesson.databinding;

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
import com.bytedance.edu.tutor.lesson.fragment.AILessonEditTextView;
import com.edu.venus.ShapeConstraintLayout;

public final class AilessonKeyboardFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of looking up a child for it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AILessonEditTextView editText;

  @NonNull
  public final ShapeConstraintLayout keyboardLayout;

  @NonNull
  public final ImageView closeIcon;

  private AilessonKeyboardFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull AILessonEditTextView editText,
      @NonNull ShapeConstraintLayout keyboardLayout, @NonNull ImageView closeIcon) {
    this.rootView = rootView;
    this.container = container;
    this.editText = editText;
    this.keyboardLayout = keyboardLayout;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonKeyboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the root, not parent, comes back to be bound. The
    // view is added to parent by hand only when attachToParent is true, and in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.ailesson_keyboard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AilessonKeyboardFragmentBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout; any other view type makes this cast throw ClassCastException
    // before any lookup runs.
    FrameLayout container = (FrameLayout) rootView;

    // Always holds the ID of the latest lookup, so after a break it names the child that was
    // missing.
    int id;
    // Each lookup that returns null breaks out of this labeled block and falls through to the
    // throw below. The return inside is reached only when all three children exist.
    missingId: {
      id = R.id.vj;
      AILessonEditTextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.al5;
      ShapeConstraintLayout keyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.au_;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      return new AilessonKeyboardFragmentBinding((FrameLayout) rootView, container, editText,
          keyboardLayout, closeIcon);
    }
    // Example: if the lookup for R.id.al5 finds nothing, id still holds R.id.al5, and that ID's
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
