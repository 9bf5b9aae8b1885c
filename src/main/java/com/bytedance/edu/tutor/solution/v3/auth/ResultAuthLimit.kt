/*
 * Supplies the daily authorization caps that ResultAuthUtil enforces.
 */
package com.bytedance.edu.tutor.solution.v3.auth

interface ResultAuthLimit {
    /**
     * 首日最大认证拆解题目数
     */
    fun getAuthTimesMaxDayOne(): Int

    /**
     * 隔日最大认证拆解题目数
     */
    fun getAuthTimesMaxDayTwo(): Int
}
