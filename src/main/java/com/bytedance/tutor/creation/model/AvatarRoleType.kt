/*
 * Lists five avatar role kinds, UNKNOWN among them.
 */
package com.bytedance.tutor.creation.model

enum class AvatarRoleType {
    UNKNOWN,
    GIRL,
    BOY,
    CAT,
    DOG;

}
