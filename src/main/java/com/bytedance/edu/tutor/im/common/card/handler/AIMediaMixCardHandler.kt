/*
 * Handles events for a chat card. A LinkCardMsg2 event (imported as HyperLinkClickEvent) is first
 * tracked as a reference_link click, then its linkSchema is routed from the top activity. Parent
 * users open it at once; anyone else must pass parent authentication first, inside a coroutine. A
 * SimpleCardMsg2 event only pauses auto scroll, and any other event is ignored.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.card.message.LinkCardMsg2 as HyperLinkClickEvent
import com.bytedance.edu.tutor.im.common.card.message.SimpleCardMsg2
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService

class AIMediaMixCardHandler: BaseCardController() {
    init {
        visibleIds.add(7)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is HyperLinkClickEvent) {
            TutorLogger.debug(
                "AIMediaMixCardHandler",
                "performHandleEvent HyperLinkClickEvent event.linkSchema=${event.linkSchema}"
            )
            // Tracking comes before the activity check, so the click is recorded even when the
            // link never opens.
            viewModel?.chatTracker?.trackButtonClick("reference_link", event.cardMsg)
            val context = AppContextHolder.getTopActivity() as? FragmentActivity?: return
            val accountService = getService<AccountService>()
            // A null AccountService fails this check, so such users take the authentication path.
            if (accountService?.getUserStatus() == UserState.PARENT) {
                SchemeRouter.openScheme(context, event.linkSchema)
            } else {
                // Other users have to pass parent authentication before the link opens
                viewModel?.viewModelScope?.safeLaunch {
                    val accountService = getService<AccountService>()
                    // Only an explicit true opens the link; false or a null service leaves it
                    // closed.
                    if (accountService?.openParentAuthentication(context) == true) {
                        SchemeRouter.openScheme(context, event.linkSchema)
                    }
                }
            }
        } else if (event is SimpleCardMsg2) {
            viewModel?.disableAutoScrollFor500ms()
        }
    }

    companion object
}
