/*
 * Defines two controller states, each carrying an integer value exposed to Java as a plain field.
 */
package com.bytedance.edu.tutor.camera.component.controller

enum class ControllerState(@JvmField val value: Int) {
    Single(1), Multi(2)
}
