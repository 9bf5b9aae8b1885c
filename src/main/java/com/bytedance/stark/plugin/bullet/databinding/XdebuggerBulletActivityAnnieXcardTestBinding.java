/*
 * Wraps a frame-layout root holding a single RecyclerView in typed fields. Both inflate overloads
 * inflate a layout resource and hand its root to bind. bind looks up the list by id and fails with
 * a NullPointerException naming the id if the list is absent.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class XdebuggerBulletActivityAnnieXcardTestBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView cardList;

  public final FrameLayout root;

  private XdebuggerBulletActivityAnnieXcardTestBinding(FrameLayout rootView,
      RecyclerView cardList, FrameLayout root) {
    this.rootView = rootView;
    this.cardList = cardList;
    this.root = root;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletActivityAnnieXcardTestBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletActivityAnnieXcardTestBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the inflater only uses the parent for layout params and
    // attaching is done separately below; a true flag with a null parent fails at addView.
    View root = inflater.inflate(2131624724, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletActivityAnnieXcardTestBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.j9;
      RecyclerView cardList = rootView.findViewById(id);
      if (cardList == null) {
        break missingId;
      }

      // The root field is the same object as rootView, so root and getRoot() return one view.
      FrameLayout root = (FrameLayout) rootView;

      return new XdebuggerBulletActivityAnnieXcardTestBinding((FrameLayout) rootView, cardList,
          root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
