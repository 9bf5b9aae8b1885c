/*
 * inflate always inflates the layout detached from the parent, adds the root itself when asked,
 * and hands the root to bind. bind looks up each required child by id in turn and builds the
 * binding only if all of them are present. Otherwise it throws, naming the first missing id.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

/**
 * Binding for view_wrong_book_content_tab_item: the tab's title text and its selection indicator.
 */
public final class ViewWrongBookContentTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View indicator;

  private ViewWrongBookContentTabItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull View indicator) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongBookContentTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would return the parent rather than the layout root; attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_wrong_book_content_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWrongBookContentTabItemBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so the throw below names the view that was absent.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewWrongBookContentTabItemBinding((LinearLayout) rootView, titleText, indicator);
    }
    // getResourceName gives the missing id's full name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
