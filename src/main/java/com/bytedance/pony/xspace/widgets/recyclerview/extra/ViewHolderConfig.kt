/*
 * Per-view-type factory for holders. createViewHolder builds the item view and wraps it with
 * createHolder. When getLayoutId returns something other than -1, the view is inflated from that
 * layout. Otherwise createView supplies it.
 */
package com.bytedance.pony.xspace.widgets.recyclerview.extra

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Configures [BaseHomeViewHolder]s.
 */
abstract class ViewHolderConfig {

  /** Layout resource id of the `itemView` for the [BaseHomeViewHolder]. */
  @LayoutRes open fun getLayoutId(): Int {
    return -1
  }

  /** Creates the `itemView` for the [BaseHomeViewHolder]. */
  open fun createView(context: Context): View {
    return View(context)
  }

  /** Creates the [BaseHomeViewHolder]. */
  abstract fun createHolder(itemView: View): BaseHomeViewHolder<out HomeItem>

  fun createViewHolder(parent: ViewGroup): BaseHomeViewHolder<out HomeItem> {
    val layoutId = getLayoutId()
    val context = parent.context
    val holder: BaseHomeViewHolder<out HomeItem>
    // -1 is what getLayoutId returns by default. Inflating with attachToRoot false applies the
    // parent's layout params without adding the view, since RecyclerView attaches it itself.
    if (layoutId != -1) {
      val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
      holder = createHolder(itemView)
    } else {
      holder = createHolder(createView(context))
    }
    return holder
  }
}
