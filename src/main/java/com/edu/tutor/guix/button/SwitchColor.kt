/*
 * Switch color choices with integer codes; Custom is code 2.
 */
package com.edu.tutor.guix.button

enum class SwitchColor(val value: Int) {
    Default(0),
    Orange(1),
    Custom(2);
}
