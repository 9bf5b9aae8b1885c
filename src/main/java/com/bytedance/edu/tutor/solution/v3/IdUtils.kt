@file:JvmName("IdUtils")

package com.bytedance.edu.tutor.solution.v3

/**
 * @Description ID相关的工具方法
 */

/**
 * 判断ID是否有效
 * @param id 长整数类型的ID或null值
 * @return 如果ID有效（非null且不为0）返回true，否则返回false
 */
fun isValid(id: Long?): Boolean = id != null && id != 0L
