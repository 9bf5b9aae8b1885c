package com.bytedance.edu.tutor.account

/** Told when the account is deleted: the account service calls onRelease of each ReleaseListener. */
typealias AccountDeleteListener = ReleaseListener
