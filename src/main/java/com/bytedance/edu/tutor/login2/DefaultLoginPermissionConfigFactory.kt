/*
 * Supplies the fallback config, whose needDoubleCheck defaults to true.
 */
package com.bytedance.edu.tutor.login2

class DefaultLoginPermissionConfigFactory {
    fun create(): LoginPermissionConfig = LoginPermissionConfig()
}
