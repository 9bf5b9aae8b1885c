/*
 * Builds a CardHandlerDelegate either with a fixed controller assigned after construction or with
 * a provider function passed to its constructor.
 */
package com.bytedance.edu.tutor.im.common.card.context

import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController

fun createCardPresenter(
  handler: BaseCardController? = null
): CardHandlerDelegate = CardHandlerDelegate().apply { cardHandler = handler }

fun createCardPresenter(
  providerFun: () -> BaseCardController?
): CardHandlerDelegate = CardHandlerDelegate(providerFun)
