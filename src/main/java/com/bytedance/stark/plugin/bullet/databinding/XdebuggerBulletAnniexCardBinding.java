/*
 * Binds a linear-layout root with one child linear layout. inflate produces the root from a layout
 * resource without letting the inflater attach it. bind then looks up the child by id and throws a
 * NullPointerException with the resource name when the child is missing.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class XdebuggerBulletAnniexCardBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llAnnieTest;

  private XdebuggerBulletAnniexCardBinding(LinearLayout rootView, LinearLayout llAnnieTest) {
    this.rootView = rootView;
    this.llAnnieTest = llAnnieTest;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletAnniexCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletAnniexCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624727, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletAnniexCardBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // A raw integer id; if findViewById returns null, the break leaves it in id for the message.
      id = 2131428654;
      LinearLayout llAnnieTest = rootView.findViewById(id);
      if (llAnnieTest == null) {
        break missingId;
      }

      // The child is distinct from the root here, unlike bindings whose root field aliases
      // rootView.
      return new XdebuggerBulletAnniexCardBinding((LinearLayout) rootView, llAnnieTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
