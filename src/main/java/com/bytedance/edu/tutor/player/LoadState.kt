/*
 * VideoStatus subtype pairing a raw integer load state with a CommonLoadState value.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.datasource.VideoDataSource

class LoadState(
    dataSource: VideoDataSource<*>, 
    @JvmField val state: Int,
    @JvmField val commonLoadState: CommonLoadState
) : VideoStatus(dataSource)
