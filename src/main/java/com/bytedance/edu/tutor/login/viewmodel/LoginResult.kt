/*
 * Two-valued outcome, SUCCESS or FAIL, carrying no further detail.
 */
package com.bytedance.edu.tutor.login.viewmodel

enum class LoginResult {
    SUCCESS,
    FAIL
}
