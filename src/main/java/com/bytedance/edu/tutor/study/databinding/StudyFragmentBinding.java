/*
 * Binds a fragment layout with a FrameLayout root. The root holds header and footer views, a
 * status bar space, several FrameLayout containers, a background image, two ViewStubs, a custom
 * top title view and a nested card list. inflate builds the tree from its layout resource and
 * calls bind, which looks up each child by id in order and throws a NullPointerException naming
 * the first missing one. The card list view is wrapped by
 * StudyFragmentFunctionFeedLayoutBinding.bind within this same bind, and the root fills both
 * rootView and frag.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.StatusBarSpace;
import com.jalmeria.study.view.StudyFragmentTopTitleView;

public final class StudyFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout homeTabHeaderView;

  @NonNull
  public final StatusBarSpace statusBarSpace;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout frag;

  /**
   * emptyView and skeletonView are ViewStubs; bind stores the stubs as found and does not inflate
   * them.
   */
  @NonNull
  public final ViewStub emptyView;

  @NonNull
  public final FrameLayout pageContainer;

  @NonNull
  public final ImageView homeBgIv;

  /**
   * cardList holds a nested binding object built from the view found under R.id.yw, not the view
   * itself.
   */
  @NonNull
  public final StudyFragmentFunctionFeedLayoutBinding cardList;

  @NonNull
  public final View homeActivityAreaView;

  @NonNull
  public final ViewStub skeletonView;

  @NonNull
  public final StudyFragmentTopTitleView oralTeacherTopContainer;

  @NonNull
  public final View homeTabFooterView;

  private StudyFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout homeTabHeaderView, @NonNull StatusBarSpace statusBarSpace,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout frag,
      @NonNull ViewStub emptyView, @NonNull FrameLayout pageContainer,
      @NonNull ImageView homeBgIv, @NonNull StudyFragmentFunctionFeedLayoutBinding cardList,
      @NonNull View homeActivityAreaView, @NonNull ViewStub skeletonView,
      @NonNull StudyFragmentTopTitleView oralTeacherTopContainer,
      @NonNull View homeTabFooterView) {
    this.rootView = rootView;
    this.homeTabHeaderView = homeTabHeaderView;
    this.statusBarSpace = statusBarSpace;
    this.contentContainer = contentContainer;
    this.frag = frag;
    this.emptyView = emptyView;
    this.pageContainer = pageContainer;
    this.homeBgIv = homeBgIv;
    this.cardList = cardList;
    this.homeActivityAreaView = homeActivityAreaView;
    this.skeletonView = skeletonView;
    this.oralTeacherTopContainer = oralTeacherTopContainer;
    this.homeTabFooterView = homeTabFooterView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StudyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; the explicit addView below attaches the view and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(2131624657, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudyFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Literal int ids are checked exactly like the R.id constants, and on failure
      // getResourceName resolves the literal.
      id = 2131427362;
      LinearLayout homeTabHeaderView = rootView.findViewById(2131427362);
      if (homeTabHeaderView == null) {
        break missingId;
      }

      id = 2131427361;
      StatusBarSpace statusBarSpace = rootView.findViewById(2131427361);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.oe;
      FrameLayout contentContainer = rootView.findViewById(R.id.oe);
      if (contentContainer == null) {
        break missingId;
      }

      // frag is the root cast, taken partway through the sequence; a root that is not a
      // FrameLayout throws ClassCastException after the first three lookups succeed.
      FrameLayout frag = (FrameLayout) rootView;

      id = R.id.ub;
      ViewStub emptyView = rootView.findViewById(R.id.ub);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131428256;
      FrameLayout pageContainer = rootView.findViewById(2131428256);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.yu;
      ImageView homeBgIv = rootView.findViewById(R.id.yu);
      if (homeBgIv == null) {
        break missingId;
      }

      id = R.id.yw;
      View cardList = rootView.findViewById(R.id.yw);
      if (cardList == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, so any failure inside that call
      // surfaces here, before the remaining lookups below run.
      StudyFragmentFunctionFeedLayoutBinding binding_cardList = StudyFragmentFunctionFeedLayoutBinding.bind(cardList);

      id = 2131428945;
      View homeActivityAreaView = rootView.findViewById(2131428945);
      if (homeActivityAreaView == null) {
        break missingId;
      }

      id = R.id.ap6;
      ViewStub skeletonView = rootView.findViewById(R.id.ap6);
      if (skeletonView == null) {
        break missingId;
      }

      id = R.id.atw;
      StudyFragmentTopTitleView oralTeacherTopContainer = rootView.findViewById(R.id.atw);
      if (oralTeacherTopContainer == null) {
        break missingId;
      }

      id = R.id.atz;
      View homeTabFooterView = rootView.findViewById(R.id.atz);
      if (homeTabFooterView == null) {
        break missingId;
      }

      // frag is passed for both rootView and frag, and binding_cardList takes the place of the raw
      // view found at R.id.yw.
      return new StudyFragmentBinding(frag, homeTabHeaderView, statusBarSpace, contentContainer,
          frag, emptyView, pageContainer, homeBgIv, binding_cardList, homeActivityAreaView,
          skeletonView, oralTeacherTopContainer, homeTabFooterView);
    }
    // For example, if skeletonView is missing, id was last set to R.id.ap6, so the message names
    // that resource; views after it, such as the footer, are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
