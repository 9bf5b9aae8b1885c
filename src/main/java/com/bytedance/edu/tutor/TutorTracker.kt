package com.bytedance.edu.tutor

/** The same event reporter as [EventTracker], under the name some callers use. */
typealias TutorTracker = EventTracker
