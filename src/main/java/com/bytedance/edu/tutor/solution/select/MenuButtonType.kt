/*
 * Names the popup buttons that bindButtonClick can reveal and wire.
 */
package com.bytedance.edu.tutor.solution.select

internal enum class MenuButtonType {
    COPY,
    REEPORT
}
