/*
 * Binds a linear-layout root holding three switches. Both inflate overloads route through bind,
 * which resolves the switches in the order disable, enable, tag and stops at the first one not
 * found, so the exception names only that id. Instances expose the switches as public final fields
 * and the root through getRoot.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class XdebuggerBulletAnniexSwitchBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Switch btnDisableAnniex;

  public final Switch btnEnableAnniex;

  public final Switch btnSwitchAnniexTag;

  /**
   * Private; bind is the only caller and passes the switches in the same order as the parameters.
   */
  private XdebuggerBulletAnniexSwitchBinding(LinearLayout rootView, Switch btnDisableAnniex,
      Switch btnEnableAnniex, Switch btnSwitchAnniexTag) {
    this.rootView = rootView;
    this.btnDisableAnniex = btnDisableAnniex;
    this.btnEnableAnniex = btnEnableAnniex;
    this.btnSwitchAnniexTag = btnSwitchAnniexTag;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletAnniexSwitchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletAnniexSwitchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; when attachToParent is true the parent
    // must be non-null or addView throws.
    View root = inflater.inflate(2131624728, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletAnniexSwitchBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.g5;
      Switch btnDisableAnniex = rootView.findViewById(id);
      if (btnDisableAnniex == null) {
        break missingId;
      }

      id = R.id.g7;
      Switch btnEnableAnniex = rootView.findViewById(id);
      if (btnEnableAnniex == null) {
        break missingId;
      }

      id = R.id.hy;
      Switch btnSwitchAnniexTag = rootView.findViewById(id);
      if (btnSwitchAnniexTag == null) {
        break missingId;
      }

      return new XdebuggerBulletAnniexSwitchBinding((LinearLayout) rootView, btnDisableAnniex,
          btnEnableAnniex, btnSwitchAnniexTag);
    }
    // Reached only through a break, while id still holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
