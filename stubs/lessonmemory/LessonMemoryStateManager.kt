// Stand-in for the lesson memory-state store (package lessonmemory): keeps the lesson's memory, subtitle, interaction-mode and guide flags in the app's key-value store.
package lessonmemory

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContextHolder

object LessonMemoryStateManager {
    private val store by lazy {
        SharedPreferencesCache.getPreferences(AppContextHolder.getContext(), "ai_lesson_memory_state", false)
    }

    /** The memory experiment group of the current call; group 1 is the memory experiment. */
    fun setMemoryGroup(group: Int) = store.edit().putInt("memory_group", group).apply()

    fun hitMemoryExp(): Boolean = store.getInt("memory_group", 0) == 1

    fun getMemoryState(): Int = store.getInt("memory_state", 0)

    fun setMemoryState(state: Int) = store.edit().putInt("memory_state", state).apply()

    fun setMemorySupport(support: Int) = setMemoryState(support)

    fun setInteractionMode(settingInteractionMode: Int) =
        store.edit().putInt("interaction_mode", settingInteractionMode).apply()

    fun setSubtitleSwitch(status: Boolean) = store.edit().putBoolean("subtitle_switch", status).apply()

    fun isSubtitleEnabled(): Boolean = store.getBoolean("subtitle_switch", true)

    fun isSettingsGuideShown(): Boolean = store.getBoolean("settings_guide_shown", false)

    fun isPressGuideShown(): Boolean = store.getBoolean("press_guide_shown", false)

    fun setPressGuideShown(shown: Boolean) = store.edit().putBoolean("press_guide_shown", shown).apply()
}
