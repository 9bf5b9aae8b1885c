/*
 * Avatar style choices, Default or Line, with integer codes 0 and 1.
 */
package com.edu.tutor.guix.avatar

enum class AvatarStyle(val value: Int) {
    Default(0),
    Line(1);
}
