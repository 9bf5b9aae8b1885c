/*
 * Captures TaskCenterData as a Gson TypeToken type, which getTaskCenterCard uses to parse cached
 * JSON.
 */
package com.bytedance.edu.tutor.login.util

import com.bytedance.edu.tutor.login.viewmodel.TaskCenterData
import com.google.gson.reflect.TypeToken

class TaskCenterTypeToken: TypeToken<TaskCenterData>() {
}
