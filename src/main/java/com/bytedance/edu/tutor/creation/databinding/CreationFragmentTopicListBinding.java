/*
 * Gives typed access to the views of the creation_fragment_topic_list layout. inflate builds the
 * layout detached, optionally adds it to the parent, then passes the root to bind, which finds six
 * children by ID and casts the root to FrameLayout. bind is the only caller of the private
 * constructor, so every instance holds all seven views; a missing child makes bind throw instead
 * of returning a partial binding.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.creation.R;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.edu.tutor.guix.refresh.CommonRefreshFooter;
import com.edu.tutor.guix.refresh.CommonRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class CreationFragmentTopicListBinding implements ViewBinding {
  /**
   * Same object getRoot returns; bind fills it by casting the root view, so a layout whose root is
   * not a FrameLayout fails there with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final CommonRefreshFooter footer;

  @NonNull
  public final CommonRefreshHeader header;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TutorBaseEmptyView emptyView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private CreationFragmentTopicListBinding(@NonNull FrameLayout rootLayout,
      @NonNull CommonRefreshFooter footer, @NonNull CommonRefreshHeader header,
      @NonNull TextView titleView, @NonNull TutorBaseEmptyView emptyView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.footer = footer;
    this.header = header;
    this.titleView = titleView;
    this.emptyView = emptyView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CreationFragmentTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets LayoutInflater build layout params from the parent's
    // type without adding the view; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.creation_fragment_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreationFragmentTopicListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the missing
    // view; for example, if footer and header are found but title_view is not, id is
    // R.id.title_view when the error is built.
    missingId: {
      id = R.id.footer;
      CommonRefreshFooter footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      CommonRefreshHeader header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topic_list_empty_view;
      TutorBaseEmptyView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new CreationFragmentTopicListBinding((FrameLayout) rootView, footer, header, titleView,
          emptyView, refreshLayout, recyclerView);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
