/*
 * Binds a popup layout made of two buttons, a spacer and three text views. inflate inflates the
 * layout without attaching it, optionally adds it to the parent, and hands the inflated root to
 * bind. bind looks up each child by id. It stops at the first id it cannot find and throws a
 * NullPointerException naming that resource, so a binding is built only when all six views exist.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class CommonHotfixLocalTestPopupBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /** The layout's root, under the name the fragment uses. */
  public final ConstraintLayout rootLayout;

  public final AppCompatButton firstButton;

  public final AppCompatButton secondButton;

  public final Space spacer;

  public final AppCompatTextView firstTextView;

  public final AppCompatTextView secondTextView;

  public final TextView thirdTextView;

  @Override
  public View getRoot() {
    return rootView;
  }

  private CommonHotfixLocalTestPopupBinding(ConstraintLayout rootView,
      AppCompatButton firstButton, AppCompatButton secondButton,
      Space spacer, AppCompatTextView firstTextView,
      AppCompatTextView secondTextView, TextView thirdTextView) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.spacer = spacer;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  public static CommonHotfixLocalTestPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout root rather than the
    // parent, which is what bind needs. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(2131624107, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CommonHotfixLocalTestPopupBinding bind(View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still holding the missing id.
    // The code after the block turns that id into a resource name for the exception message.
    missingId: {
      id = R.id.he;
      AppCompatButton firstButton = rootView.findViewById(R.id.he);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.hf;
      AppCompatButton secondButton = rootView.findViewById(R.id.hf);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131429676;
      Space spacer = rootView.findViewById(2131429676);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.a19;
      AppCompatTextView firstTextView = rootView.findViewById(R.id.a19);
      if (firstTextView == null) {
        break missingId;
      }

      id = 2131430120;
      AppCompatTextView secondTextView = rootView.findViewById(2131430120);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.a2g;
      TextView thirdTextView = rootView.findViewById(R.id.a2g);
      if (thirdTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException here.
      return new CommonHotfixLocalTestPopupBinding((ConstraintLayout) rootView, firstButton,
          secondButton, spacer, firstTextView, secondTextView, thirdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
