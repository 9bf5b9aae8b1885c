/*
 * Binds the oral report screen's layout, rooted at a ConstraintLayout, to one final field per
 * view. inflate inflates the layout and hands the root to bind, which looks up 25 child views in a
 * fixed order and throws a NullPointerException naming the first id it cannot find; only when
 * every lookup succeeds does the private constructor store the views. Each view here has exactly
 * one field, and no included layout is wrapped in a nested binding.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.avatar.AvatarWidget;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class ActivityOralReportBinding implements ViewBinding {
  /**
   * Outer view, obtained by casting bind's argument; it is the only field not found through
   * findViewById.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TutorButton submitButton;

  @NonNull
  public final View divider;

  /**
   * avatarWidget and avatarImage come from two separate id lookups, each stored in its own field.
   */
  @NonNull
  public final AvatarWidget avatarWidget;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout firstSection;

  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final LinearLayout thirdSection;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Only found and stored; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The nine TextViews are numbered by their lookup order in bind, first through ninth.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final TextView ninthText;

  /**
   * Required like every other view; a missing one aborts bind.
   */
  @NonNull
  public final TutorBaseEmptyView emptyView;

  @NonNull
  public final View bottomDivider;

  /**
   * This and the next two fields come from named ids and are the last three lookups in bind.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutResult;

  @NonNull
  public final View viewLoadingBg;

  /**
   * Stores each argument once, in bind's lookup order; it does no checks of its own and relies on
   * bind having rejected nulls.
   */
  private ActivityOralReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TutorButton submitButton, @NonNull View divider,
      @NonNull AvatarWidget avatarWidget, @NonNull ImageView avatarImage,
      @NonNull ConstraintLayout headerLayout, @NonNull LinearLayout firstSection,
      @NonNull LinearLayout secondSection, @NonNull LinearLayout thirdSection,
      @NonNull ConstraintLayout footerLayout, @NonNull LinearLayout actionLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull TextView fifthText,
      @NonNull TextView sixthText, @NonNull TextView seventhText, @NonNull TextView eighthText,
      @NonNull TextView ninthText, @NonNull TutorBaseEmptyView emptyView,
      @NonNull View bottomDivider, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutResult, @NonNull View viewLoadingBg) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.divider = divider;
    this.avatarWidget = avatarWidget;
    this.avatarImage = avatarImage;
    this.headerLayout = headerLayout;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.thirdSection = thirdSection;
    this.footerLayout = footerLayout;
    this.actionLayout = actionLayout;
    this.recyclerView = recyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.emptyView = emptyView;
    this.bottomDivider = bottomDivider;
    this.layoutContent = layoutContent;
    this.layoutResult = layoutResult;
    this.viewLoadingBg = viewLoadingBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOralReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without layout params derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOralReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so parent only supplies layout
    // params and addView does the adding; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(2131623975, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a lookup failure throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOralReportBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // The block is left with break on the first null lookup; only a full pass reaches the return
    // inside it, so falling out of the block always means a view is missing.
    missingId: {
      // For instance, if submitButton is found but divider is not, id holds divider's value at the
      // break and the message names that resource.
      id = R.id.h6;
      TutorButton submitButton = rootView.findViewById(R.id.h6);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.sj;
      View divider = rootView.findViewById(R.id.sj);
      if (divider == null) {
        break missingId;
      }

      id = 2131428661;
      AvatarWidget avatarWidget = rootView.findViewById(2131428661);
      if (avatarWidget == null) {
        break missingId;
      }

      id = 2131428662;
      // avatarImage uses the same numeric id that the practice binding looks up as closeImage;
      // here it resolves to whichever view in this layout carries that id.
      ImageView avatarImage = rootView.findViewById(2131428662);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131428727;
      ConstraintLayout headerLayout = rootView.findViewById(2131428727);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131428730;
      LinearLayout firstSection = rootView.findViewById(2131428730);
      if (firstSection == null) {
        break missingId;
      }

      id = 2131428734;
      LinearLayout secondSection = rootView.findViewById(2131428734);
      if (secondSection == null) {
        break missingId;
      }

      id = 2131428736;
      LinearLayout thirdSection = rootView.findViewById(2131428736);
      if (thirdSection == null) {
        break missingId;
      }

      id = 2131428755;
      ConstraintLayout footerLayout = rootView.findViewById(2131428755);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131428757;
      LinearLayout actionLayout = rootView.findViewById(2131428757);
      if (actionLayout == null) {
        break missingId;
      }

      // recyclerView is the eleventh lookup; if it is absent, the ten views found before it go out
      // of scope unused.
      id = R.id.alk;
      RecyclerView recyclerView = rootView.findViewById(R.id.alk);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.a2l;
      TextView firstText = rootView.findViewById(R.id.a2l);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.a2m;
      TextView secondText = rootView.findViewById(R.id.a2m);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.a2s;
      TextView thirdText = rootView.findViewById(R.id.a2s);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.a22;
      TextView fourthText = rootView.findViewById(R.id.a22);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.a25;
      TextView fifthText = rootView.findViewById(R.id.a25);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.a3q;
      TextView sixthText = rootView.findViewById(R.id.a3q);
      if (sixthText == null) {
        break missingId;
      }

      id = R.id.a3t;
      TextView seventhText = rootView.findViewById(R.id.a3t);
      if (seventhText == null) {
        break missingId;
      }

      id = R.id.a3y;
      TextView eighthText = rootView.findViewById(R.id.a3y);
      if (eighthText == null) {
        break missingId;
      }

      id = R.id.a4b;
      TextView ninthText = rootView.findViewById(R.id.a4b);
      if (ninthText == null) {
        break missingId;
      }

      id = R.id.a6a;
      TutorBaseEmptyView emptyView = rootView.findViewById(R.id.a6a);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.a6l;
      View bottomDivider = rootView.findViewById(R.id.a6l);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.oral_report_layout_content;
      LinearLayout layoutContent = rootView.findViewById(R.id.oral_report_layout_content);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.oral_report_layout_result;
      LinearLayout layoutResult = rootView.findViewById(R.id.oral_report_layout_result);
      if (layoutResult == null) {
        break missingId;
      }

      // Last lookup: a missing viewLoadingBg is reported only after the 24 lookups before it have
      // all succeeded.
      id = R.id.oral_report_view_loading_bg;
      View viewLoadingBg = rootView.findViewById(R.id.oral_report_view_loading_bg);
      if (viewLoadingBg == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every lookup succeeds; a root of another type
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityOralReportBinding((ConstraintLayout) rootView, submitButton, divider,
          avatarWidget, avatarImage, headerLayout, firstSection, secondSection, thirdSection,
          footerLayout, actionLayout, recyclerView, firstText, secondText, thirdText, fourthText,
          fifthText, sixthText, seventhText, eighthText, ninthText, emptyView, bottomDivider,
          layoutContent, layoutResult, viewLoadingBg);
    }
    // getResourceName returns a package:type/entry string, so the message reads like Missing
    // required view with ID: <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
