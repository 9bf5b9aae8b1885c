package com.bytedance.edu.tutor.player.support

import com.ss.ttvideoengine.net.TTVNetClient

/**
 * The network client that vid sources hand to the engine for fetching their play info.
 */
class VideoNetClient : TTVNetClient()
