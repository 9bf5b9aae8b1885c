/*
 * Binds a layout of a row, an icon, two texts, a divider view and a switch widget, and exposes
 * four of them a second time under other field names. bind looks up six views in order, fails on
 * the first missing ID, and passes them to the private constructor. The constructor fills both
 * sets of fields from the same objects.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.solution.SolutionSwitchTitleWidget;

public final class PhotosearchWrongQuestionPickTitleViewBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final LinearLayout titleRow;

  public final ImageView iconImage;

  public final TextView titleText;

  public final View dividerView;

  public final SolutionSwitchTitleWidget switchWidget;

  public final TextView subtitleText;

  /** The title view's names for the same views: the back button is the divider, the page switcher the switch widget, the original-image toggle the row, the page title the subtitle. */
  public final View buttonBack;

  /**
   * Like buttonBack, each of these aliases is final and set only in the constructor, so it can
   * never point to a different object than its counterpart.
   */
  public final SolutionSwitchTitleWidget switchView;

  public final LinearLayout bitmapToggle;

  public final TextView titleTv;

  private PhotosearchWrongQuestionPickTitleViewBinding(RelativeLayout rootView,
      LinearLayout titleRow, ImageView iconImage, TextView titleText,
      View dividerView, SolutionSwitchTitleWidget switchWidget,
      TextView subtitleText) {
    this.rootView = rootView;
    this.titleRow = titleRow;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.switchWidget = switchWidget;
    this.subtitleText = subtitleText;
    // Aliases copy references, not views: changing buttonBack's visibility, for example, also
    // changes dividerView because both point to one View.
    this.buttonBack = dividerView;
    this.switchView = switchWidget;
    this.bitmapToggle = titleRow;
    this.titleTv = subtitleText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds to parent only if attachToParent is true; parent must then be
   * non-null.
   */
  public static PhotosearchWrongQuestionPickTitleViewBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624543, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each ID is written to id before its lookup, so after a break id names the missing view. If
   * titleRow and subtitle_text are both absent, titleRow is reported because it is checked first.
   * A root that is not a RelativeLayout fails with ClassCastException after all lookups pass.
   */
  public static PhotosearchWrongQuestionPickTitleViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.titleRow;
      LinearLayout titleRow = (LinearLayout) rootView.findViewById(id);
      if (titleRow == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = (ImageView) rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.switch_widget;
      SolutionSwitchTitleWidget switchWidget = (SolutionSwitchTitleWidget) rootView.findViewById(id);
      if (switchWidget == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      return new PhotosearchWrongQuestionPickTitleViewBinding((RelativeLayout) rootView, titleRow,
          iconImage, titleText, dividerView, switchWidget, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
