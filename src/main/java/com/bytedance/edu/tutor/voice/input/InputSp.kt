/*
 * Stores, per user id in a named shared-preferences file, which input method was last used and
 * whether the user ever changed it by hand. Each key is a fixed prefix joined with the uid, which
 * defaults to the account service's current uid. A null uid turns into the text null, so every
 * null-uid call shares one key.
 */
package com.bytedance.edu.tutor.voice.input

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService

internal object InputSp {
    private const val SP_NAME = "common_input_sp"
    private const val SP_INPUT_METHOD = "SP_INPUT_METHOD"
    private const val USER_INPUT_METHOD_CHANGED = "USER_INPUT_METHOD_CHANGED"

    private val sp = SharedPreferencesCache.getPreferences(AppContext.application, SP_NAME)

    fun userChangedMethod(uid: Long? = getService<AccountService>()?.getUid()) {
        sp.edit()
            .putBoolean(USER_INPUT_METHOD_CHANGED + uid, true)
            .apply()
    }

    fun hasUserChangedMethod(uid: Long? = getService<AccountService>()?.getUid()): Boolean {
        return sp.getBoolean(USER_INPUT_METHOD_CHANGED + uid, false)
    }

    /**
     * Switches to voice only if the user never changed the method by hand, and returns true; a
     * manual change wins and returns false.
     */
    fun adjustYoungInputMethod(uid: Long? = getService<AccountService>()?.getUid()): Boolean {
        if (!hasUserChangedMethod(uid)) {
            sp.edit()
                .putBoolean(SP_INPUT_METHOD + uid, false)
                .apply()
            return true
        }
        return false
    }

    fun recordInputMethod(inputMethod: InputMethod, uid: Long? = getService<AccountService>()?.getUid()) {
        sp.edit()
            .putBoolean(SP_INPUT_METHOD + uid, inputMethod == InputMethod.KEYBOARD)
            .apply()
    }

    fun getInputMethod(uid: Long? = getService<AccountService>()?.getUid()): InputMethod {
        // A missing entry reads as true, so a user with no record gets KEYBOARD.
        val keyboard = sp.getBoolean(SP_INPUT_METHOD + uid, true)
        return if (keyboard) InputMethod.KEYBOARD else InputMethod.VOICE
    }
}
