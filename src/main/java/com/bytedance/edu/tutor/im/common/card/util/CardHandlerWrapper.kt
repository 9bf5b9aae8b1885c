/*
 * Implements CardContext by forwarding every query and tracking call to a delegate built from the
 * controller provider, and adds exposure tracking for card views. Callers register ExposeModel
 * entries with addExposeModel, which attaches one scroll listener to the card list's RecyclerView
 * the first time. On each scroll, every registered view that is at least partly on screen fires
 * its callback, then ONCE entries are dropped and REPEAT entries stay. clearExposeModels empties
 * the list and detaches the listener, so a later addExposeModel attaches it again.
 */
package com.bytedance.edu.tutor.im.common.card.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.CardHandlerDelegate
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.FeedBackComponent
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.RenderInfo
import hippo.message.ai_tutor_im.message.kotlin.Opt
import org.json.JSONObject

class CardHandlerWrapper(private val cardHandlerProvider: () -> BaseCardController?) : CardContext {

  private val delegate: CardHandlerDelegate = createCardPresenter(cardHandlerProvider)

  /**
   * Pending exposure entries; the contains check in addExposeModel uses data-class equality, so
   * two models with the same view, callback and type count as one.
   */
  var exposeModels = mutableListOf<ExposeModel>()

  /**
   * Set to true before the RecyclerView lookup, so if the component or its RecyclerView is null at
   * that moment no listener is attached until clearExposeModels resets the flag.
   */
  private var listenerAttached = false

  private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      // A REPEAT entry fires on every scroll event while visible; a ONCE entry fires on the first
      // scroll it is visible for and is then removed.
      exposeModels.removeAll {
        val isVisible = isViewVisible(it.exposeView)
        if (isVisible) {
          it.exposed?.invoke()
        }
        isVisible && !it.isRepeatExpose()
      }
    }
  }

  /**
   * Visibility is checked only on scroll, so a view already on screen when added fires nothing
   * until the list next scrolls.
   */
  fun addExposeModel(model: ExposeModel) {
    if (!exposeModels.contains(model)) {
      registerScrollListener()
      exposeModels.add(model)
    }
  }

  fun clearExposeModels() {
    exposeModels.clear()
    getComponent()?.getCardState()?.recyclerView?.removeOnScrollListener(scrollListener)
    listenerAttached = false
  }

  private fun registerScrollListener() {
    if (listenerAttached) return
    listenerAttached = true
    getComponent()?.getCardState()?.recyclerView?.addOnScrollListener(scrollListener)
  }

  /**
   * True when any part of the view is on screen; a null view counts as hidden, so a model without
   * a view is never removed by scrolling.
   */
  fun isViewVisible(view: View?): Boolean {
    val rect = Rect()
    return view?.getGlobalVisibleRect(rect) ?: false
  }

  override fun getChatScene(): ChatScene {
    return delegate.getChatScene()
  }

  override fun getCardHandler(): BaseCardController? {
    return delegate.getCardHandler()
  }

  override fun getChatHost(): ChatHost? {
    return delegate.getChatHost()
  }

  /**
   * Used to reach the RecyclerView both when attaching and when detaching the scroll listener.
   */
  fun getComponent(): CardListComponent? {
    return delegate.getChatComponentHostOf()
  }

  override fun getExposeHelper(): CardHandlerWrapper? {
    return delegate.getExposeHelper()
  }

  override fun getExposeViewSet(): MutableSet<Int> {
    return delegate.getExposeViewSet()
  }

  override fun getFeedBackComponent(): FeedBackComponent? {
    return delegate.getFeedBackComponent()
  }

  override fun getRenderState(entity: BaseCardItemEntity<*>): RenderInfo {
    return delegate.getRenderState(entity)
  }

  override fun getViewModel(): BaseIMViewModel? {
    return delegate.getViewModel()
  }

  override fun onTrackCardClick(
      buttonType: String,
      baseCardMsg: BaseCardMsg,
      opt: Opt?,
      extra: (JSONObject.() -> Unit)?
  ) {
    delegate.onTrackCardClick(buttonType, baseCardMsg, opt, extra)
  }

  override fun onTrackCardShow(
      id: String?,
      baseCardMsg: BaseCardMsg,
      opt: Opt?,
      extra: (JSONObject.() -> Unit)?
  ) {
    delegate.onTrackCardShow(id, baseCardMsg, opt, extra)
  }

}
