/*
 * Binds one chat-history search hit to a row layout. bindItem first attaches a
 * HighlightInterceptor to the rich text widget and only then hands it the message content, so each
 * occurrence of the search key gets a colored span. It then fills in the time, avatar and name.
 * Clicks on the whole row and on the widget's inner text view both report the item's msgId through
 * jumpToMsg.
 */
package com.bytedance.edu.tutor.im.business.history

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.style.ColorResolver
import com.ss.android.agilelogger.ALog

class ChatHistorySearchItemBinder(val jumpToMsg: (msgId: String) -> Unit) : LayoutBinder<ChatHistorySearchItemEntity>() {
    override val layoutResId: Int
        get() = R.layout.im_chat_item_history_chat_search

    override fun onBindViewHolder(holder: KotlinViewHolder, item: ChatHistorySearchItemEntity) {
        bindItem(holder as KotlinViewHolder, item as ChatHistorySearchItemEntity)
    }

    /**
     * Adapts highlightKeywords to the Spannable-to-Spannable function type the widget's
     * interceptor takes; the holder is kept only for the null fallback.
     */
    private class HighlightInterceptor(
        val entity: ChatHistorySearchItemEntity,
        val holder: KotlinViewHolder
    ) : Function1<Spannable, Spannable> {
        fun highlightKeywords(text: Spannable?): Spannable? {
            // With no text, the widget's text view is given the entity's raw content and null is
            // returned without highlighting.
            text ?: run {
                holder.containerView?.findViewById<CardRichTextWidget>(R.id.ll)?.getTextView()?.text =
                    entity.content
                return text
            }
            try {
                // the search key is matched as plain text
                val regex = Regex(Regex.escape(entity.searchKey))
                val matchResults = regex.findAll(text)
                val range_list = mutableListOf<Pair<Int, Int>>()
                matchResults.forEach { matchResult ->
                    val start = matchResult.range.first
                    // Regex ranges are inclusive, so one is added for setSpan's exclusive end: a
                    // match at indices 3..5 spans 3 to 6.
                    val end = matchResult.range.last + 1
                    range_list.add(Pair(start, end))
                }
                for (pair in range_list) {
                    // A new span is made per match, since setting one span object again on the
                    // same Spannable moves it instead of adding it.
                    val colorSpan = ForegroundColorSpan(
                        ColorResolver.resolveColor(
                            R.color.c_ffff9205
                        )
                    )
                    text.setSpan(colorSpan, pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (e: Exception) {
                ALog.e("ChatHistorySearchItemBinder", "ChatHistorySearchItemBinder onBindViewHolder error", e);
            }
            return text;
        }

        override fun invoke(p1: Spannable): Spannable {
            return highlightKeywords(p1)!!
        }
    }

    fun bindItem(holder: KotlinViewHolder, item: ChatHistorySearchItemEntity) {
        // Set before setLaTeXText so the interceptor is already attached when the content reaches
        // the widget.
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.ll)
            ?.setTextParseInterceptor(HighlightInterceptor(item, holder))
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.ll)?.setLaTeXText(item.content)
        holder.containerView?.findViewById<TextView>(R.id.lm)?.text = item.createTime
        // An empty avatar URL falls back to the bundled default avatar.
        if (item.avatarUrl.isNotEmpty()) {
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.lp)?.setImageURL(item.avatarUrl)
        } else {
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.lp)
                ?.setImageResource(R.drawable.default_avatar)
        }
        holder.containerView?.findViewById<TextView>(R.id.lo)?.text = item.name
        holder.containerView.setClickListener {
            jumpToMsg(item.msgId)
        }
        holder.containerView?.findViewById<CardRichTextWidget>(R.id.ll)?.getTextView()?.setClickListener {
            jumpToMsg(item.msgId)
        }
    }
}
