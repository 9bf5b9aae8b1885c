/*
 * Names the two user kinds, new and returning, that the tutor tab tells apart.
 */
package com.bytedance.edu.tutor.tab.tutor.util

enum class TutorTabMode {
    NEW_USER,  // 新用户
    OLD_USER // 老用户
}
