/*
 * Grants a daily quota of authorizations to question ids and stores the quota state in shared
 * preferences. tryAuthorize works on three fields loaded when the object initializes: the first
 * authorization day, the last authorization day, and the ids authorized on that last day. It
 * writes each change to these fields back to preferences. ResultAuthLimit supplies the cap, with
 * one value for the first day and another for every later day. A separate in-memory list lets an
 * id that is already authorized succeed again without using quota.
 */
package com.bytedance.edu.tutor.solution.v3.auth

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 一土搜题整页认证工具
 * 1. 为正在拆解的题目分配认证，如果认证配额不足，则不会认证成功
 * 2. 第一天，最多认证 5 道题，第二天以及之后，每天最多认证 1 道
 */
object ResultAuthUtil {
    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(AppContext.getApplication(), "tutor_result_auth_sp", false)
    }
    private val authLimitLazy = lazy {
        SettingsAuthLimit()
    }
    private val dateFormatLazy = lazy {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    }

    private val prefs: SharedPreferences get() = prefsLazy.value
    private val authLimit: ResultAuthLimit get() = authLimitLazy.value
    private val dateFormat: SimpleDateFormat get() = dateFormatLazy.value

    /**
     * 任务需要保存
     * 1. 首次认证时间
     * 2. 最近一次认证时间
     * 3. 成功认证的题目 id 集合
     * 首次认证时记录 kFirstDateString，
     * kLastDateString 是每次认证时如果发现和上次认证日期不一样就需要更新一下
     * kStoredPieceIds 是上次认证日成功认证的题目集合，下一次认证时如果日期不一样需要置空
     */
    private var firstDate = readFirstDate() // "kFirstDateString"
    /**
     * These fields are read from preferences once, when the object first initializes. After that,
     * tryAuthorize keeps them in step with the stored values.
     */
    private var lastDate = readLastDate() // "kLastDateString"
    private var authedIds = readStoredIds().toMutableList() // "kStoredPieceIds"
    /**
     * This list is never saved. It starts as the last day's stored ids, so after a restart only
     * those ids count as repeats.
     */
    private var allIds = authedIds.toMutableList()

    /**
     * 根据认证配额尝试认证拆解
     * @param id 拆解对应题目 id
     * @return 是否认证成功
     */
    fun tryAuthorize(id: Long?): Boolean {
        if (id == null) return false
        if (allIds.contains(id)) {
            ALog.d("SearchResult", "[$id] success 重复认证")
            return true
        }

        val today = getTodayString()
        // The first day is recorded before the limit is chosen, so the very first call gets the
        // day-one limit.
        if (firstDate.isEmpty()) {
            ALog.d("SearchResult", "[$id] 更新首次认证日期 $firstDate -> $today")
            firstDate = today
            saveFirstDate(today)
        }
        // For example, firstDate "20230217" with today "20230218" selects the later-day limit,
        // which defaults to 1 in SettingsAuthLimit.
        val limit = if (firstDate == today) {
            // 当日
            authLimit.getAuthTimesMaxDayOne()
        } else  {
            authLimit.getAuthTimesMaxDayTwo()
        }

        // A new day resets the quota by clearing authedIds. allIds keeps earlier ids, so they
        // still return true.
        if (lastDate != today) {
            ALog.d("SearchResult", "[$id] 更新最近认证日期 $lastDate -> $today")
            lastDate = today
            saveLastDate(today)
            authedIds.clear()
            saveStoredIds(authedIds)
        }

        // A rejected id is not added to allIds, so the same id can still succeed on a later day.
        if (authedIds.size >= limit) {
            ALog.d(
                "SearchResult", "[$id] failed 达到上限，不再认证 (${authedIds.size}/${limit}), all=${allIds.size}"
            )
            return false
        }

        authedIds.add(id)
        saveStoredIds(authedIds)
        allIds.add(id)
        ALog.d("SearchResult", "[$id] success 首次认证 (${authedIds.size}/${limit}), all=${allIds.size}")
        return true
    }

    /**
     * Day boundaries follow the device clock and its default time zone.
     */
    private fun getTodayString() = dateFormat.format(Date())

    /**
     * 读取整页认证首次认证日期
     * @return 日期格式为 yyyyMMdd，eg: "20230217"，读取到的数据如果是空字符串，代表没有被初始化
     */
    private fun readFirstDate(): String = prefs.getString("ResultAuthUtil_kFirstDateString", "") ?: ""
    private fun saveFirstDate(date: String) = prefs.edit().putString("ResultAuthUtil_kFirstDateString", date).apply()

    /**
     * 读取整页认证最近认证日期
     * @return 日期格式为 yyyyMMdd，eg: "20230217"，读取到的数据如果是空字符串，代表没有被初始化
     */
    private fun readLastDate(): String = prefs.getString("ResultAuthUtil_kLastDateString", "") ?: ""
    private fun saveLastDate(date: String) = prefs.edit().putString("ResultAuthUtil_kLastDateString", date).apply()

    /**
     * Entries that fail to parse, or that parse to 0, are dropped.
     */
    private fun readStoredIds():List<Long> = prefs.getStringSet(
        "ResultAuthUtil_kStoredPieceIds",
        emptySet()
    )?.map { it.toLongOrNull() ?: 0L }?.filter { it != 0L }?: emptyList()
    private fun saveStoredIds(ids : List<Long>) = prefs.edit().putStringSet(
        "ResultAuthUtil_kStoredPieceIds", ids.map { it.toString() }.toSet()
    ).apply()

}
