/*
 * Contract for a deep link component that dispatches a scheme string with its DeepLinkData, given
 * a Context that may be null.
 */
package com.bytedance.ug.sdk.deeplink.a

import android.content.Context
import com.bytedance.ug.sdk.deeplink.d.DeepLinkData
import org.json.JSONException

interface Dispatcher : DeepLinkComponent {
    /**
     * Lets Java callers see that implementations may throw JSONException, so they must catch or
     * declare it.
     */
    @Throws(JSONException::class)
    fun dispatch(context: Context?, scheme: String, extra: DeepLinkData)
}
