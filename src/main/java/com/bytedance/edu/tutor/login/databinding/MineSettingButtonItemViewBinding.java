/*
 * Exposes a TutorButton as the root view of a ViewBinding.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.button.TutorButton;

public final class MineSettingButtonItemViewBinding implements ViewBinding {
  public TutorButton rootView;

  @Override
  public View getRoot() {
    // Null until rootView is assigned, since the field has no initializer.
    return rootView;
  }
}
