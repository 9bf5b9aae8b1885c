/*
 * Fills the input_mode field of a tracking JSONObject from the saved input-method preference;
 * InputAreaListener hands this object to the chat tracker.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs

import org.json.JSONObject

internal object InputModeSetter : (JSONObject) -> Unit {

  override fun invoke(it: JSONObject) = putInputMode(it)

  /**
   * put writes into the given object in place, replacing any earlier input_mode value.
   */
  private fun putInputMode(it: JSONObject) {
    // Records input_mode as text when isUserChangedInputMethod() is true, otherwise audio.
    it.put(
      "input_mode",
      if (ChatInputMethodPrefs.isUserChangedInputMethod()) {
        "text"
      } else {
        "audio"
      })
  }

}
