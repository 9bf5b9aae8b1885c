/*
 * Lists answer options from a fixed list and renders each option's text as LaTeX. Each bind styles
 * the row by its option status. Correct and Incorrect rows get one text style, colour and
 * background, with a 12dp top margin. Every other status gets another style and colour, a
 * transparent background and a 5dp top margin. Taps on the text or on the row both call the click
 * callback with the option and its holder.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.OptionContent
import utils.ApplicationScope
import utils.setClickAction

/**
 * Items are read by position on each bind, and the adapter never modifies the list.
 */
class OptionAdapter(
    private val data: List<OptionContent>,
    private val click: (OptionContent, OptionVH) -> Unit
) : RecyclerView.Adapter<OptionAdapter.OptionVH>() {
    class OptionVH(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The rich text view that each bind fills and restyles.
         */
        val contentView: RichTextView = v.findViewById(R.id.a8r)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionVH {
        return OptionVH(LayoutInflater.from(parent.context).inflate(2131624440, parent, false))
    }

    override fun onBindViewHolder(holder: OptionVH, position: Int) {
        val item = data[position]
        // optionStatus is matched against each InteractiveOptionStatus entry's value, not against
        // the entry itself.
        holder.contentView.setLaTeXText(item.optionContent)

        // 改颜色，改规格
        when (item.optionStatus) {
            // Both branches set style, colour, background and all three margins, because a
            // recycled holder keeps whatever the previous item set.
            InteractiveOptionStatus.Correct.value,
            InteractiveOptionStatus.Incorrect.value -> {
                holder.contentView.setContentStyle(2131951870)
                holder.contentView.setTextColor(
                    ApplicationScope.application().resources.getColor(
                        2131099920, null
                    )
                )
                holder.itemView.apply {
                    setBackgroundResource(2131232135)
                    // The cast holds because RecyclerView item layout params extend
                    // MarginLayoutParams. Reassigning layoutParams requests a new layout. Example:
                    // 24dp on a screen of density 2.0 gives 48 px.
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                        it.leftMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                        it.rightMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                        it.topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 12f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                    }
                }
            }

            else -> {
                holder.contentView.setContentStyle(2131951874)
                holder.contentView.setTextColor(
                    ApplicationScope.application().resources.getColor(
                        2131099923, null
                    )
                )
                holder.itemView.apply {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                        it.leftMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                        it.rightMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 24f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                        it.topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5f, ApplicationScope.context().resources.displayMetrics
                        ).toInt()
                    }
                    // Clears any background left on a recycled row by the Correct or Incorrect
                    // branch.
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        // The inner text view gets its own click action so taps on the text reach click too. It is
        // skipped when textView is null.
        holder.contentView.textView?.setClickAction {
            click.invoke(item, holder)
        }
        holder.itemView.setClickAction {
            click.invoke(item, holder)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
