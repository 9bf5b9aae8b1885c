/*
 * Persists one flag saying whether the current user state is parent, in the "sp_status"
 * preferences opened lazily on first access; isParentStatus reads false until a state has been
 * stored.
 */
package com.bytedance.edu.tutor.utils

import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.tools.AppContext

object ParentStatusStore {
    private val prefs by lazy { AppContext.getApplication().getPreferences("sp_status", false) }
    private const val MISC_KEY_IS_PARENT_MODE = "is_parent_status"

    val isParentStatus get() = prefs.getBoolean(MISC_KEY_IS_PARENT_MODE, false)

    /**
     * Any state other than UserState.PARENT stores false rather than keeping the old value.
     */
    fun setParentStatus(userState: UserState) {
        if (userState == UserState.PARENT) {
            prefs.edit().putBoolean(MISC_KEY_IS_PARENT_MODE, true).apply()
        }else{
            prefs.edit().putBoolean(MISC_KEY_IS_PARENT_MODE, false).apply()
        }
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
