/*
 * Registry that a kit joins on start and leaves on stop.
 */
package com.bytedance.edu.tutor.voice

interface IBindHost {

    fun bindHost(delegate: DelegateKit)

    fun release(delegate: DelegateKit)
}
