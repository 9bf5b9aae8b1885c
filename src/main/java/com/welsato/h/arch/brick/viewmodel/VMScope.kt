/*
 * Enum listing three view-model scope values: Activity, Fragment and Brick.
 */
package com.welsato.h.arch.brick.viewmodel

enum class VMScope {
    Activity,
    Fragment,
    Brick,
}
