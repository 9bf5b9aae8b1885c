/*
 * Holds one option entry's display data (type, title, icon resource, background drawable) with an
 * optional Opt and two function values, and reads optId and optIcon through that Opt. CardContext
 * calls are forwarded to the object createCardPresenter builds from handler when the item is
 * constructed. equals, hashCode and toString are written out by hand over all seven constructor
 * properties, in the same order.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import android.graphics.drawable.Drawable
import com.bytedance.edu.tutor.im.common.card.context.CardContext
import com.bytedance.edu.tutor.im.common.card.context.createCardPresenter
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.frameworks.apm.trace.MethodCollector
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptExtItem(
    val itemType: Int,
    val title: String,
    val icon: Int,
    val background: Drawable,
    val opt: Opt?,
    val handler: () -> BaseCardController?,
    val clickAction: () -> Unit
): CardContext by createCardPresenter(handler) {
    /**
     * Null whenever opt is null; read from opt on every access rather than stored.
     */
    val optId: Int?
        get() = opt?.optId

    val optIcon: String?
        get() = opt?.optIcon

    /**
     * handler and clickAction are compared with their own equals, so the result also depends on
     * how those function objects define equality.
     */
    override fun equals(other: Any?): Boolean {
        MethodCollector.i(7149)
        if (this === other) {
            MethodCollector.o(7149)
            return true
        }
        if (other !is OptExtItem) {
            MethodCollector.o(7149)
            return false
        }

        if (itemType != other.itemType) {
            MethodCollector.o(7149)
            return false
        }
        if (title != other.title) {
            MethodCollector.o(7149)
            return false
        }
        if (icon != other.icon) {
            MethodCollector.o(7149)
            return false
        }
        if (background != other.background) {
            MethodCollector.o(7149)
            return false
        }
        if (opt != other.opt) {
            MethodCollector.o(7149)
            return false
        }
        if (handler != other.handler) {
            MethodCollector.o(7149)
            return false
        }
        var result = clickAction == other.clickAction
        MethodCollector.o(7149)
        return result;
    }

    /**
     * Uses the same fields as equals, so equal items hash alike; a null opt adds 0. For example,
     * itemType 1 starts result at 1, which then becomes 31 * 1 + title.hashCode().
     */
    override fun hashCode(): Int {
        MethodCollector.i(7083)
        var result = itemType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + background.hashCode()
        result = 31 * result + (opt?.hashCode() ?: 0)
        result = 31 * result + handler.hashCode()
        result = 31 * result + clickAction.hashCode()
        MethodCollector.o(7083)
        return result
    }

    override fun toString(): String {
        MethodCollector.i(7015)
        val optExtItem = "OptExt(itemType=$itemType, title=$title, icon=$icon, bg=$background, opt=$opt, handler=$handler, clickAction=$clickAction)"
        MethodCollector.o(7015)
        return optExtItem
    }
}
