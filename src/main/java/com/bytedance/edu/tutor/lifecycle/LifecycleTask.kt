/*
 * Contract whose single callback bind runs once the bound lifecycle has been created.
 */
package com.bytedance.edu.tutor.lifecycle

interface LifecycleTask {

    fun onLifecycleCreate()

}
