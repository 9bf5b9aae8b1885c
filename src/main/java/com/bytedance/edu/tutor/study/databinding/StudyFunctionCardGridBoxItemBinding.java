/*
 * Binds a grid-box card item: a ConstraintLayout root holding two SimpleDrawViewWrapper views, a
 * FrameLayout, a placeholder view, title and subtitle text and an ImageView. inflate builds the
 * view tree from a layout resource and hands its root to bind. bind finds each child by ID in a
 * fixed order and throws on the first one that is absent. getRoot returns the ConstraintLayout
 * root.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class StudyFunctionCardGridBoxItemBinding implements ViewBinding {
  public final SimpleDrawViewWrapper drawView;

  public final SimpleDrawViewWrapper drawViewSecond;

  public final FrameLayout frame;

  public final ImageView image;

  public final View placeholder;

  public final ConstraintLayout root;

  public final TextView subtitleText;

  public final AppCompatTextView titleText;

  private StudyFunctionCardGridBoxItemBinding(ConstraintLayout root, SimpleDrawViewWrapper drawView,
      FrameLayout frame, SimpleDrawViewWrapper drawViewSecond, View placeholder,
      AppCompatTextView titleText, TextView subtitleText, ImageView image) {
    this.root = root;
    this.drawView = drawView;
    this.frame = frame;
    this.drawViewSecond = drawViewSecond;
    this.placeholder = placeholder;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static StudyFunctionCardGridBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the inflater returns the item's own root rather than
    // the parent, which means bind always receives the item root; attaching is then done by hand.
    View root = inflater.inflate(2131624664, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudyFunctionCardGridBoxItemBinding bind(@NonNull View rootView) {
    // id tracks the ID of the current lookup so that the error after the labelled block can name
    // it.
    int id;
    missingId: {
      id = R.id.drawViewFirst;
      SimpleDrawViewWrapper drawView = rootView.findViewById(R.id.drawViewFirst);
      if (drawView == null) {
        break missingId;
      }

      // Some lookups use literal integer IDs instead of R.id constants; id is still set first, so
      // a miss here is reported the same way.
      id = 2131428650;
      FrameLayout frame = rootView.findViewById(2131428650);
      if (frame == null) {
        break missingId;
      }

      id = R.id.drawViewSecond;
      SimpleDrawViewWrapper drawViewSecond = rootView.findViewById(R.id.drawViewSecond);
      if (drawViewSecond == null) {
        break missingId;
      }

      id = 2131428653;
      View placeholder = rootView.findViewById(2131428653);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.a2b;
      AppCompatTextView titleText = rootView.findViewById(R.id.a2b);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a2g;
      TextView subtitleText = rootView.findViewById(R.id.a2g);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.a8d;
      ImageView image = rootView.findViewById(R.id.a8d);
      if (image == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven children are found; a root of
      // another type throws ClassCastException at this point.
      return new StudyFunctionCardGridBoxItemBinding((ConstraintLayout) rootView, drawView, frame,
          drawViewSecond, placeholder, titleText, subtitleText, image);
    }
    // For example, if the drawViewSecond lookup returns null, id equals R.id.drawViewSecond, the
    // four later lookups are skipped, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
