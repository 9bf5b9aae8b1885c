/*
 * Receives click and exposure reports for action bar entries; the list view passes 1-based
 * positions.
 */
package com.bytedance.edu.tutor.im.business.call.actionbar

import org.json.JSONException

interface CallActionBarTracker {
    fun trackClick(actionBar: CallActionBar, index: Int)

    @Throws(JSONException::class)
    fun trackExposure(actionBar: CallActionBar, index: Int)
}
