/*
 * Reports a tap in the feedback dialog as a click_button tracking event. invoke takes the tapped
 * element, the text and the star items, and buildTapParams turns them into the JSON sent with the
 * event. That JSON also carries the item type and the extra parameters given at construction.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.json.buildJson
import com.bytedance.edu.tutor.json.putAll
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import org.json.JSONObject

internal class FeedbackTapReporter(
    private val extraParams: Map<String, Any>,
    private val context: Context,
    private val itemType: String
) : Function4<CommonFeedbackDialog.TapElementType, String, List<EvaluateLabel>, List<TutorStarItem>?, Unit?> {

    override fun invoke(
        elementType: CommonFeedbackDialog.TapElementType,
        feedbackContent: String,
        labels: List<EvaluateLabel>,
        starItems: List<TutorStarItem>?
    ) {
        // button_type comes from the tapped element's type string, and the event is tracked with
        // the given context.
        EventTracker.trackEvent(
            "click_button",
            buildTapParams(
                elementType.type,
                feedbackContent,
                starItems,
                extraParams,
                itemType
            ),
            context = context
        )
    }

    /**
     * Fixed keys are built first; extraParams is merged into the result afterwards with putAll.
     */
    private fun buildTapParams(
        buttonType: String,
        feedbackContent: String,
        starItems: List<TutorStarItem>?,
        extraParams: Map<String, Any>,
        itemType: String
    ): JSONObject {
        return buildJson {
            optional("item_type", itemType)
            optional("button_type", buttonType)
            optional("feedback_content", feedbackContent)
            // star_num counts every star item, selected or not, so five stars with two selected
            // give 5.
            optional("star_num", starItems?.size)
        }.putAll(extraParams)
    }
}
