/*
 * Maps the two fixed built-in category keys to display names from app string resources, falling
 * back to English text when no application context exists; any other name, including null, passes
 * through unchanged.
 */
package com.bytedance.ies.stark.plugin

import com.bytedance.ies.stark.util.SystemUtils

object CategoryManager {
  fun getCategoryDisplayName(name: String?): String? {
    return when (name) {
      "HDT 内置" -> SystemUtils.ApplicationContext.get()?.getString(R.string.hdt_category_name) ?: "HDT Provided"
      "业务专区" -> SystemUtils.ApplicationContext.get()?.getString(R.string.custom_category_name) ?: "Customized Plugins"
      else -> name
    }
  }

}
