/*
 * Wraps a RecyclerView as a binding's root; getRoot returns the public field, which nothing in
 * this class assigns.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class StudyFunctionCardGridBoxBinding implements ViewBinding {
  public RecyclerView root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
