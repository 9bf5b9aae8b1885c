package com.bytedance.edu.tutor.common

/**
 * An enum whose entries carry their own int value, matched in place of the ordinal.
 */
interface ValueEnum {
    val value: Int
}
