/*
 * Holds only a frame-layout root with no child fields: the inflate overloads inflate a layout
 * resource and bind wraps the root after a null check.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class XdebuggerBulletAnnieCardBinding implements ViewBinding {
  private final FrameLayout rootView;

  private XdebuggerBulletAnnieCardBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletAnnieCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletAnnieCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624726, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletAnnieCardBinding bind(View rootView) {
    // No child lookups occur, so this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    return new XdebuggerBulletAnnieCardBinding((FrameLayout) rootView);
  }
}
