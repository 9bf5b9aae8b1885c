/*
 * Keeps visitor-mode data in the "visitor_mode" preferences, opened on first access: a nullable
 * origin string, a long id, a version number and integer counters stored under caller-given keys.
 * Each getter returns null or 0 when nothing is stored, and each setter writes one entry through
 * apply.
 */
package com.bytedance.edu.tutor.utils

import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.tools.AppContext

object VisitorStore {
    val instance get() = this

    private val prefs by lazy { AppContext.getApplication().getPreferences("visitor_mode", false) }

    fun getOriginData(): String? = prefs.getString("__origin_data__", null)

    fun setOriginData(data: String?) {
        prefs.edit()
            .putString("__origin_data__", data).apply()
    }

    fun getCount(key: String) = prefs.getInt(key, 0)

    /**
     * An absent key counts as 0, so the first call stores 1.
     */
    fun increment(key: String) {
        val count = getCount(key) + 1
        prefs.edit()
            .putInt(key, count)
            .apply()
    }

    fun getOdinId() = prefs.getLong("__odin_id__", 0L)

    fun setOdinId(value: Long) {
        prefs.edit()
            .putLong("__odin_id__", value).apply()
    }

    fun getVisitorVersion() = prefs.getInt("__visitor_version__", 0)

    fun setVisitorVersion(value: Int) {
        prefs.edit()
            .putInt("__visitor_version__", value).apply()
    }

    /**
     * Removes only the entries under these five VisitorModeType names; origin data, id and version
     * remain.
     */
    fun clearVisitorKeys() {
        listOf(
            VisitorModeType.InterestRead.name,
            VisitorModeType.HomeworkCorrectRecClick.name,
            VisitorModeType.ChatTabRecClick.name,
            VisitorModeType.PicSearchRecClick.name,
            VisitorModeType.EssayCorrect.name,
        ).forEach {
            prefs.edit().remove(it).apply()
        }
    }
}
