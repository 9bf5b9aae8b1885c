/*
 * Lists the three navbar layouts, each with an integer value equal to its ordinal.
 */
package com.edu.tutor.guix.navbar

/**
 * 导航栏类型
 */
enum class NavbarType(val value: Int) {
    Normal(0),
    Modal(1),
    ModalEmphasize(2),
}
