package com.edu.tutor.business.hybrid.container

/** This build is the tutor app, not the live app, so leaving a page stops its voice playback. */
const val IS_LIVE_APP = false
