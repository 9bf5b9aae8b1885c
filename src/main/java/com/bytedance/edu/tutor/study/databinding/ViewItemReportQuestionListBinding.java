/*
 * Binds a report-list item whose root is an OralQuestionView containing a SimpleDraweeView and an
 * ImageView. bind finds the two children by ID and throws with the resource name of the first one
 * missing. The constructor then stores the image and the root under two field names each.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.study.widget.OralQuestionView;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ViewItemReportQuestionListBinding implements ViewBinding {
  public final SimpleDraweeView image;

  public final ImageView icon;

  public final OralQuestionView root;

  /**
   * Same object as root, because bind passes the cast root view in both positions, so root,
   * questionView and viewQuestion all refer to one view.
   */
  public final OralQuestionView questionView;

  /** The answer image and the question view under the names the report list's holder uses. */
  public final SimpleDraweeView ivAnswer;

  public final OralQuestionView viewQuestion;

  private ViewItemReportQuestionListBinding(OralQuestionView root, SimpleDraweeView image,
      ImageView icon, OralQuestionView questionView) {
    this.root = root;
    this.image = image;
    this.icon = icon;
    this.questionView = questionView;
    this.ivAnswer = image;
    this.viewQuestion = questionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewItemReportQuestionListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup uses a literal integer ID instead of an R.id constant; id is still set first
      // so a miss names it.
      id = 2131428660;
      SimpleDraweeView image = rootView.findViewById(2131428660);
      if (image == null) {
        break missingId;
      }

      id = R.id.jr;
      ImageView icon = rootView.findViewById(R.id.jr);
      if (icon == null) {
        break missingId;
      }

      // The root itself becomes questionView; after both lookups have succeeded, the cast throws
      // ClassCastException if the root is not an OralQuestionView.
      OralQuestionView questionView = (OralQuestionView) rootView;

      return new ViewItemReportQuestionListBinding((OralQuestionView) rootView, image, icon,
          questionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
