/*
 * Groups two component objects, each created with the instance and exposed read-only.
 */
package com.edu.tutor.guix.button

class ButtonComponents {

    val primary = ButtonColorSpec()
    val secondary = ButtonLayoutParams()
}
