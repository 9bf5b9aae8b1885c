package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs
import org.json.JSONObject

internal object PutInputMode : (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        // Each call reads isUserChangedInputMethod, whose result picks text or audio.
        it.put("input_mode", if (ChatInputMethodPrefs.isUserChangedInputMethod()) "text" else "audio")
    }
}
