/*
 * Gives Speed a second name, PlaybackSpeed; both names denote the same type.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

typealias PlaybackSpeed = Speed
