/*
 * Wraps a given view as a row and binds no data.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
}
