/*
 * Binds a linear-layout root with two text fields and exposes the root a second time as
 * llForceCdn. inflate creates the root from a layout resource, and bind looks up the two fields by
 * id. A missing field makes bind throw a NullPointerException naming the first missing id.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class XdebuggerBulletChannelProxyBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText editProxyChannel;

  public final EditText editProxyChannelTargetUrl;

  /**
   * Set to the root itself in bind, not to a looked-up child, so it is the same object getRoot
   * returns.
   */
  public final LinearLayout llForceCdn;

  private XdebuggerBulletChannelProxyBinding(LinearLayout rootView, EditText editProxyChannel,
      EditText editProxyChannelTargetUrl, LinearLayout llForceCdn) {
    this.rootView = rootView;
    this.editProxyChannel = editProxyChannel;
    this.editProxyChannelTargetUrl = editProxyChannelTargetUrl;
    this.llForceCdn = llForceCdn;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletChannelProxyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletChannelProxyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to addView when the flag is true.
    View root = inflater.inflate(2131624729, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletChannelProxyBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ra;
      EditText editProxyChannel = rootView.findViewById(id);
      if (editProxyChannel == null) {
        break missingId;
      }

      id = R.id.rb;
      EditText editProxyChannelTargetUrl = rootView.findViewById(id);
      if (editProxyChannelTargetUrl == null) {
        break missingId;
      }

      // No lookup happens for this field, so it can never cause a missing-view error; a root that
      // is not a LinearLayout throws ClassCastException here instead.
      LinearLayout llForceCdn = (LinearLayout) rootView;

      return new XdebuggerBulletChannelProxyBinding((LinearLayout) rootView, editProxyChannel,
          editProxyChannelTargetUrl, llForceCdn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
