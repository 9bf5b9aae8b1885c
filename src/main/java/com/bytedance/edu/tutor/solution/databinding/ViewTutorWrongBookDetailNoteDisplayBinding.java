/*
 * Binds four note views (an image, a list, rich text and plain text) found under a given root, and
 * throws if any of them is absent. inflate adds the inflated content straight into parent and then
 * binds parent itself, so the binding's root is the caller's container rather than a new view.
 * bind looks the children up in a fixed order and stops at the first one that is missing.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.render.RichTextView;

import java.util.Objects;

public final class ViewTutorWrongBookDetailNoteDisplayBinding implements ViewBinding {
  private final View rootView;

  public final ImageView noteImage;

  public final RecyclerView noteList;

  public final RichTextView noteRichText;

  public final TextView noteText;

  private ViewTutorWrongBookDetailNoteDisplayBinding(View rootView, ImageView noteImage,
      RecyclerView noteList, RichTextView noteRichText, TextView noteText) {
    this.rootView = rootView;
    this.noteImage = noteImage;
    this.noteList = noteList;
    this.noteRichText = noteRichText;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTutorWrongBookDetailNoteDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException whose message is parent, before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
      // Passing only parent makes the inflater attach the result to it, which is why bind is then
      // given parent rather than a separately returned view.
      inflater.inflate(2131624759, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTutorWrongBookDetailNoteDisplayBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.tl;
      ImageView noteImage = rootView.findViewById(R.id.tl);
      if (noteImage == null) {
        break missingId;
      }

      id = 2131428547;
      RecyclerView noteList = rootView.findViewById(2131428547);
      if (noteList == null) {
        break missingId;
      }

      id = R.id.aw2;
      RichTextView noteRichText = rootView.findViewById(R.id.aw2);
      if (noteRichText == null) {
        break missingId;
      }

      id = R.id.ayi;
      TextView noteText = rootView.findViewById(R.id.ayi);
      if (noteText == null) {
        break missingId;
      }

      return new ViewTutorWrongBookDetailNoteDisplayBinding(rootView, noteImage, noteList,
          noteRichText, noteText);
    }
    // id still holds the value set just before the failed lookup, so if noteList is missing, the
    // message names its resource and not noteImage's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
