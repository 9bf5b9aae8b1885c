/*
 * A tab description that Gson fills from snake_case JSON keys, plus a long-press handler set in
 * code and excluded from the JSON fields.
 */
package com.bytedance.edu.tutor.widget

import android.view.View
import com.google.gson.annotations.SerializedName

class TabModel {
  @SerializedName("screen_id")
  var screenId: Long = 0L

  @SerializedName("title")
  var title: String = ""

  @SerializedName("normal_icon_url")
  var normalIconUrl: String? = null

  @SerializedName("select_icon_url")
  var selectIconUrl: String? = null

  /**
   * Local resource ids used when no URL is given, where 0 means none.
   */
  @SerializedName("normal_icon")
  var normalIcon: Int = 0

  @SerializedName("select_icon")
  var selectIcon: Int = 0

  var onTabLongTapped: ((View) -> Boolean)? = null

  /**
   * Hands the handler to block if one is set, then clears it, so it is handed over at most once.
   */
  inline fun withLongTapped(block: ((View) -> Boolean) -> Unit) {
    onTabLongTapped?.let(block)
    onTabLongTapped = null
  }

}
