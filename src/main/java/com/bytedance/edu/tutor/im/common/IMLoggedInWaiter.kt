package com.bytedance.edu.tutor.im.common

// Suspends until the IM login latch of this state is released.
internal suspend fun BaseIMViewModel.ConversationState.awaitIMLoggedIn() {
    // Any caller waiting here resumes only after the login latch is marked prepared.
    loginLatch.await()
}
