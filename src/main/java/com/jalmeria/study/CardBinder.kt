/*
 * Reports show and click analytics for study-homepage function cards on behalf of list binders
 * that subclass it. Each helper builds a JSON payload with json { putOptional } and hands it to
 * TutorEventTracker.trackEvent, optionally with a Context. The FunctionCardV2 variants add two
 * "0"/"1" flags derived from the card's tag and dynamic icon links. Click helpers also log the
 * card and call AppLaunchPrefs.setFromPush(false) after tracking.
 */
package com.jalmeria.study

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.user_frame.kotlin.FunctionCard
import hippo.api.turing.user_frame.kotlin.FunctionCardV2

/**
 * Holds no fields of its own, so subclasses may call these helpers in any order and as often as
 * they bind.
 */
abstract class CardBinder<T> : LayoutBinder<T>() {


    /**
     * Sends item_show with item_type nontarget_user_toast; card_type falls back to 0 when cardType
     * is null.
     */
    protected fun trackItemShow(card: FunctionCard) {
        TutorEventTracker.trackEvent("item_show", json {
            putOptional("item_type", "nontarget_user_toast")
            putOptional("page_name", "study_homepage")
            putOptional("card_type", card.cardType ?: 0)
        })
    }

    /**
     * Shows the toast first, then records the item_show event for the same card.
     */
    fun showToastAndTrackItem(card: FunctionCard) {
        ToastManager.show(card.toastMsg.toString())
        trackItemShow(card)
    }

    /**
     * The itemType default gives function_card; integer is sent as function_rank and context is
     * passed through to trackEvent unchanged.
     */
    fun trackCardShow(card: FunctionCard, context: Context? = null, integer: Int? = null, itemType: String = "function_card") {
        TutorEventTracker.trackEvent("item_show", json {
            putOptional("item_type", itemType)
            putOptional("page_name", "study_homepage")
            putOptional("card_type", card.cardType ?: 0)
            // card group 3 sits in the main area, every other group in the treasure box
            putOptional("function_pos",
                when (card.cardGroup) {
                    // A null cardGroup also falls to else, so a group of null or 5 both report
                    // treasure_box.
                    3 ->
                        "main_area"
                    else -> "treasure_box"
                })
            putOptional("function_rank", integer)
            putOptional("function_name", card.cardTypeStr)
        }, context = context)

    }

    /**
     * Overload for FunctionCardV2 that sends the same fields as the FunctionCard version plus
     * new_tag and if_lottie.
     */
    fun trackCardShow(card: FunctionCardV2, context: Context? = null, integer: Int? = null, itemType: String = "function_card") {
        TutorEventTracker.trackEvent("item_show", json {
            putOptional("item_type", itemType)
            putOptional("page_name", "study_homepage")
            putOptional("card_type", card.cardType ?: 0)
            putOptional("function_pos",
                when (card.cardGroup) {
                    3 ->
                        "main_area"
                    else -> "treasure_box"
                })
            putOptional("function_rank", integer)
            // Yields "1" when the tag's url or uri passes RichTextChecker.isUrl; a null tag, null
            // links or failed checks give "0", since a null safe-call result compared with == true
            // is false.
            putOptional(
                "new_tag",
                if (card.tag?.url?.let { RichTextChecker.isUrl(it) } == true || card.tag?.uri?.let { RichTextChecker.isUrl(it) } == true) {
                    "1"
                } else {
                    "0"
                })
            // Checks the dynamic icon's uri before its url; either passing isUrl gives "1",
            // otherwise "0".
            putOptional(
                "if_lottie",
                if (card.dynamicIcon?.uri?.let { RichTextChecker.isUrl(it) } == true || card.dynamicIcon?.url?.let { RichTextChecker.isUrl(it) } == true) {
                    "1"
                } else {
                    "0"
                })
            putOptional("function_name", card.cardTypeStr)
        }, context = context)

    }

    /**
     * Logs the schema URL and card before tracking; item_type and button_type are both fixed to
     * function_card here.
     */
    fun trackCardClick(card: FunctionCard, context: Context?, integer: Int?) {
        TutorLogger.d(
            "STUDY_TAB",
            "trackCardClick, schemaUrl = ${card.schemaUrl}, card = $card"
        )
        TutorEventTracker.trackEvent("click_button", json {
            putOptional("item_type", "function_card")
            putOptional("button_type", "function_card")
            putOptional("page_name", "study_homepage")
            putOptional("card_type", card.cardType ?: 0)
            putOptional("function_pos",
                when (card.cardGroup) {
                    3 ->
                        "main_area"
                    else -> "treasure_box"
                })
            putOptional("function_rank", integer)
            putOptional("function_name", card.cardTypeStr)
        }, context = context)
        // Runs after the event is sent, so every tracked card click ends by passing false to
        // setFromPush.
        AppLaunchPrefs.setFromPush(false)
    }


    /**
     * FunctionCardV2 counterpart of trackCardClick, named separately, adding the same new_tag and
     * if_lottie flags as trackCardShow.
     */
    fun trackCardClickV2(card: FunctionCardV2, context: Context?, integer: Int?) {
        TutorLogger.d(
            "STUDY_TAB",
            "trackCardClickV2, schemaUrl = ${card.schemaUrl}, card = $card"
        )
        TutorEventTracker.trackEvent("click_button", json {
            putOptional("item_type", "function_card")
            putOptional("button_type", "function_card")
            putOptional("page_name", "study_homepage")
            putOptional("card_type", card.cardType ?: 0)
            putOptional("function_pos",
                when (card.cardGroup) {
                    3 ->
                        "main_area"
                    else -> "treasure_box"
                })
            putOptional("function_rank", integer)
            putOptional(
                "new_tag",
                if (card.tag?.url?.let { RichTextChecker.isUrl(it) } == true || card.tag?.uri?.let { RichTextChecker.isUrl(it) } == true) {
                    "1"
                } else {
                    "0"
                })
            putOptional(
                "if_lottie",
                if (card.dynamicIcon?.uri?.let { RichTextChecker.isUrl(it) } == true || card.dynamicIcon?.url?.let { RichTextChecker.isUrl(it) } == true) {
                    "1"
                } else {
                    "0"
                })
            putOptional("function_name", card.cardTypeStr)
        }, context = context)
        // As in trackCardClick, the flag is reset only after the click event is tracked.
        AppLaunchPrefs.setFromPush(false)
    }
}
