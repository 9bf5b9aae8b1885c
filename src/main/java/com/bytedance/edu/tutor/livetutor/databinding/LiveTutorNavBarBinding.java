/*
 * Binds the live tutor navigation bar, whose layout is inflated straight into a caller-supplied
 * parent. inflate adds the layout's views to parent and then binds parent itself, so the root of
 * this binding is the container, not a view from the layout. bind finds three icons, a label, a
 * notification icon and a badge in that order. It throws a NullPointerException naming the first
 * missing ID.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.widget.BadgeView2;

public final class LiveTutorNavBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final ImageView chatIcon;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final BadgeView2 badge;

  private LiveTutorNavBarBinding(@NonNull View rootView, @NonNull ImageView homeIcon,
      @NonNull ImageView chatIcon, @NonNull ImageView profileIcon, @NonNull TextView label,
      @NonNull ImageView notificationIcon, @NonNull BadgeView2 badge) {
    this.rootView = rootView;
    this.homeIcon = homeIcon;
    this.chatIcon = chatIcon;
    this.profileIcon = profileIcon;
    this.label = label;
    this.notificationIcon = notificationIcon;
    this.badge = badge;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout's views are added directly into it rather than under a
   * root of their own.
   */
  @NonNull
  public static LiveTutorNavBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null up front with the message "parent" instead of letting the failure happen later
    // inside the inflater or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate attaches the new views to parent and returns parent, so its result is
    // not needed; binding parent then finds the added children. Inflating twice into one parent
    // leaves duplicate IDs, and the lookups return whichever match they reach first.
    inflater.inflate(R.layout.live_tutor_nav_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveTutorNavBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_icon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, R.id.home_icon);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.chat_icon;
      ImageView chatIcon = ViewBindings.findChildViewById(rootView, R.id.chat_icon);
      if (chatIcon == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      ImageView profileIcon = ViewBindings.findChildViewById(rootView, R.id.profile_icon);
      if (profileIcon == null) {
        break missingId;
      }

      // The field is named label but the ID looked up is nav_bar_label; renaming one does not
      // change the other.
      id = R.id.nav_bar_label;
      TextView label = ViewBindings.findChildViewById(rootView, R.id.nav_bar_label);
      if (label == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, R.id.notification_icon);
      if (notificationIcon == null) {
        break missingId;
      }

      // BadgeView2 is checked last, so the badge is reported as missing only if every earlier view
      // was found.
      id = R.id.badge;
      BadgeView2 badge = ViewBindings.findChildViewById(rootView, R.id.badge);
      if (badge == null) {
        break missingId;
      }

      return new LiveTutorNavBarBinding(rootView, homeIcon, chatIcon, profileIcon, label,
          notificationIcon, badge);
    }
    // Converts the failing ID to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
