/*
 * Registrable component contract; each implementation reports its own name.
 */
package com.bytedance.edu.tutor.component

public interface Component {
    fun getComponentName(): String
}
