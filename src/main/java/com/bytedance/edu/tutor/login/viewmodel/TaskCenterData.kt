/*
 * Serializable pair of an optional style type and required text content.
 */
package com.bytedance.edu.tutor.login.viewmodel

import com.edu.k12.hippo.model.kotlin.StyleType
import java.io.Serializable

data class TaskCenterData(val styleType: StyleType?, val content: String) : Serializable
