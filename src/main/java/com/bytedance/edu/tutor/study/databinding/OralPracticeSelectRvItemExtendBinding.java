/*
 * Binds an item layout whose ConstraintLayout root contains an inset container, two separator
 * views and a lock image button. It also holds a row container with six plain buttons, a
 * TutorButton, three text views and a relation container. inflate creates the view tree from its
 * layout resource and delegates to bind. bind resolves sixteen children by id in order and stops
 * at the first missing one with a NullPointerException that names it. The root itself is not
 * looked up; it fills both rootView and oralCommonSubItemContainer, so those two fields hold the
 * same object.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;

public final class OralPracticeSelectRvItemExtendBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout insetContainer;

  @NonNull
  public final View splitLine;

  @NonNull
  public final View oralCommonSubItemDivider;

  @NonNull
  public final ImageButton questionLockIv;

  @NonNull
  public final LinearLayout oralCommonSubItemBtnContainer;

  /**
   * firstBtn through sixthBtn come from six separate required lookups, so a layout that lacks any
   * of their ids fails bind entirely rather than yielding fewer buttons.
   */
  @NonNull
  public final Button firstBtn;

  @NonNull
  public final Button secondBtn;

  @NonNull
  public final Button thirdBtn;

  @NonNull
  public final Button fourthBtn;

  @NonNull
  public final Button fifthBtn;

  @NonNull
  public final Button sixthBtn;

  @NonNull
  public final TutorButton oralCommonShowAnalyseBtn;

  @NonNull
  public final TextView oralCommonSubItemSubTitleTv;

  @NonNull
  public final TextView oralCommonSubItemTitleTv;

  @NonNull
  public final TextView oralCommonSubItemExtraTv;

  @NonNull
  public final LinearLayout oralCommonSubRelationContainer;

  /**
   * This is the same object as rootView, because bind passes the root ConstraintLayout for both.
   */
  @NonNull
  public final ConstraintLayout oralCommonSubItemContainer;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null.
   */
  private OralPracticeSelectRvItemExtendBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout insetContainer, @NonNull View splitLine,
      @NonNull View oralCommonSubItemDivider, @NonNull ImageButton questionLockIv,
      @NonNull LinearLayout oralCommonSubItemBtnContainer, @NonNull Button firstBtn,
      @NonNull Button secondBtn, @NonNull Button thirdBtn, @NonNull Button fourthBtn,
      @NonNull Button fifthBtn, @NonNull Button sixthBtn,
      @NonNull TutorButton oralCommonShowAnalyseBtn,
      @NonNull TextView oralCommonSubItemSubTitleTv, @NonNull TextView oralCommonSubItemTitleTv,
      @NonNull TextView oralCommonSubItemExtraTv,
      @NonNull LinearLayout oralCommonSubRelationContainer,
      @NonNull ConstraintLayout oralCommonSubItemContainer) {
    this.rootView = rootView;
    this.insetContainer = insetContainer;
    this.splitLine = splitLine;
    this.oralCommonSubItemDivider = oralCommonSubItemDivider;
    this.questionLockIv = questionLockIv;
    this.oralCommonSubItemBtnContainer = oralCommonSubItemBtnContainer;
    this.firstBtn = firstBtn;
    this.secondBtn = secondBtn;
    this.thirdBtn = thirdBtn;
    this.fourthBtn = fourthBtn;
    this.fifthBtn = fifthBtn;
    this.sixthBtn = sixthBtn;
    this.oralCommonShowAnalyseBtn = oralCommonShowAnalyseBtn;
    this.oralCommonSubItemSubTitleTv = oralCommonSubItemSubTitleTv;
    this.oralCommonSubItemTitleTv = oralCommonSubItemTitleTv;
    this.oralCommonSubItemExtraTv = oralCommonSubItemExtraTv;
    this.oralCommonSubRelationContainer = oralCommonSubRelationContainer;
    this.oralCommonSubItemContainer = oralCommonSubItemContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeSelectRvItemExtendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here, and the explicit addView below does the attaching,
    // so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(2131624483, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OralPracticeSelectRvItemExtendBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it still holds the id that returned
    // null.
    int id;
    missingId: {
      id = R.id.ad6;
      // Lookups run in declaration order and stop at the first null, so if several views are
      // missing, only the earliest one checked is reported; here that would be insetContainer.
      ConstraintLayout insetContainer = rootView.findViewById(R.id.ad6);
      if (insetContainer == null) {
        break missingId;
      }

      id = R.id.ad8;
      View splitLine = rootView.findViewById(R.id.ad8);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.ad9;
      View oralCommonSubItemDivider = rootView.findViewById(R.id.ad9);
      if (oralCommonSubItemDivider == null) {
        break missingId;
      }

      // Some lookups use literal int ids instead of R.id constants; they are checked the same way,
      // and the literal is what getResourceName resolves on failure.
      id = 2131429143;
      ImageButton questionLockIv = rootView.findViewById(2131429143);
      if (questionLockIv == null) {
        break missingId;
      }

      id = R.id.ad_;
      LinearLayout oralCommonSubItemBtnContainer = rootView.findViewById(R.id.ad_);
      if (oralCommonSubItemBtnContainer == null) {
        break missingId;
      }

      id = 2131429145;
      Button firstBtn = rootView.findViewById(2131429145);
      if (firstBtn == null) {
        break missingId;
      }

      id = 2131429146;
      Button secondBtn = rootView.findViewById(2131429146);
      if (secondBtn == null) {
        break missingId;
      }

      id = R.id.aea;
      Button thirdBtn = rootView.findViewById(R.id.aea);
      if (thirdBtn == null) {
        break missingId;
      }

      id = R.id.aeb;
      Button fourthBtn = rootView.findViewById(R.id.aeb);
      if (fourthBtn == null) {
        break missingId;
      }

      id = R.id.aec;
      Button fifthBtn = rootView.findViewById(R.id.aec);
      if (fifthBtn == null) {
        break missingId;
      }

      id = R.id.aed;
      Button sixthBtn = rootView.findViewById(R.id.aed);
      if (sixthBtn == null) {
        break missingId;
      }

      id = R.id.aee;
      TutorButton oralCommonShowAnalyseBtn = rootView.findViewById(R.id.aee);
      if (oralCommonShowAnalyseBtn == null) {
        break missingId;
      }

      id = R.id.aef;
      TextView oralCommonSubItemSubTitleTv = rootView.findViewById(R.id.aef);
      if (oralCommonSubItemSubTitleTv == null) {
        break missingId;
      }

      id = R.id.aeg;
      TextView oralCommonSubItemTitleTv = rootView.findViewById(R.id.aeg);
      if (oralCommonSubItemTitleTv == null) {
        break missingId;
      }

      id = R.id.aeh;
      TextView oralCommonSubItemExtraTv = rootView.findViewById(R.id.aeh);
      if (oralCommonSubItemExtraTv == null) {
        break missingId;
      }

      id = R.id.aei;
      LinearLayout oralCommonSubRelationContainer = rootView.findViewById(R.id.aei);
      if (oralCommonSubRelationContainer == null) {
        break missingId;
      }

      // The root is cast last, after every child has resolved; a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      ConstraintLayout oralCommonSubItemContainer = (ConstraintLayout) rootView;
      return new OralPracticeSelectRvItemExtendBinding(oralCommonSubItemContainer,
          insetContainer, splitLine, oralCommonSubItemDivider, questionLockIv,
          oralCommonSubItemBtnContainer, firstBtn, secondBtn, thirdBtn, fourthBtn, fifthBtn,
          sixthBtn, oralCommonShowAnalyseBtn, oralCommonSubItemSubTitleTv,
          oralCommonSubItemTitleTv, oralCommonSubItemExtraTv, oralCommonSubRelationContainer,
          oralCommonSubItemContainer);
    }
    // For example, if thirdBtn is absent, the nine checks before it pass, id is R.id.aea, and the
    // message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
