/*
 * Binding for a layout whose top view is itself a Button. inflate builds that layout and passes
 * the root to bind. bind casts the root and stores the same Button object in both rootView and
 * oralCommonSelectDialogChildBtn, so the two fields always refer to one view.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class OralPracticeSelectDialogChildItemBinding implements ViewBinding {
  @NonNull
  public final Button rootView;

  @NonNull
  public final Button oralCommonSelectDialogChildBtn;

  private OralPracticeSelectDialogChildItemBinding(@NonNull Button rootView,
      @NonNull Button oralCommonSelectDialogChildBtn) {
    this.rootView = rootView;
    this.oralCommonSelectDialogChildBtn = oralCommonSelectDialogChildBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeSelectDialogChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same inflate-then-attach pattern applies: parent supplies only layout params, and it
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(2131624481, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OralPracticeSelectDialogChildItemBinding bind(@NonNull View rootView) {
    // This is a runtime guard for the @NonNull contract, because casting null would succeed and
    // yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button rootView_ = (Button) rootView;
    return new OralPracticeSelectDialogChildItemBinding(rootView_, rootView_);
  }
}
