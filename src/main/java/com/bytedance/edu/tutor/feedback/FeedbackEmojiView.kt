/*
 * Shows an emoji image above a description in a vertical layout. showEmoji stores the level and
 * draws its plain drawable with the text. Tapping the image redraws the circle drawable for the
 * stored level, then runs the callback set by setClickCallback. Both drawables come from
 * getEmojiResId, which knows levels 1 to 3 only.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.setClickListener

class FeedbackEmojiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Written only by showEmoji, so before that call refreshEmoji looks up a null level, which
     * maps to 0.
     */
    private var emojiLevel: Int? = null
    private var clickCallback: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_feedback_emoji, this)
        orientation = VERTICAL
        val imageView = findViewById<SimpleDrawViewWrapper>(R.id.emoji_img)
        // The circle drawable is set before the callback runs, so the callback sees the refreshed
        // image.
        imageView.setClickListener {
            this.refreshEmoji()
            clickCallback()
        }
    }

    fun setClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }

    fun refreshEmoji() {
        val imageView = findViewById<SimpleDrawViewWrapper>(R.id.emoji_img)
        imageView.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                getEmojiResId(emojiLevel, true),
                null
            )
        )
    }

    fun showEmoji(level: Int?, description: String) {
        emojiLevel = level
        val imageView = findViewById<SimpleDrawViewWrapper>(R.id.emoji_img)
        imageView.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                getEmojiResId(level, false),
                null
            )
        )
        val desView = findViewById<TextView>(R.id.des)
        desView.text = description
    }

    /**
     * Example: level 2 with isCircle true gives ic_feedback_emoji_2_circle, while null or any
     * level outside 1 to 3 gives 0.
     */
    @DrawableRes
    private fun getEmojiResId(level: Int?, isCircle: Boolean): Int {
        return when (level) {
            1 -> {
                if (!isCircle) R.drawable.ic_feedback_emoji_1
                else R.drawable.ic_feedback_emoji_1_circle
            }
            2 -> {
                if (!isCircle) R.drawable.ic_feedback_emoji_2
                else R.drawable.ic_feedback_emoji_2_circle
            }
            3 -> {
                if (!isCircle) R.drawable.ic_feedback_emoji_3
                else R.drawable.ic_feedback_emoji_3_circle
            }
            else -> 0
        }
    }
}
