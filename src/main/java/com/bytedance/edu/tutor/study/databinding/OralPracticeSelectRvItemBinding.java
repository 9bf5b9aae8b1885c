/*
 * getRoot hands back the public rootView LinearLayout, which no code in this class assigns.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class OralPracticeSelectRvItemBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
