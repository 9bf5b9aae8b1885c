/*
 * ViewBinding rooted at a LinearLayout; getRoot returns the rootView field, which is the class's
 * only state.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorNewTipSelfDefineViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
