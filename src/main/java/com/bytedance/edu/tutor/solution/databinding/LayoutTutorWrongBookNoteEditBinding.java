/*
 * Turns an inflated note-editing view tree into one object of typed references. inflate builds the
 * tree from a layout resource, attaches it to the parent only on request, and passes it to bind.
 * bind looks up each required child by ID in a fixed order and either constructs the holder or
 * throws. Every failed lookup leaves the labeled block for one shared error path, so callers never
 * receive a partly filled binding.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.view.SafetyEditText;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.content.widget.UiLoadingView;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * Holds the sixteen views of the note edit layout; once bind returns, every field is final and
 * non-null.
 */
public final class LayoutTutorWrongBookNoteEditBinding implements ViewBinding {
  /**
   * The view that bind was given, cast to ConstraintLayout. getRoot returns it, and every other
   * field was found by searching from it.
   */
  public final ConstraintLayout rootView;

  public final View backgroundView;

  public final ImageView closeButton;

  public final ImageView clearButton;

  public final SafetyEditText noteEditText;

  public final TextView titleText;

  public final TextView countText;

  public final TutorButton saveButton;

  public final RecyclerView imageList;

  public final FrameLayout imageContainer;

  public final UiLoadingView loadingView;

  public final StatusBarSpace statusBarSpace;

  public final TextView hintText;

  public final ImageView addImageButton;

  public final ImageView voiceBtn;

  public final View bottomPlaceholder;

  /**
   * Private, so bind is the only caller, and bind has already rejected each null lookup before
   * passing the views here.
   */
  private LayoutTutorWrongBookNoteEditBinding(ConstraintLayout rootView,
      View backgroundView, ImageView closeButton, ImageView clearButton,
      SafetyEditText noteEditText, TextView titleText, TextView countText,
      TutorButton saveButton, RecyclerView imageList,
      FrameLayout imageContainer, UiLoadingView loadingView,
      StatusBarSpace statusBarSpace, TextView hintText,
      ImageView addImageButton, ImageView voiceBtn, View bottomPlaceholder) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.closeButton = closeButton;
    this.clearButton = clearButton;
    this.noteEditText = noteEditText;
    this.titleText = titleText;
    this.countText = countText;
    this.saveButton = saveButton;
    this.imageList = imageList;
    this.imageContainer = imageContainer;
    this.loadingView = loadingView;
    this.statusBarSpace = statusBarSpace;
    this.hintText = hintText;
    this.addImageButton = addImageButton;
    this.voiceBtn = voiceBtn;
    this.bottomPlaceholder = bottomPlaceholder;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is supplied to the inflater but attach is false, so the parent only shapes the
   * root's layout params. The root is added to parent afterwards only when attachToParent is true.
   * A null parent therefore works only when attachToParent is false, because addView is then
   * skipped.
   */
  public static LayoutTutorWrongBookNoteEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624343, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new root rather than on parent, so lookups cannot reach unrelated views
    // already inside parent.
    return bind(root);
  }

  /**
   * Requires all fifteen child IDs to be present under rootView. The first ID found missing, in
   * the order written here, is the one reported, and later IDs are not checked.
   */
  public static LayoutTutorWrongBookNoteEditBinding bind(View rootView) {
    // Reassigned before each lookup so that, when one returns null, it still holds the ID that
    // failed. For example, a missing clear button leaves id at R.id.nc for the error message.
    int id;
    // Each break jumps past the return to the error code below. Control cannot fall out of this
    // block any other way, because the block ends in a return.
    missingId: {
      id = R.id.g6;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.j8;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.nc;
      ImageView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.og;
      SafetyEditText noteEditText = rootView.findViewById(id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.po;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.sp;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tn;
      TutorButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131428543;
      RecyclerView imageList = rootView.findViewById(id);
      if (imageList == null) {
        break missingId;
      }

      id = 2131428816;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = 2131428826;
      UiLoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.asp;
      StatusBarSpace statusBarSpace = rootView.findViewById(id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.az8;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.a69;
      ImageView addImageButton = rootView.findViewById(id);
      if (addImageButton == null) {
        break missingId;
      }

      id = R.id.note_edit_voice_btn;
      ImageView voiceBtn = rootView.findViewById(id);
      if (voiceBtn == null) {
        break missingId;
      }

      id = R.id.note_edit_bottom_placeholder;
      View bottomPlaceholder = rootView.findViewById(id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      // The cast is checked only here, after every lookup has succeeded, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-ID error.
      return new LayoutTutorWrongBookNoteEditBinding((ConstraintLayout) rootView, backgroundView,
          closeButton, clearButton, noteEditText, titleText, countText, saveButton, imageList,
          imageContainer, loadingView, statusBarSpace, hintText, addImageButton, voiceBtn, bottomPlaceholder);
    }
    // Resources.getResourceName gives the full package:type/entry name, so the message names the
    // exact view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
