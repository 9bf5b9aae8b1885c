/*
 * getRoot returns the public rootView field, typed as LaTeXtView, which no code in this class
 * sets.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.ev.latex.android.LaTeXtView;

public final class OralPracticeSelectRvItemExtendLatexBinding implements ViewBinding {
  public LaTeXtView rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
