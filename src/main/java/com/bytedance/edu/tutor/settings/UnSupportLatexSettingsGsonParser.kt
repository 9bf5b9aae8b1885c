package com.bytedance.edu.tutor.settings

import com.google.gson.Gson

class UnSupportLatexSettingsGsonParser {
  fun a(json: String?): UnSupportLatexSettingsData? {
    // A null input returns null before Gson is called.
    val text = json ?: return null
    return Gson().fromJson(text, UnSupportLatexSettingsData::class.java)
  }
}
