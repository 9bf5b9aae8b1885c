/*
 * Stores the chat module's local flags, counters and cached strings in one lazily opened
 * SharedPreferences file, and every write here goes through apply(). Most settings use fixed keys.
 * Voice-switch and guide records append the current uid, while the cold-boot time and cached
 * strings append the uid plus the update version code. The background cleanups match on those
 * suffixes: clearExpired drops init-cache keys without the current version code, and
 * eraseUserTrace drops keys containing the current uid. The game exit flag is keyed by uid, and
 * each read or write of it first runs a one-time carry-over from the previously stored account.
 */
package com.bytedance.edu.tutor.im.common.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.DateUtils
import com.bytedance.edu.tutor.utils.HippoAccountStore
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

object ChatSp {

    /**
     * Opened on first access, so the preference file is not loaded until some method here needs
     * it; every member reads and writes through this one instance.
     */
    val imSp: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(AppContext.application(), "tutor_chat_sp_local", false)
    }
    
    // sharedPreference key
    private const val COLD_BOOT_MSG_KEY = "COLD_BOOT_MSG"
    private const val EMOJI_CLOSE_TIME_KEY = "emoji_close_time"
    private const val CHOOSE_STORY_TIP_KEY = "chooose_story_tip"
    
    /**
     * The master switch under this key defaults to false on read, while the four scene-specific
     * auto speech keys below all default to true.
     */
    private const val AUTO_SPEECH_ENABLE_KEY = "auto_speech_enable"
    private const val AUTO_SPEECH_READING_KEY = "auto_speech_reading"
    private const val AUTO_SPEECH_ORAL_EVALUATION_KEY = "auto_speech_oral_evaluation"
    private const val AUTO_SPEECH_PHOTO_TRANS_KEY = "auto_speech_photo_trans"
    private const val AUTO_SPEECH_GENERAL_VISION_KEY = "auto_speech_general_vision"
    
    private const val AUDIO_TIP_ORAL_EVALUATION_KEY = "audio_tip_oral_evaluation"
    private const val AUDIO_TIP_REAL_TIME_CALL_KEY = "audio_tip_real_time_call"
    private const val USE_REAL_TIME_CALL_KEY = "is_use_real_time_call"
    private const val NOTIFY_PERMISSION_FOR_RTC_KEY = "is_show_notify_permission_for_rtc"
    
    private const val PRONUNCIATION_TIP_ORAL_EVALUATION_KEY = "pronunciation_tip_oral_evaluation"
    private const val GRAMMAR_TIP_ORAL_EVALUATION_KEY = "grammar_tip_oral_evaluation"
    private const val PRIVACY_TIP_ORAL_EVALUATION_KEY = "privacy_tip_oral_evaluation"
 
    private const val GAME_EXIT_FLAG_KEY = "GAME_EXIT_FLAG"

    private const val RECOMMEND_IS_SHOWN_KEY = "key_recommend_is_shown_v2"
    private const val INPUT_BAR_GUIDE_IS_SHOWN_KEY = "key_input_bar_guide_is_shown_v2"
    /**
     * Prefix of every putCachedString key and the text clearExpired searches for, so any key
     * containing it is eligible for version cleanup.
     */
    private const val INIT_CACHE_KEY = "init_cache"
    /**
     * Persisted once a game-exit carry-over has run; while it is true, migrateUserPrefs stops
     * before touching any flag.
     */
    private const val MIGRATE_FLAG_KEY = "migrate_flag"

    /**
     * In-memory only, so it resets with the process; set once migrateUserPrefs finds nothing to
     * carry over because there is no other previous uid.
     */
    private var migrationChecked = false
    /**
     * Set before the carry-over calls isGameExited and markGameExit, which themselves call
     * migrateUserPrefs; the flag makes those nested calls return at once instead of recursing.
     */
    private var migrating = false

    /**
     * 缓存的一些和用户及用户版本有关的唯一key
     */
    fun getInitCacheKey() = INIT_CACHE_KEY

    /**
     * With no stored entry, chat counts as enabled.
     */
    fun isEnabled(): Boolean = imSp.getBoolean("chat_enabled", true)

    /**
     * Separate keys per direction and per uid, so a manual open and a manual close are recorded
     * independently for each account.
     */
    private fun getManualCloseVoiceSwitchKey() = "key_manual_close_voice_switch_" + getUidString()
    private fun getManualOpenVoiceSwitchKey() = "key_manual_open_voice_switch_" + getUidString()

    private fun getHasShowVoiceOnGuideKey() = "key_has_show_voice_on_guide_" + getUidString()
    private fun getHasShowVoiceOffGuideKey() = "key_has_show_voice_off_guide_" + getUidString()

    /**
     * Unlike the voice keys, the uid is appended with no underscore, e.g. uid 42 gives
     * key_oral_and_writing_guide_state42.
     */
    private fun getOralAndWritingGuideStateKey() = "key_oral_and_writing_guide_state" + getUidString()

    /**
     * Gives the uid as text, or an empty string when any step of the chain yields null; this text
     * is the suffix that eraseUserTrace later matches.
     */
    fun getUidString() = a_2.a(AccountService::class)?.getUid()?.toString() ?: ""
    
    fun getUpdateVersionCodeString() = a_2.a(AppInfoService::class)?.getUpdateVersionCode()?.toString() ?: ""
    
    /**
     * Uid followed directly by update version code, e.g. uid 42 and version 900 give 42900; keys
     * built with it change whenever either the user or the installed version changes.
     */
    private fun getUserVersionSuffixKey() = getUidString() + getUpdateVersionCodeString()

    /**
     * 初始化进入时保存冷启动消息接收的时间戳
     */
    fun saveColdBootTime() {
        // The key is COLD_BOOT_MSG_ plus the user-version suffix, so after an app update or an
        // account switch the earlier timestamp is no longer found.
        imSp.edit()
            .putLong(
                COLD_BOOT_MSG_KEY + "_" + getUserVersionSuffixKey(),
                System.currentTimeMillis())
            .apply()
    }

    /**
     * 判断当前时间是否和上次冷启动消息时间是否为同一天
     */
    fun isColdBootMsgToday(): Boolean {
        // A missing entry reads as 0L, so a user and version pair that never saved a cold-boot
        // time is compared using that value.
        val lastTime = imSp.getLong(
            COLD_BOOT_MSG_KEY + "_" + getUserVersionSuffixKey(),0L)
        return DateUtils.isSameDay(lastTime, System.currentTimeMillis())
    }

    /** 自动朗读相关 */
    fun setAutoSpeechEnabled(value: Boolean) {
        // Stored before posting, and apply() updates the in-memory map at once, so a subscriber
        // that calls isAutoSpeechEnabled on the event already sees the new value.
        imSp.edit().putBoolean(AUTO_SPEECH_ENABLE_KEY, value).apply()
        EventBus.getDefault().post(AutoSpeechChangedEvent(value))
    }

    fun isAutoSpeechEnabled(): Boolean {
        return imSp.getBoolean(AUTO_SPEECH_ENABLE_KEY, false)
    }

    fun setAutoSpeechOralEvaluation(value: Boolean) {
        imSp.edit().putBoolean(AUTO_SPEECH_ORAL_EVALUATION_KEY, value).apply()
    }

    fun isAutoSpeechOralEvaluation(): Boolean {
        return imSp.getBoolean(AUTO_SPEECH_ORAL_EVALUATION_KEY, true)
    }

    fun setAutoSpeechPhotoTrans(value: Boolean) {
        imSp.edit().putBoolean(AUTO_SPEECH_PHOTO_TRANS_KEY, value).apply()
    }

    fun isAutoSpeechPhotoTrans(): Boolean {
        return imSp.getBoolean(AUTO_SPEECH_PHOTO_TRANS_KEY, true)
    }

    fun setAutoSpeechReading(value: Boolean) {
        imSp.edit().putBoolean(AUTO_SPEECH_READING_KEY, value).apply()
    }

    fun isAutoSpeechReading(): Boolean {
        return imSp.getBoolean(AUTO_SPEECH_READING_KEY, true)
    }

    fun getChooseStoryTipKey() = CHOOSE_STORY_TIP_KEY

    /**
     * Raw access for keys built elsewhere, such as getChooseStoryTipKey(); values go into the same
     * file as every other setting here.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = imSp.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        imSp.edit().putBoolean(key, value).apply()
    }

    fun setAutoSpeechGeneralVision(value: Boolean) {
        imSp.edit().putBoolean(AUTO_SPEECH_GENERAL_VISION_KEY, value).apply()
    }

    fun isAutoSpeechGeneralVision(): Boolean {
        return imSp.getBoolean(AUTO_SPEECH_GENERAL_VISION_KEY, true)
    }


    /** 语音tip相关 */
    fun setAudioTipOralEvaluation(value: Boolean) {
        imSp.edit().putBoolean(AUDIO_TIP_ORAL_EVALUATION_KEY, value).apply()
    }

    fun isAudioTipOralEvaluation(): Boolean {
        return imSp.getBoolean(AUDIO_TIP_ORAL_EVALUATION_KEY, false)
    }

    fun setAudioTipRealTimeCall(value: Boolean) {
        imSp.edit().putBoolean(AUDIO_TIP_REAL_TIME_CALL_KEY, value).apply()
    }

    fun setUseRealTimeCall(value: Boolean) {
        imSp.edit().putBoolean(USE_REAL_TIME_CALL_KEY, value).apply()
    }

    fun setNotifyPermissionForRtcShown(value: Boolean) {
        imSp.edit().putBoolean(NOTIFY_PERMISSION_FOR_RTC_KEY, value).apply()
    }

    fun isNotifyPermissionForRtcShown(): Boolean {
        return imSp.getBoolean(NOTIFY_PERMISSION_FOR_RTC_KEY, false)
    }

    /** 口语评测相关 */
    fun setPronunciationTipOralEvaluation(value: Boolean) {
        imSp.edit().putBoolean(PRONUNCIATION_TIP_ORAL_EVALUATION_KEY, value).apply()
    }

    fun isPronunciationTipOralEvaluation(): Boolean {
        return imSp.getBoolean(PRONUNCIATION_TIP_ORAL_EVALUATION_KEY, false)
    }

    fun setGrammarTipOralEvaluation(value: Boolean) {
        imSp.edit().putBoolean(GRAMMAR_TIP_ORAL_EVALUATION_KEY, value).apply()
    }

    fun isGrammarTipOralEvaluation(): Boolean {
        return imSp.getBoolean(GRAMMAR_TIP_ORAL_EVALUATION_KEY, false)
    }

    fun setPrivacyTipOralEvaluation(value: Boolean) {
        imSp.edit().putBoolean(PRIVACY_TIP_ORAL_EVALUATION_KEY, value).apply()
    }

    fun isPrivacyTipOralEvaluation(): Boolean {
        return imSp.getBoolean(PRIVACY_TIP_ORAL_EVALUATION_KEY, false)
    }

    /** 语音开关及引导记录相关 */
    fun setManualVoiceSwitch(isManualOpen: Boolean) {
        // Always writes true; the only removal in this object is eraseUserTrace, which matches the
        // uid suffix of this key.
        imSp.edit()
            .putBoolean(
                if (isManualOpen) getManualOpenVoiceSwitchKey() else getManualCloseVoiceSwitchKey(),
                true)
            .apply()
    }

    fun isManualVoiceSwitch(isManualOpen: Boolean): Boolean {
        return imSp.getBoolean(
            if (isManualOpen) getManualOpenVoiceSwitchKey() else getManualCloseVoiceSwitchKey(),
            false)
    }
    
    fun markVoiceGuideShown(isVoiceOn: Boolean) {
        imSp.edit()
            .putBoolean(
                if (isVoiceOn) getHasShowVoiceOnGuideKey() else getHasShowVoiceOffGuideKey(),
                true)
            .apply()
    }

    fun isVoiceGuideShown(isVoiceOn: Boolean): Boolean {
        return imSp.getBoolean(
            if (isVoiceOn) getHasShowVoiceOnGuideKey() else getHasShowVoiceOffGuideKey(),
            false)
    }

    fun setOralAndWritingGuideState(state: Int) {
        imSp.edit().putInt(getOralAndWritingGuideStateKey(), state).apply()
    }

    /**
     * Returns -1 when no state was stored for the current uid; other values are whatever the
     * caller saved.
     */
    fun getOralAndWritingGuideState() =
        imSp.getInt(getOralAndWritingGuideStateKey(), -1)

    /** 学习模式引导 */
    private fun getActionBarStudyModeGuideStateKey() =
        "key_action_bar_study_mode_guide_state"

    fun setActionBarStudyModeGuideState(state: Boolean) {
        imSp.edit().putBoolean(getActionBarStudyModeGuideStateKey(), state).apply()
    }

    fun isActionBarStudyModeGuideShown() =
        imSp.getBoolean(getActionBarStudyModeGuideStateKey(), false)

    /** 长按输入引导 */
    private fun getLongPressInputGuideStateKey() =
        "key_long_press_input_guide_state"

    fun setLongPressInputGuideState(state: Boolean) {
        imSp.edit().putBoolean(getLongPressInputGuideStateKey(), state).apply()
    }

    fun isLongPressInputGuideShown() =
        imSp.getBoolean(getLongPressInputGuideStateKey(), false)

    /** 拍题引导、通话引导与通话图标点击 */
    fun setGeneralVisionGuideShown(state: Boolean) {
        imSp.edit().putBoolean("key_general_vision_guide_shown", state).apply()
    }

    fun isGeneralVisionGuideShown() =
        imSp.getBoolean("key_general_vision_guide_shown", false)

    fun setCallGuideShown(state: Boolean) {
        imSp.edit().putBoolean("key_call_guide_shown", state).apply()
    }

    fun setCallIconClicked(state: Boolean) {
        imSp.edit().putBoolean("key_call_icon_clicked", state).apply()
    }

    private fun getLongPressInputEnterTimeKey() =
        "key_long_press_input_enter_time"

    /**
     * Returns 0 when nothing was stored; this object does not interpret the Int.
     */
    fun getLongPressInputEnterTime() =
        imSp.getInt(getLongPressInputEnterTimeKey(), 0)

    fun setLongPressInputEnterTime(time: Int) {
        imSp.edit().putInt(getLongPressInputEnterTimeKey(), time).apply()
    }

    private fun getLocalConversationIdCacheKey() =
        "key_local_conversation_id_cache"

    fun setLocalConversationIdCache(value: String) {
        imSp.edit().putString(getLocalConversationIdCacheKey(), value).apply()
    }

    /**
     * 清除非当前版本的缓存
     */
    fun clearExpired() {
        // Launched in GlobalScope on the IO dispatcher, so the call returns at once and the
        // removals may finish after the caller moves on.
        GlobalScope.safeLaunch(Dispatchers.IO) {
            // Example: with version 901 installed, init_cache42900foo contains the prefix but not
            // 901 and is removed, while init_cache42901foo is kept. Matching is by substring over
            // the snapshot returned by all.
            val spKeyList = imSp.all.filterKeys { key ->
                key.contains(getInitCacheKey()) && !key.contains(getUpdateVersionCodeString())
            }
            // Each key is removed through its own editor and its own apply().
            spKeyList.forEach { entry ->
                imSp.edit().let {
                    it.remove(entry.key)
                    it.apply()
                }
            }
            ALog.i("ChatSP", "clearExpired")
        }
    }

    /**
     * 清除用户痕迹
     */
    fun eraseUserTrace() {
        // The uid is read inside the coroutine, so the erased keys belong to whichever account is
        // current when the coroutine runs, not when eraseUserTrace was called.
        GlobalScope.safeLaunch(Dispatchers.IO) {
            val uid = getUidString()
            // The isNotEmpty check means nothing is erased without a uid. Otherwise every key
            // containing the uid text is removed, including voice and guide records, game exit
            // flags, cold-boot times and cached strings, while fixed keys stay.
            val spKeyList = imSp.all.filterKeys { key -> uid.isNotEmpty() && key.contains(uid) }
            spKeyList.forEach { entry ->
                imSp.edit().let {
                    it.remove(entry.key)
                    it.apply()
                }
            }
            ALog.i("ChatSP", "eraseUserTrace")
        }
    }

    /**
     * The default argument is evaluated at each call and takes the current uid; a null uid is
     * concatenated as the text null. Migration runs first, so the previous account's flag is
     * copied before this write.
     */
    fun markGameExit(uid: Long? = a_2.a(AccountService::class)?.getUid()) {
        migrateUserPrefs()
        imSp.edit().putBoolean(GAME_EXIT_FLAG_KEY + uid, true).apply()
    }

    /**
     * Migration runs before the read, so a flag set under the previously stored account can appear
     * for the new uid on its first check.
     */
    fun isGameExited(uid: Long? = a_2.a(AccountService::class)?.getUid()): Boolean {
        migrateUserPrefs()
        return imSp.getBoolean(GAME_EXIT_FLAG_KEY + uid, false)
    }

    /**
     * The full key is INIT_CACHE_KEY + uid + version code + key, e.g. init_cache42900 followed by
     * key. Another account or a later version reads null for it, and clearExpired removes it once
     * the version differs.
     */
    fun putCachedString(key: String, value: String) {
        imSp.edit().let {
            it.putString(INIT_CACHE_KEY + getUserVersionSuffixKey() + key, value)
            it.apply()
        }
    }

    fun getCachedString(key: String): String? {
        return imSp.getString(INIT_CACHE_KEY + getUserVersionSuffixKey() + key, null)
    }

    // Carries the game exit flag over from the previously stored account to the current one, once
    private fun migrateUserPrefs() {
        // migrating stops the nested isGameExited and markGameExit calls below from re-entering;
        // migrationChecked skips the work for the rest of the process once there was nothing to
        // carry.
        if (migrating || migrationChecked) return

        // Without the account service it returns without setting either flag, so the check runs
        // again on the next call.
        val accountService = a_2.a(AccountService::class) ?: return
        val userId = accountService.getUid()
        val lastUserId = HippoAccountStore.uid

        // A stored previous uid of 0, or one equal to the current uid, leaves no other account's
        // flag to copy.
        if (lastUserId == 0L || userId == lastUserId) {
            migrationChecked = true
            return
        }

        // MIGRATE_FLAG_KEY is not uid-specific, so after one carry-over no later account switch
        // copies again.
        if (imSp.getBoolean(MIGRATE_FLAG_KEY, false)) {
            return
        }

        migrating = true

        // Copies only a true flag. Because migrating is set, these calls skip migration and use
        // explicit uids, e.g. a flag set for lastUserId 7 becomes a write of GAME_EXIT_FLAG8 for
        // userId 8.
        if (ChatSp.isGameExited(lastUserId)) {
            ChatSp.markGameExit(userId)
        }

        // Persisted after the copy. migrating stays true, so later calls in this process also
        // return at the first check.
        imSp.edit().putBoolean(MIGRATE_FLAG_KEY, true).apply()
    }
}
