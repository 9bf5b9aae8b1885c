/*
 * Builds per-card-type lookup tables at construction: card controllers are loaded from one
 * registry and card binders from another. Each binder's index matcher, entity builder and
 * history-text builder are registered under its cardType. Each binder is also bound to the
 * controller whose visibleIds contain that type, or else to the fallback controller. Later calls
 * pass the view model and chat host to every controller, resolve a message's card type, and send
 * indexed events to the matching controller. clear releases the controllers and empties every
 * table, after which lookups return null or empty text.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.registry.CardRegistry as CardBinderRegistry
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.cardhost.CardRegistry
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.model.Message
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import java.util.concurrent.CopyOnWriteArrayList

class CardMessageRouter {
    @JvmField
    val cardHandlers = mutableListOf<BaseCardItemBinder<*>>()

    /**
     * Kept in binder order; tryHitCard stops at the first non-null result, so an earlier binder
     * wins when two claim the same message.
     */
    private val hitMatchers = CopyOnWriteArrayList<(Message, CardMessage) -> Int?>()

    /**
     * Keyed by cardType, so a later binder with the same type replaces the earlier builder here,
     * while hitMatchers keeps both matchers.
     */
    @JvmField
    val entityBuilders = mutableMapOf<Int, (String, BaseCardMsg) -> BaseCardItemEntity<*>?>()

    private val historyDescBuilders = mutableMapOf<Int, (Message, CardMessage) -> String>()

    private var viewModel: BaseIMViewModel? = null

    private val modules = mutableListOf<BaseCardController>()

    init {
        MethodCollector.i(6197)
        // Controllers must be loaded before the binder loop, because both fallBack and
        // findModuleByType read this list.
        modules += CardRegistry.loadCards()
        // A controller whose only visible id is -1 serves cards without a dedicated controller
        val fallBack = modules.firstOrNull { it.visibleIds.size == 1 && it.visibleIds.first() == -1 }
        cardHandlers += CardBinderRegistry.fetchCards()
        cardHandlers.filterNotNull().forEach {
            val type = it.cardType
            hitMatchers += it::getMessageIndex
            entityBuilders[type] = it::createEntity
            historyDescBuilders[type] = it::getMessageText
            // When no controller lists the type, the binder gets fallBack, which is itself null if
            // no controller has exactly the visible ids [-1].
            findModuleByType(type)?.let { controller ->
                it.setCardHandler(controller)
            } ?: it.setCardHandler(fallBack)
        }
        MethodCollector.o(6197)
    }

    /**
     * Only controllers present now receive the view model; after clear the list is empty and this
     * call has no effect on them.
     */
    fun setViewModel(viewModel: BaseIMViewModel?) {
        MethodCollector.i(6268)
        this.viewModel = viewModel
        modules.forEach {
            it.viewModel = viewModel
        }
        MethodCollector.o(6268)
    }

    fun attachChatHost(chatHost: ChatHost) {
        MethodCollector.i(6349)
        modules.forEach {
            it.attach(chatHost)
        }
        MethodCollector.o(6349)
    }

    fun clear() {
        MethodCollector.i(6368)
        modules.forEach { it.release() }
        modules.clear()
        cardHandlers.clear()
        hitMatchers.clear()
        entityBuilders.clear()
        historyDescBuilders.clear()
        MethodCollector.o(6368)
    }

    /**
     * Example: if the matchers return null, 3, 5 in turn, the result is 3 and the third matcher is
     * never called; null when none match.
     */
    fun tryHitCard(message: Message, cardMessage: CardMessage): Int? {
        MethodCollector.i(6445)
        for (hitMatcher in hitMatchers) {
            val type = hitMatcher(message, cardMessage)
            if (type != null) {
                MethodCollector.o(6445)
                return type
            }
        }
        MethodCollector.o(6445)
        return null
    }

    fun generateHistoryDesc(
        type: Int,
        message: Message,
        cardMessage: CardMessage
    ): String {
        MethodCollector.i(6520)
        val walker = historyDescBuilders[type]
        // A type with no registered builder yields an empty string rather than null.
        val desc = walker?.invoke(message, cardMessage) ?: ""
        MethodCollector.o(6520)
        return desc
    }

    private fun findModuleByType(type: Int): BaseCardController? {
        MethodCollector.i(6591)
        // The first controller in load order that lists the type is chosen, so overlapping
        // visibleIds resolve to the earlier controller.
        val module = modules.firstOrNull { type in it.visibleIds }
        MethodCollector.o(6591)
        return module
    }

    /** A card's event, handed back by the view model, goes to the handler of the controller that its index names. */
    fun route(event: IndexedCardModel) {
        findModuleByType(event.index)?.handleEvent(event)
    }

    /**
     * Same lookup as route, but calls the controller's dispatchEvent instead of handleEvent; an
     * index no controller lists drops the event.
     */
    fun dispatchEvent(event: IndexedCardModel) {
        MethodCollector.i(6672)
        findModuleByType(event.index)?.dispatchEvent(event)
        MethodCollector.o(6672)
    }
}
