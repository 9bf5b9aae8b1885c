package com.edu.k12.tutor.startup.initializers

/**
 * Channel info: fPid, channel id and app keys.
 */
public data class IChannelInfo constructor(
    public val fPid: Int,
    public val channelId: Int,
    public val boeAppKey: String,
    public val cnAppKey: String
) {

}
