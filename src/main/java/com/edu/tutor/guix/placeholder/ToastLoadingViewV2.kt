package com.edu.tutor.guix.placeholder

/**
 * Only constructor; both ToastLoadingView constructor arguments are passed as null.
 */
internal class ToastLoadingViewV2 protected constructor() : ToastLoadingView(null!!, null) {
}
