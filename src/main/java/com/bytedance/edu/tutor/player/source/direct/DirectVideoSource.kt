/*
 * Plays a video from a URL handed to the engine as is, with a cover image.
 */
package com.bytedance.edu.tutor.player.source.direct

import com.bytedance.edu.tutor.player.c.DataSource2

open class DirectVideoSource(val directUrl: String, override val coverUri: String): DataSource2<Any> {
    override fun getVideoUri(): Any = directUrl
}
