// Stand-in for the default holder that AILessonConfigSettings$$Impl imports (tutorconfig): holds the AILessonConfig with its code defaults.
package tutorconfig

import com.bytedance.edu.tutor.settings.AILessonConfig

class AILessonConfigWrapper {
    val config: AILessonConfig = AILessonConfig()
}
