package com.bytedance.edu.tutor.im.common

// Suspends until the IM login latch of this state is released.
internal suspend fun BaseIMViewModel.IMState.awaitIMLoggedIn() {
    // Any caller waiting here resumes only after the pending flow is marked prepared.
    pendingFlow.awaitPrepared()
}
