/*
 * Marker type; CommonVideoLayout.setDataSource acts only on BaseVideoItem and UrlVideoItem.
 */
package com.bytedance.edu.tutor.mediaTool.video

interface VideoDataSource {
}
