/*
 * Binds a layout's step and progress views. inflate adds the layout into a required parent and
 * then binds on that parent. bind checks nine child IDs in order and throws a NullPointerException
 * naming the first one missing. The root is kept as a plain View with no cast, so any view type
 * can serve as root.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeLinearLayout;

public final class LayoutTutorWrongQuestionFlowBarBinding implements ViewBinding {
  /**
   * Holds whatever bind received. After inflate, that is the parent group, not the inflated
   * layout.
   */
  private final View root;

  public final View stepOneView;

  public final View stepTwoView;

  public final LinearLayout stepOneLayout;

  public final TextView stepOneText;

  public final ShapeLinearLayout progressBar;

  public final LinearLayout stepTwoLayout;

  public final TextView stepTwoText;

  public final LinearLayout stepThreeLayout;

  public final TextView stepThreeText;

  /**
   * Private, and reached only from bind after all nine lookups have returned non-null views.
   */
  private LayoutTutorWrongQuestionFlowBarBinding(View rootView, View stepOneView,
      View stepTwoView, LinearLayout stepOneLayout,
      TextView stepOneText, ShapeLinearLayout progressBar,
      LinearLayout stepTwoLayout, TextView stepTwoText,
      LinearLayout stepThreeLayout, TextView stepThreeText) {
    this.root = rootView;
    this.stepOneView = stepOneView;
    this.stepTwoView = stepTwoView;
    this.stepOneLayout = stepOneLayout;
    this.stepOneText = stepOneText;
    this.progressBar = progressBar;
    this.stepTwoLayout = stepTwoLayout;
    this.stepTwoText = stepTwoText;
    this.stepThreeLayout = stepThreeLayout;
    this.stepThreeText = stepThreeText;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * This method always attaches, because the two-argument inflate with a non-null parent adds the
   * layout to that parent.
   */
  public static LayoutTutorWrongQuestionFlowBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Rejected up front, since the layout must be added to a parent and is then bound through it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(2131624344, parent);
    // Binds on parent, so getRoot returns parent, and the lookups search every child of parent,
    // including views that were there before this inflate. If an ID appears twice, the first match
    // in findViewById's search order is used.
    return LayoutTutorWrongQuestionFlowBarBinding.bind(parent);
  }

  /**
   * Accepts any View as root. The nine IDs are checked in the order written, and the first null
   * result aborts the binding.
   */
  public static LayoutTutorWrongQuestionFlowBarBinding bind(View rootView) {
    // Keeps the ID currently being tried so the error can name it. For example, a missing progress
    // bar reports the resource name of R.id.um.
    int id;
    missingId: {
      id = R.id.sq;
      View stepOneView = rootView.findViewById(id);
      if (stepOneView == null) {
        break missingId;
      }

      id = R.id.sr;
      View stepTwoView = rootView.findViewById(id);
      if (stepTwoView == null) {
        break missingId;
      }

      id = R.id.to;
      LinearLayout stepOneLayout = rootView.findViewById(id);
      if (stepOneLayout == null) {
        break missingId;
      }

      id = R.id.tu;
      TextView stepOneText = rootView.findViewById(id);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.um;
      ShapeLinearLayout progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.aby;
      LinearLayout stepTwoLayout = rootView.findViewById(id);
      if (stepTwoLayout == null) {
        break missingId;
      }

      id = R.id.ab1;
      TextView stepTwoText = rootView.findViewById(id);
      if (stepTwoText == null) {
        break missingId;
      }

      id = R.id.api;
      LinearLayout stepThreeLayout = rootView.findViewById(id);
      if (stepThreeLayout == null) {
        break missingId;
      }

      id = R.id.apr;
      TextView stepThreeText = rootView.findViewById(id);
      if (stepThreeText == null) {
        break missingId;
      }

      return new LayoutTutorWrongQuestionFlowBarBinding(rootView, stepOneView, stepTwoView,
          stepOneLayout, stepOneText, progressBar, stepTwoLayout, stepTwoText, stepThreeLayout,
          stepThreeText);
    }
    // Reached only through a break. The exception carries the package:type/entry name of the first
    // ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
