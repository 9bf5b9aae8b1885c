/*
 * Lists answer options in a RecyclerView, rendering each option's text as LaTeX in a RichTextView.
 * Each row is styled by the option's InteractiveOptionStatus. Correct and Incorrect rows share the
 * answer style, text colour, answer background and a 12dp top margin. Every other status gets the
 * unanswered style, common text colour, a transparent background and a 5dp top margin. The list is
 * fixed at construction, and taps on a row report its item and holder to the click callback.
 */
package com.bytedance.edu.tutor.live.view

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.setClickListener
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus

class OptionAdapter(
    private val data: List<OptionItem>,
    private val click: (optionItem: OptionItem, vh: OptionVH) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The option text view is looked up once per holder and reused on every bind.
     */
    class OptionVH(v: View) : RecyclerView.ViewHolder(v) {
        val optionText: RichTextView = v.findViewById(R.id.tvOption)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = createOptionViewHolder(parent, viewType)

    /**
     * Inflating with attachToRoot false leaves attaching to RecyclerView. The parent still
     * supplies layoutParams, which are RecyclerView.LayoutParams and so a MarginLayoutParams, as
     * the bind casts require.
     */
    fun createOptionViewHolder(parent: ViewGroup, viewType: Int): OptionVH {
        return OptionVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.live_tutor_interactive_option_layout,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createOptionViewHolder is the only factory and it always returns
        // OptionVH.
        bindOption(holder as OptionVH, position)
    }

    fun bindOption(holder: OptionVH, position: Int) {
        val item = data[position]
        holder.optionText.setLaTeXText(item.text)
        // Rows are recycled, so every branch sets the margins and text colour again. The
        // unanswered branch clears the background explicitly, so a row last bound as an answer
        // does not keep the answer drawable.
        when (item.type) {
            InteractiveOptionStatus.Correct -> {
                holder.optionText.setContentStyle(R.style.live_tutor_option_answer_style)
                holder.optionText.setTextColor(
                    AppContext.application.resources.getColor(
                        R.color.live_interactive_option_text_correct,
                        null
                    )
                )
                holder.itemView.run {
                    setBackgroundResource(R.drawable.live_tutor_option_answer_bg)
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        // applyDimension turns dp into pixels with the display density. For
                        // example, 24dp at density 2.0 gives 48px, and toInt truncates any
                        // fraction.
                        leftMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        rightMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        // Assigning layoutParams back to the view makes the new margins take
                        // effect on the next layout.
                        layoutParams = this
                    }

                }
            }

            // Same styling as Correct, including the colour resource named for correct answers.
            InteractiveOptionStatus.Incorrect -> {
                holder.optionText.setContentStyle(R.style.live_tutor_option_answer_style)
                holder.optionText.setTextColor(
                    AppContext.application.resources.getColor(
                        R.color.live_interactive_option_text_correct,
                        null
                    )
                )
                holder.itemView.run {
                    setBackgroundResource(R.drawable.live_tutor_option_answer_bg)
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        leftMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        rightMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        layoutParams = this
                    }
                }
            }

            else -> {
                holder.optionText.setContentStyle(R.style.live_tutor_option_unanswer_style)
                holder.optionText.setTextColor(
                    AppContext.application.resources.getColor(R.color.live_common_text_1, null)
                )

                holder.itemView.run {
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        leftMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        rightMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            AppContext.context.resources.displayMetrics
                        ).toInt()
                        layoutParams = this
                    }
                    // The background is reset only after the margins, and no answer drawable is
                    // used for this status.
                    setBackgroundColor(Color.TRANSPARENT)
                }

            }
        }
        // getTextView may return null, and then only the row itself receives taps. Both listeners
        // capture the item from this bind.
        holder.optionText.getTextView()?.setClickListener {
            click.invoke(item, holder)
        }
        holder.itemView.setClickListener {
            click.invoke(item, holder)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
