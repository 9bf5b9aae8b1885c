/*
 * Holds a LinearLayout for ViewBinding; getRoot returns the public root field unchanged, and
 * because the field is not final, callers may swap it at any time.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationChooseStyleWidgetBinding implements ViewBinding {
  @NonNull
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
