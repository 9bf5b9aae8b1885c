/*
 * Binds a layout whose views are inflated directly into a caller-supplied parent, so the parent
 * itself becomes the binding's root. bind then requires two children, R.id.cy and R.id.abv, in
 * that order. If either is absent, it throws a NullPointerException naming the first one that is
 * missing.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.view.AILessonTopBarView;

public final class AilessonPlanLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AILessonTopBarView topBar;

  @NonNull
  public final TextView planTitle;

  private AilessonPlanLayoutBinding(@NonNull View rootView, @NonNull AILessonTopBarView topBar,
      @NonNull TextView planTitle) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.planTitle = planTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonPlanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the @NonNull annotation does not stop a null at runtime; this
    // gives a clear message before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views under parent. That is why parent, not a
    // separately inflated view, is handed to bind as the root.
    inflater.inflate(R.layout.ailesson_plan_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AilessonPlanLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the thrown message names whichever child was not found.
    int id;
    missingId: {
      id = R.id.cy;
      AILessonTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.abv;
      TextView planTitle = ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      // rootView is stored as a plain View with no cast, so any parent type is accepted as the
      // root.
      return new AilessonPlanLayoutBinding(rootView, topBar, planTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
