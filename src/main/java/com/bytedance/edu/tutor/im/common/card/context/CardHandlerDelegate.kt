/*
 * Implements CardContext by holding a card controller, a set of exposed view ids and a lazily
 * built CardHandlerWrapper. Reads of the controller try the optional provider first, so the stored
 * value is used only when there is no provider or the provider returns null.
 */
package com.bytedance.edu.tutor.im.common.card.context

import com.bytedance.edu.tutor.im.common.card.util.CardHandlerWrapper
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController

class CardHandlerDelegate(private val cardHandlerProvider: (() -> BaseCardController?)? = null) :
    CardContext {

    @get:JvmName("exposedViewIds")
    val exposeViewSet: MutableSet<Int> = LinkedHashSet()

    @get:JvmName("exposeWrapper")
    val exposeHelper by lazy { CardHandlerWrapper(::cardHandler) }

    // the provider takes precedence; the stored handler is the fallback
    @get:JvmName("currentCardHandler")
    @set:JvmName("storeCardHandler")
    var cardHandler: BaseCardController? = null
        get() = cardHandlerProvider?.invoke() ?: field

    override fun getCardHandler(): BaseCardController? = cardHandler

    /**
     * This writes only the backing field, which has no visible effect while the provider returns a
     * non-null controller.
     */
    fun setCardHandler(cardHandler: BaseCardController?) {
        this.cardHandler = cardHandler
    }

    override fun getExposeViewSet(): MutableSet<Int> = exposeViewSet

    override fun getExposeHelper(): CardHandlerWrapper? = exposeHelper
}
