/*
 * A one-argument function bound to a WrongQuestionDetailFragment receiver that forwards each
 * WrongBookContentTab to that fragment's trackContentTabSwitch, so the call can be passed around
 * as a plain Function1.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookContentTab
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TrackContentTabSwitchReference(
    boundReceiver: Any?,
) : FunctionReferenceImpl(1, boundReceiver, WrongQuestionDetailFragment::class.java, "trackContentTabSwitch", "trackContentTabSwitch(Lcom/bytedance/edu/tutor/solution/wrongquestion/model/WrongBookContentTab;)V", 0),
    Function1<WrongBookContentTab, Unit> {
    /**
     * The stored receiver must be a WrongQuestionDetailFragment, or this cast throws.
     */
    override fun invoke(tab: WrongBookContentTab) =
        (this.receiver as WrongQuestionDetailFragment).trackContentTabSwitch(tab)
}
