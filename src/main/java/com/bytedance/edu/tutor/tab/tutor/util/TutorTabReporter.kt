/*
 * Sends item-show and button-click tracking events: each builds a JSON payload with the view
 * model's scene name as page_name, lets an optional block add fields, and posts it with the top
 * activity as context.
 */
package com.bytedance.edu.tutor.tab.tutor.util

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tools.AppContextHolder
import org.json.JSONObject

class TutorTabReporter constructor(val viewModel: TutorTabViewModel){
    /**
     * An omitted itemType is still sent, as an empty string; a null one is left out.
     */
    fun reportItemShow(itemType: String? = "", block: ((jsonObject: JSONObject)-> Unit)? = null){
        val jsonObject = JSONObject()
        jsonObject.put("page_name", viewModel.sceneName)
        jsonObject.put("item_type", itemType)
        // Runs after the defaults, so the block can overwrite page_name or the type field.
        block?.invoke(jsonObject)
        TutorEventTracker.trackEvent("item_show",jsonObject,context = AppContextHolder.topActivity())
    }

    fun reportButtonClick(buttonType: String = "", block: ((jsonObject: JSONObject)-> Unit)? = null){
        val jsonObject = JSONObject()
        jsonObject.put("page_name", viewModel.sceneName)
        // buttonType cannot be null, so button_type is always sent.
        jsonObject.put("button_type", buttonType)
        block?.invoke(jsonObject)
        TutorEventTracker.trackEvent(
            "click_button",
            jsonObject, context = AppContextHolder.topActivity()
        )
    }
}
