/*
 * Helpers that read a Hippo status code, walk a Context's ContextWrapper chain to reach a
 * LifecycleOwner or FragmentActivity, and decide from a User's registration time whether that user
 * registered today.
 */
package com.bytedance.edu.tutor.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.User
import com.ss.android.agilelogger.ALog
import java.util.Calendar

/**
 * Hippo 接口返回是否成功
 * @receiver StatusInfo?
 * @return Boolean
 */
fun StatusInfo?.isSuccess() = this?.statusCode == 0

/**
 * 遍历寻找 LifecycleOwner
 * @receiver Context
 * @return LifecycleOwner?
 */
fun Context.findLifecycleOwner(): LifecycleOwner? {
    var curContext: Context = this
    while (true) {
        if (curContext is LifecycleOwner) {
            return curContext
        }
        // Unwraps one ContextWrapper layer per pass; a Context that is not a wrapper ends the
        // search with null.
        curContext = (curContext as? ContextWrapper)?.baseContext ?: return null
    }
}

/**
 * 遍历寻找 FragmentActivity
 * @receiver Context
 * @return FragmentActivity?
 */
fun Context.findFragmentActivity(): FragmentActivity? {
    var curContext: Context? = this
    var maxDepth = 20
    // Because of the pre-decrement the body runs at most 19 times; if no FragmentActivity is
    // reached by then, the cast below yields null.
    while (--maxDepth > 0 && curContext !is FragmentActivity) {
        curContext = (curContext as? ContextWrapper)?.baseContext ?: return null
    }
    return curContext as? FragmentActivity
}

fun User.isNewUser():Boolean{
    val today: Calendar = Calendar.getInstance()
    today.set(Calendar.HOUR_OF_DAY, 0) // 时
    today.set(Calendar.MINUTE, 0) // 分
    today.set(Calendar.SECOND, 0) // 秒
    today.set(Calendar.MILLISECOND, 0)
    // Midnight of today in the device's default time zone, in seconds; a missing registration time
    // counts as 0 and so is never new.
    val todayStartTime = today.timeInMillis/1000
    ALog.d("User","isNewUser=${(this?.userRegisterTime?:0L) >= todayStartTime} userRegisterTime: " +
            "${this?.userRegisterTime}, todayStartTime: ${todayStartTime}")
    return (this?.userRegisterTime?:0L) >= todayStartTime
}
