/*
 * Keeps a LinearLayout in the public root field for ViewBinding callers; getRoot returns it as is,
 * null until something outside assigns it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreationToolMenuReportBinding implements ViewBinding {
  @NonNull
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
