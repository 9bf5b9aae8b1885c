/*
 * Binds a title bar whose RelativeLayout root holds a title text view and two image icons, a back
 * one and a more one, each paired with its own RelativeLayout container. No inflate is provided,
 * so bind receives an existing root. bind looks up the five children in order and returns a
 * binding only when all of them exist. A missing child stops the lookups and raises a
 * NullPointerException that names its resource.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class OralPracticeTopTitleBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView oralTeacherPracticeTitleTv;

  @NonNull
  public final ImageView oralTeacherPracticeBackIcon;

  @NonNull
  public final RelativeLayout oralTeacherPracticeBackContainer;

  @NonNull
  public final ImageView oralTeacherPracticeMoreIcon;

  @NonNull
  public final RelativeLayout oralTeacherPracticeMoreContainer;

  /**
   * Private constructor: bind is the only way in, and it runs only after every view has been
   * checked non-null.
   */
  private OralPracticeTopTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView oralTeacherPracticeTitleTv,
      @NonNull ImageView oralTeacherPracticeBackIcon,
      @NonNull RelativeLayout oralTeacherPracticeBackContainer,
      @NonNull ImageView oralTeacherPracticeMoreIcon,
      @NonNull RelativeLayout oralTeacherPracticeMoreContainer) {
    this.rootView = rootView;
    this.oralTeacherPracticeTitleTv = oralTeacherPracticeTitleTv;
    this.oralTeacherPracticeBackIcon = oralTeacherPracticeBackIcon;
    this.oralTeacherPracticeBackContainer = oralTeacherPracticeBackContainer;
    this.oralTeacherPracticeMoreIcon = oralTeacherPracticeMoreIcon;
    this.oralTeacherPracticeMoreContainer = oralTeacherPracticeMoreContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeTopTitleBinding bind(@NonNull View rootView) {
    // id holds the id being looked up; it is read after the labeled block to name the missing
    // view.
    int id;
    missingId: {
      id = R.id.aex;
      TextView oralTeacherPracticeTitleTv = rootView.findViewById(R.id.aex);
      if (oralTeacherPracticeTitleTv == null) {
        break missingId;
      }

      id = R.id.aey;
      ImageView oralTeacherPracticeBackIcon = rootView.findViewById(R.id.aey);
      if (oralTeacherPracticeBackIcon == null) {
        break missingId;
      }

      // Each icon and its container are separate required lookups, so the layout must carry both
      // ids.
      id = R.id.aez;
      RelativeLayout oralTeacherPracticeBackContainer = rootView.findViewById(R.id.aez);
      if (oralTeacherPracticeBackContainer == null) {
        break missingId;
      }

      id = R.id.ae0;
      ImageView oralTeacherPracticeMoreIcon = rootView.findViewById(R.id.ae0);
      if (oralTeacherPracticeMoreIcon == null) {
        break missingId;
      }

      id = R.id.ae1;
      RelativeLayout oralTeacherPracticeMoreContainer = rootView.findViewById(R.id.ae1);
      if (oralTeacherPracticeMoreContainer == null) {
        break missingId;
      }

      // The root cast happens only after all lookups; a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new OralPracticeTopTitleBinding((RelativeLayout) rootView,
          oralTeacherPracticeTitleTv, oralTeacherPracticeBackIcon,
          oralTeacherPracticeBackContainer, oralTeacherPracticeMoreIcon,
          oralTeacherPracticeMoreContainer);
    }
    // For example, if R.id.ae0 is absent, the first three checks pass, id becomes R.id.ae0, and
    // the break jumps here, so the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
