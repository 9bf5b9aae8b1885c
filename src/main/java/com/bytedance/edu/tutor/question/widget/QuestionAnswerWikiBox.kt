package com.bytedance.edu.tutor.question.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.question.WikiItem
import com.bytedance.edu.tutor.question.WikiSupervisor
import com.bytedance.edu.tutor.track.TrackContext
import com.bytedance.edu.tutor.track.report
import com.bytedance.edu.tutor.track.view.TrackBindings
import com.bytedance.edu.tutor.track.view.ViewTracker
import com.bytedance.edu.tutor.util.AppLog
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import kotlin.math.min

class QuestionAnswerWikiBox @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FlexboxLayout(context, attrs, defStyleAttr) {
  companion object {
    /**
     * Find or inflate the [QuestionAnswerWikiBox] with the specified id and stub id.
     * 1. If the view is already inflated, return it directly.
     * 2. If the view is not inflated, and [inflate] is true, inflate it.
     * 3. If the view is not inflated, and [inflate] is false, return null.
     *
     * [inflate] is used to delay the inflation of the view.
     *
     * In any case, if the view is not a [QuestionAnswerWikiBox], return null.
     *
     */
    fun findOrInflate(
      parent: View,
      /* include the [ViewStub] id */
      @IdRes id: Int,
      @IdRes stubID: Int = View.NO_ID,
      /* set true to inflate the view if not inflated */
      inflate: Boolean = true,
    ): QuestionAnswerWikiBox? {
      val view = parent.findViewById<View>(id)
      // An inflated box wins; with no stub id nothing can be inflated.
      return (view as? QuestionAnswerWikiBox) ?: if (stubID == View.NO_ID) null else (parent
        .findViewById<ViewStub>(stubID)
        ?.also {
          // The parent's context inflater is set even when inflate is false, so a later inflate
          // uses it.
          val inflater = parent.context?.let { ctx ->
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
          }
          it.layoutInflater = inflater
        }
        ?.takeIf { inflate }?.inflate() as? QuestionAnswerWikiBox)
    }
  }

  init {
    // Dividers only between items; skipped if the drawable fails to resolve.
    setShowDivider(SHOW_DIVIDER_MIDDLE)
    val drawable = ContextCompat.getDrawable(context, R.drawable.divider_wiki)
    if (drawable != null) {
      setDividerDrawable(drawable)
    }
    flexWrap = FlexWrap.WRAP
    alignItems = AlignItems.STRETCH
  }

  fun bindWikiList(
    trackContext: TrackContext?,
    wikiList: List<WikiItem>?,
    onWikiClick: (View, WikiItem) -> Unit
  ) {
    val wikiCount = wikiList?.count { !it.label.text.isNullOrEmpty() } ?: 0
    val childCount = childCount

    // Example: 5 wikis, 3 children rebind 0–2 then obtain two more; 2 wikis, 4 children rebind 0–1
    // then recycle 3 and 2.
    val minCount = min(wikiCount, childCount)

    // Labels with null or empty text are dropped; both loops index this filtered list and stop
    // when it runs out.
    val wikiListNonEmpty = wikiList?.filter { !it.label.text.isNullOrEmpty() } ?: emptyList()

    for (i in 0 until minCount) {
      val child = getChildAt(i)
      if (child is WikiLabelEntryView) {
        val wiki = wikiListNonEmpty.getOrNull(i) ?: break
        // The caller's handler runs before the track event is reported.
        child.setWiki(wiki) { v, w -> onWikiClick(v, w); w.track?.report() }
        TrackBindings.attach(child, parent = trackContext) { bind(wiki.track) }
      }
    }

    val supervisor = WikiSupervisor.acquire(context)
    // Without a supervisor, children are neither added nor recycled.
    if (supervisor == null) {
      AppLog.log("QuestionAnswerWikiBox", null) { "Fail to bind wiki: acquire supervisor error" }
    } else if (childCount < wikiCount) {
      // don't have enough child
      for (i in childCount until wikiCount) {
        // get wiki and obtain a child for it
        val wiki = wikiListNonEmpty.getOrNull(i) ?: break
        val newChild = supervisor.obtain()
        newChild.setWiki(wiki) { v, w -> onWikiClick(v, w); w.track?.report() }
        TrackBindings.attach(newChild, parent = trackContext) { bind(wiki.track) }
        addView(newChild)
      }
    } else if (childCount > wikiCount) {
      // have extra child
      for (i in childCount - 1 downTo wikiCount) {
        // unbind and recycle
        val child = getChildAt(i) as? WikiLabelEntryView
        if (child != null) {
          // Tracking is released before the view returns to the pool.
          ViewTracker.find(child)?.release()
          supervisor.recycle(child)
        }
      }
    }
  }
}
