/*
 * Holds the identity of one update request (access key, optional group, channel) and mutable state
 * filled in as the update runs. copyStatistic copies the start time and the previous access and
 * trigger channels onto an UpdatePackage, and toString prints only the key and channel.
 */
package com.bytedance.geckox.model

class UpdateOperation(val accessKey: String, val groupName: String?, val channel: String) {

    var preAccessChannel: String? = null

    var preTriggerChannel: String? = null

    var localVersion: Long? = null

    var updateVersion: Long? = null

    var skipSmartDownload = false

    var serverUpdatePackage: UpdatePackage? = null

    var timeUpdateStart: Long = 0

    fun copyStatistic(updatePackage: UpdatePackage) {
        updatePackage.timeUpdateStart = timeUpdateStart
        updatePackage.preAccessChannel = preAccessChannel
        updatePackage.preTriggerChannel = preTriggerChannel
    }

    override fun toString(): String {
        return "{accessKey:$accessKey,channel:$channel}"
    }
}
