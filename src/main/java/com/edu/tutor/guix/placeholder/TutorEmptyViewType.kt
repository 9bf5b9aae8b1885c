package com.edu.tutor.guix.placeholder

/**
 * empty view ui forms
 */
enum class TutorEmptyViewType {
    /**
     * The default form. NetError is the network-error form.
     */
    Common,
    NetError,
}
