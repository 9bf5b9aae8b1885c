/*
 * Switch size choices from Small to Large plus Custom, coded 0 to 3.
 */
package com.edu.tutor.guix.button

enum class SwitchSize(val value: Int) {
    Small(0),
    Medium(1),
    Large(2),
    Custom(3);
}
