/*
 * Opens a private preferences file named from the client's app id and uid, so each account keeps
 * its own search flags.
 */
package com.bytedance.im.search

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.im.core.client.IMClient

object SearchPreferences {

  fun getPreferences(): SharedPreferences {
    return IMClient.inst().context
      .getSharedPreferences(
        "search-" + IMClient.inst().bridge.appId + "-" + IMClient.inst().bridge.uid,
        Context.MODE_PRIVATE
      )
  }
}
