/*
 * Keeps per-module landing-guide records, one most-recent-guidance record, and per-module upgrade
 * version codes in StudyTabStore preferences, with in-memory copies of the first two. Reads return
 * a non-empty in-memory value directly and otherwise load from preferences under Dispatchers.IO.
 * recordLandingGuide reads the latest record through checkLatestGuide, raises its count, updates
 * memory, then writes both keys in one editPrefs call. Records are strings joined by "::" and
 * parsed back by the GuideRecord and RecentGuidance helpers, which fall back to defaults on
 * missing or non-numeric fields.
 */
package com.jalmeria.study

import androidx.collection.ArrayMap
import com.bytedance.edu.tutor.util.ThreadUtils
import com.jalmeria.study.guide.GuideConf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

class StudyDataStore {
    /**
     * Maps module name to landing record string; only touched through accessRecords.
     */
    private val guideRecords = Collections.synchronizedMap(ArrayMap<String, String>())
    /**
     * Volatile so a value set under the lock in setLatestGuide is visible to checkLatestGuide,
     * which reads it without locking.
     */
    @Volatile
    private var latestGuide = RecentGuidance("")

    suspend fun checkLatestGuide(): RecentGuidance {
        var record = latestGuide.record
        // An empty record means nothing is cached yet; a new RecentGuidance wrapping the same
        // string is returned on a hit.
        if (record.isNotEmpty()) {
            "check latest guide: from cache -> ${RecentGuidance(record)}".dp()
            return RecentGuidance(record)
        }
        return withContext(Dispatchers.IO) {
            var lastGuidance = StudyTabStore.readPrefs { getString(GUIDE_LATEST_KEY, "") } ?: ""
            // When no latest record is stored but the photo guide has been shown, a record is
            // seeded with count 0 and saved to memory and preferences, so later calls take the
            // cache path.
            if (lastGuidance.isEmpty() && StudyTabStore.hasShownPhotoGuide()) {
                lastGuidance = formatRecord("拍题答疑", -1, 0)
                setLatestGuide(lastGuidance)
                StudyTabStore.editPrefs { putString(GUIDE_LATEST_KEY, lastGuidance) }
            }
            "check latest guide: from sp -> ${RecentGuidance(lastGuidance)}".dp()
            RecentGuidance(lastGuidance)
        }
    }

    suspend fun checkLandingGuide(module: String): GuideRecord {
        if (module.isEmpty()) {
            "check landing guide: empty module".dp()
            return GuideRecord("")
        }

        val record = accessRecords { this[module] }

        if (!record.isNullOrEmpty()) {
            "check landing guide [$module]: from cache -> $record".dp()
            return GuideRecord(record)
        }

        return withContext(Dispatchers.IO) {
            val guiled = StudyTabStore.readPrefs { getString(GUIDE_RECORE_KEY_FORMAT.format(module), "") } ?: ""
            // Caches whatever was read, including an empty string, which the check above still
            // treats as a miss.
            accessRecords { this[module] = guiled }
            "check landing guide [$module]: from sp -> $guiled".dp()
            GuideRecord(guiled)
        }
    }

    suspend fun recordLandingGuide(guideConf: GuideConf) {
        val module = guideConf.module
        if (module.isEmpty()) {
            "[Study] record landing guide: empty module".ee()
            return
        }

        // For example, now=1000, level 2 and cnt 1 give the record "1000::2::1".
        val now = System.currentTimeMillis()
        val recordValue = buildRecordKey(guideConf, now)

        val oldLatest = checkLatestGuide().record
        // The count continues from the previous latest record whatever its module: old
        // "math::2::3" with new module "art" at level 1 gives "art::1::4"; an empty old record
        // parses to count 0, so the first write gives count 1.
        val newLatest = formatRecord(module, guideConf.level, RecentGuidance.getCnt(oldLatest) + 1)
        "record landing guide: current_latest=${RecentGuidance(oldLatest)}, new_latest=$newLatest, record_guide=$recordValue".dp()
        // Memory is updated before the IO write, so readers in this process see the new values
        // while persistence is still pending.
        setLatestGuide(newLatest)
        accessRecords { put(module, recordValue) }

        withContext(Dispatchers.IO) {
            StudyTabStore.editPrefs {
                putString(GUIDE_LATEST_KEY, newLatest)
                putString(GUIDE_RECORE_KEY_FORMAT.format(module), recordValue)
            }
        }
    }

    /**
     * Returns the version code stored by recordUpgradeGuide for the module, or -1 when the module
     * is empty or nothing is stored.
     */
    suspend fun checkUpgradeGuideRecord(module: String): Int {
        if (module.isEmpty()) {
            return -1
        }
        return withContext(Dispatchers.IO) {
            StudyTabStore.readPrefs { getInt(GUIDE_UPGRADE_KEY_FORMAT.format(module), -1) } ?: -1
        }
    }

