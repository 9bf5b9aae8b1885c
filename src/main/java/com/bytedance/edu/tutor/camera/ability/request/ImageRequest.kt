/*
 * Maps an ImageRequest2 to a SearchPayload, passing orientation as rotation and sessionId as tag.
 */
package com.bytedance.edu.tutor.camera.ability.request

import com.ixlaren.photo.process.SearchPayload

fun ImageRequest2.toProcessRequest() = SearchPayload(
    picFrom = picFrom,
    bitmap = bitmap,
    rotation = orientation,
    picId = picId,
    tag = sessionId,
)
