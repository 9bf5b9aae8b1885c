package com.bytedance.edu.tutor

/** The event calls made under this name are those of [EventTracker]. */
typealias EventReporter = EventTracker
