/*
 * Load states for LiveData; parent verification posts only Fail and SUCCESS.
 */
package com.bytedance.edu.tutor.login.viewmodel

enum class LoadStatus {
    Start,
    NoContent,
    Fail,
    NoMore,
    HasMore,
    SUCCESS
}
