/*
 * Avatar size choices, each paired with an integer code from 0 to 4.
 */
package com.edu.tutor.guix.avatar

enum class AvatarSize(val value: Int) {
    Large(0),
    Medium(1),
    Small(2),
    Micro(3),
    Custom(4);
}
