/*
 * Models the states of an erase request, each tagged by a key: Init with optional photo paths,
 * Loading, Error with its throwable, and Success with a generic payload.
 */
package com.bytedance.edu.tutor.handwriting.manager

sealed class EraseRequestStatus(val key: String) {
    class Loading(private val reqKey: String) : EraseRequestStatus(reqKey)
    data class Error(val reqKey: String, val throwable: Throwable) : EraseRequestStatus(reqKey)
    class Init(private val reqKey: String, val photosPath: List<String>?) : EraseRequestStatus(reqKey)
    data class Success<T>(val reqKey: String, val localPath: String?, val data: T) : EraseRequestStatus(reqKey)
}
