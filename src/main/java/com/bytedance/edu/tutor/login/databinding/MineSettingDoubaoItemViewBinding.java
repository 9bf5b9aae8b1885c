/*
 * Exposes a TextView as the root view of a ViewBinding.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class MineSettingDoubaoItemViewBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public View getRoot() {
    // Null until rootView is assigned, since the field has no initializer.
    return rootView;
  }
}
