/*
 * A single-line wiki chip: a padded horizontal layout holding one LaTeX label, whose data and
 * click callback are set by setWiki and cleared by unbind. The click listener set once in init
 * reads the current wiki and callback at click time, so a reused view needs no new listener.
 */
package com.bytedance.edu.tutor.question.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.question.WikiItem
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddingDp
import com.bytedance.edu.tutor.util.ThreadChecker
import com.bytedance.edu.tutor.util.convert
import com.edu.ev.latex.android.LaTeXtView
import com.edu.tutor.guix.drawable.CornerDrawables
import com.edu.tutor.guix.extension.dp
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.layout_wiki.view.label

class WikiLabelEntryView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Holds the item last passed to setWiki; it is null before binding or after unbind, and then
   * clicks do nothing.
   */
  var wiki: WikiItem? = null
    private set

  var onWikiClick: ((View, WikiItem) -> Unit)? = null

  init {
    inflate(context, R.layout.layout_wiki, this)
    val vo = 3.5.dp
    val ho = 8.dp
    // left, top, right, bottom
    setPaddingDp(ho, vo, ho, vo)
    gravity = Gravity.CENTER_VERTICAL

    // config label
    label?.apply {
      widthWrapMode = true
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      gravity = Gravity.START or Gravity.CENTER
    }

    // config click
    setClickListener {
      val w = wiki
      if (w != null) {
        onWikiClick?.invoke(it, w)
      }
    }
  }

  /**
   * Set data by [WikiItem] and click listener.
   */
  fun setWiki(
    wiki: WikiItem,
    onClick: (View, WikiItem) -> Unit
  ) {
    ThreadChecker.check()
    this.wiki = wiki
    onWikiClick = onClick

    // update view
    background = CornerDrawables.withCorner(
      drawable = ColorDrawable(ContextCompat.getColor(context, R.color.question_bg_wikilabel)),
      radius = context.resources.getDimension(R.dimen.question_wiki_corner_radius)
    )

    // An empty or null label text leaves the previously rendered text in place, because
    // renderLatex returns early on empty input.
    label.renderLatex(wiki.label.text.orEmpty())
  }

  /**
   * Clear data and click listener.
   */
  fun unbind() {
    ThreadChecker.check()
    onWikiClick = null
    // Clearing wiki makes later clicks do nothing, while the rendered label and background stay as
    // they were.
    wiki = null
  }

  private fun LaTeXtView.renderLatex(text: String) {
    if (text.isEmpty()) return
    val converted = text.convert()
    setLaTeXText(converted)
  }
}
