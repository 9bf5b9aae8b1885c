/*
 * Open holder class whose nested enum lists three block-execution options.
 */
package com.welsato.h.arch.brick.viewmodel

open class MavericksViewModelConfig {
    enum class BlockExecutions {
        No, Completely, WithLoading
    }
}
