// Stand-in for the speed-list helper that AILessonConfig imports (tutorconfig): builds a LiveTutorSpeedItem from a speed and its label.
package tutorconfig

import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem

fun Float.speedItem(name: String): LiveTutorSpeedItem = LiveTutorSpeedItem(this, name)
