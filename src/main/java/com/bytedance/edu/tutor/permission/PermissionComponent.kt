package com.bytedance.edu.tutor.permission

import com.bytedance.edu.tutor.component.Component

/** The permission helpers as a component of the app, registered at start with the others. */
class PermissionComponent : Component {
    override fun getComponentName(): String = "PermissionComponent"
}
