/*
 * getRoot returns the LinearLayout kept in the public root field; this class never assigns that
 * field, so its value comes entirely from callers.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreationTopicItemViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
