/*
 * Typed holder for the views of one layout: a ConstraintLayout root with a button, a close image
 * button, a RecyclerView and a title text view. inflate builds the view tree from its layout
 * resource and hands the root to bind. bind looks up each child by id in a fixed order and stops
 * at the first one that is absent. A binding is created only once all four children are found, so
 * callers can use every field without null checks.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class OralPracticeSelectConfigBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button oralCommonConfigBtn;

  @NonNull
  public final ImageButton oralCommonConfigCloseBtn;

  @NonNull
  public final RecyclerView oralCommonConfigRv;

  @NonNull
  public final TextView oralCommonConfigTitleTv;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private OralPracticeSelectConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button oralCommonConfigBtn, @NonNull ImageButton oralCommonConfigCloseBtn,
      @NonNull RecyclerView oralCommonConfigRv, @NonNull TextView oralCommonConfigTitleTv) {
    this.rootView = rootView;
    this.oralCommonConfigBtn = oralCommonConfigBtn;
    this.oralCommonConfigCloseBtn = oralCommonConfigCloseBtn;
    this.oralCommonConfigRv = oralCommonConfigRv;
    this.oralCommonConfigTitleTv = oralCommonConfigTitleTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeSelectConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false even when attachToParent is true, so parent only supplies
    // layout params and the explicit addView below does the attaching; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(2131624479, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OralPracticeSelectConfigBinding bind(@NonNull View rootView) {
    // id records the lookup in progress, so after a break out of the labeled block the error names
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.aer;
      Button oralCommonConfigBtn = rootView.findViewById(R.id.aer);
      if (oralCommonConfigBtn == null) {
        break missingId;
      }

      id = R.id.aes;
      ImageButton oralCommonConfigCloseBtn = rootView.findViewById(R.id.aes);
      if (oralCommonConfigCloseBtn == null) {
        break missingId;
      }

      id = R.id.aet;
      RecyclerView oralCommonConfigRv = rootView.findViewById(R.id.aet);
      if (oralCommonConfigRv == null) {
        break missingId;
      }

      id = R.id.aeu;
      TextView oralCommonConfigTitleTv = rootView.findViewById(R.id.aeu);
      if (oralCommonConfigTitleTv == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a layout whose top view is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view error.
      return new OralPracticeSelectConfigBinding((ConstraintLayout) rootView, oralCommonConfigBtn,
          oralCommonConfigCloseBtn, oralCommonConfigRv, oralCommonConfigTitleTv);
    }
    // This point is reached only through a break; for example, if the RecyclerView is absent, id
    // is R.id.aet and getResourceName turns it into that resource's name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
