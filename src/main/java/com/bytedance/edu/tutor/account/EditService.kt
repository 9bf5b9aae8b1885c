/*
 * Declares a service for editing the user name and checking whether it was edited. It also shows a
 * titled grade-selection dialog on an activity, with an optional click listener.
 */
package com.bytedance.edu.tutor.account

import android.content.Context
import androidx.activity.ComponentActivity
import com.bytedance.news.common.service.manager.IService

interface EditService : IService {

    fun gotoEditUserName(context: Context, callback: AccountCallback?)

    fun isEditedUserName(): Boolean

    fun showGradeSelectDialog(
        activity: ComponentActivity,
        title: String,
        subtitle: String,
        hint: String,
        clickEvent: StateListener?
    )
}
