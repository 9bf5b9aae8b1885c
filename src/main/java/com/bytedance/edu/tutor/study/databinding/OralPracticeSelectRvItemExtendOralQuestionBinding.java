/*
 * Binding for a layout whose top view is an OralQuestionView. bind casts the given root and stores
 * it in both rootView and oralCommonSubItemOralQuestion, so these fields name one object. inflate
 * builds the layout, adds it to parent when asked, then calls bind.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.study.widget.OralQuestionView;

public final class OralPracticeSelectRvItemExtendOralQuestionBinding implements ViewBinding {
  @NonNull
  public final OralQuestionView rootView;

  @NonNull
  public final OralQuestionView oralCommonSubItemOralQuestion;

  private OralPracticeSelectRvItemExtendOralQuestionBinding(@NonNull OralQuestionView rootView,
      @NonNull OralQuestionView oralCommonSubItemOralQuestion) {
    this.rootView = rootView;
    this.oralCommonSubItemOralQuestion = oralCommonSubItemOralQuestion;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeSelectRvItemExtendOralQuestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; with attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(2131624485, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OralPracticeSelectRvItemExtendOralQuestionBinding bind(@NonNull View rootView) {
    // This is a runtime guard for the @NonNull contract, because casting null would pass and yield
    // a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    OralQuestionView rootView_ = (OralQuestionView) rootView;
    return new OralPracticeSelectRvItemExtendOralQuestionBinding(rootView_, rootView_);
  }
}
