/*
 * Declares reading, writing and deleting the stored value of an AppSetting, each given an Android
 * Context.
 */
package com.bytedance.ies.stark.framework.service.setting

import android.content.Context

interface ISettingService {

    operator fun get(context: Context, setting: AppSetting): Any?

    operator fun set(context: Context, setting: AppSetting)

    fun delete(context: Context, setting: AppSetting)
}
