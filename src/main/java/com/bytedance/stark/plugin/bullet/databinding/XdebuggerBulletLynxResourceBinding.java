/*
 * Binds a linear-layout root holding a search field, a clear icon, a recycler list and a spinner.
 * Either inflate overload inflates a layout resource detached and passes its root to bind, which
 * resolves the four views by id in declaration order. The first lookup that returns null ends the
 * labelled block, and the shared failure path turns that id into a resource name for a
 * NullPointerException.
 */
package com.bytedance.stark.plugin.bullet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class XdebuggerBulletLynxResourceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText editSearch;

  public final ImageView ivClearResource;

  public final RecyclerView resourceRecycler;

  public final Spinner spinnerFrom;

  /**
   * Only bind calls this, after every view is confirmed non-null, so no field of a constructed
   * binding is null.
   */
  private XdebuggerBulletLynxResourceBinding(LinearLayout rootView, EditText editSearch,
      ImageView ivClearResource, RecyclerView resourceRecycler, Spinner spinnerFrom) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.ivClearResource = ivClearResource;
    this.resourceRecycler = resourceRecycler;
    this.spinnerFrom = spinnerFrom;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static XdebuggerBulletLynxResourceBinding inflate(LayoutInflater inflater) {
    // A null parent with false gives a root without parent layout params that is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static XdebuggerBulletLynxResourceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624730, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static XdebuggerBulletLynxResourceBinding bind(View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.re;
      EditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      // The remaining three ids are raw integers; each is still assigned to id before its lookup,
      // so the failure path reports the right one.
      id = 2131428521;
      ImageView ivClearResource = rootView.findViewById(id);
      if (ivClearResource == null) {
        break missingId;
      }

      id = 2131429265;
      RecyclerView resourceRecycler = rootView.findViewById(id);
      if (resourceRecycler == null) {
        break missingId;
      }

      id = 2131429479;
      Spinner spinnerFrom = rootView.findViewById(id);
      if (spinnerFrom == null) {
        break missingId;
      }

      return new XdebuggerBulletLynxResourceBinding((LinearLayout) rootView, editSearch,
          ivClearResource, resourceRecycler, spinnerFrom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
