package com.bytedance.edu.tutor.applog

/**
 * Receives the device id, install id and a success flag when the config changes; the default body
 * does nothing.
 */
interface DataListener {

    fun onDataChanged(did: String?, iid: String?, success: Boolean?) {}
}