    /**
     * Overwrites the module's upgrade entry with guideConf.requireVersionCode; an empty module is
     * logged and ignored.
     */
    suspend fun recordUpgradeGuide(guideConf: GuideConf) {
        val module = guideConf.module
        if (module.isEmpty()) {
            "[Study] record landing guide: empty module".ee()
            return
        }
        withContext(Dispatchers.IO) {
            StudyTabStore.editPrefs {
                putInt(GUIDE_UPGRADE_KEY_FORMAT.format(module), guideConf.requireVersionCode)
            }
        }
    }

    // Record layout: show_time::level::cnt
    private fun buildRecordKey(guideConf: GuideConf, now: Long): String {
        return "${now}${RecentGuidance.DIVIDER}${guideConf.level}${RecentGuidance.DIVIDER}${guideConf.cnt}"
    }

    /**
     * Parses landing records laid out as show_time::level::cnt; toString gives a readable
     * breakdown for logs.
     */
    @JvmInline
    value class GuideRecord(val record: String) {
        override fun toString(): String = describe(record)

        companion object {
            fun split(record: String): List<String> {
                return record.split(RecentGuidance.DIVIDER)
            }
            fun getShowTime(record: String, details: List<String> = split(record)): Long {
                return details.firstOrNull()?.toLongOrNull() ?: 0L
            }

            fun getLevel(record: String, details: List<String> = split(record)): Int {
                // A missing or non-numeric level reads as -1 here, unlike RecentGuidance.getLevel,
                // which uses 0.
                return details.getOrNull(1)?.toIntOrNull() ?: -1
            }

            fun getCnt(record: String, details: List<String> = split(record)): Int {
                return details.getOrNull(2)?.toIntOrNull() ?: 0
            }

            fun describe(record: String): String {
                val details = split(record)
                return "GuideRecord(record=$record [show_time=${getShowTime(record, details)}, level=${getLevel(record, details)}, cnt=${getCnt(record, details)}])"
            }
        }
    }

    /**
     * Parses latest-guidance records laid out as module::level::cnt.
     */
    @JvmInline
    value class RecentGuidance(val record: String) {
        override fun toString(): String = describe(record)

        companion object {
            const val DIVIDER = "::"

            fun split(record: String): List<String> {
                return record.split(DIVIDER)
            }

            fun getModule(record: String, details: List<String> = split(record)): String {
                // split always returns at least one element, so an empty record yields an empty
                // module name.
                return details.firstOrNull() ?: ""
            }

            fun getLevel(record: String, details: List<String> = split(record)): Int {
                return details.getOrNull(1)?.toIntOrNull() ?: 0
            }

            fun getCnt(record: String, details: List<String> = split(record)): Int {
                return details.getOrNull(2)?.toIntOrNull() ?: 0
            }

            fun describe(record: String): String {
                val details = split(record)
                return "RecentGuidance(record=$record [module=${getModule(record, details)}, level=${getLevel(record, details)}, cnt=${getCnt(record, details)}])"
            }
        }
    }

    // Record layout: module::level::cnt
    fun formatRecord(name: String, level: Int, cnt: Int): String {
        // For example, formatRecord("math", 2, 3) returns "math::2::3".
        return "$name${RecentGuidance.DIVIDER}$level${RecentGuidance.DIVIDER}$cnt"
    }

    /**
     * Runs block on the map while holding this store's monitor, the same lock setLatestGuide
     * takes, so a read-then-write inside one block is not interleaved with other accessRecords
     * calls; the block's result is returned.
     */
    fun <T> accessRecords(block: MutableMap<String, String>.() -> T): T {
        return synchronized(this@StudyDataStore) {
            guideRecords.block()
        }
    }

    fun setLatestGuide(latest: String): String {
        synchronized(this@StudyDataStore) {
            latestGuide = RecentGuidance(latest)
        }
        return latest
    }

    companion object {
        private const val GUIDE_LATEST_KEY = "study_landing_guidance_latest"
        private const val GUIDE_RECORE_KEY_FORMAT = "study_landing_guidance_[%s]"
        private const val GUIDE_UPGRADE_KEY_FORMAT = "study_upgrade_guidance_[%s]"
        fun clearAll() {
            // Must run off the main thread; it clears every StudyTabStore preference, while an
            // instance's in-memory map and latest record keep their values.
            ThreadUtils.checkNotMainThread()
            StudyTabStore.editPrefs { clear() }
        }
    }
}
