/*
 * Service contract for opening project mode from a Context, reporting the result as a Boolean.
 */
package com.bytedance.edu.tutor.debug

import android.content.Context
import com.bytedance.news.common.service.manager.IService

interface ProjectModeService : IService {
    fun openProjectMode(context: Context): Boolean
}
