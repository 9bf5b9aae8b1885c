/*
 * Holds a flag as a string that can be read anywhere but set only inside this object.
 */
package com.valreria.audio.audiov3

object ConfigFlags {
    var flag: String = "false"
        private set
}
