/*
 * Two-value enum choosing between synchronous and asynchronous inflation.
 */
package com.welsato.h.arch.brick.uibrick

enum class InflateMode {
    SYNC, ASYNC
}
