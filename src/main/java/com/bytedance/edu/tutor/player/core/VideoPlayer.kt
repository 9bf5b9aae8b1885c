/*
 * Lets the videoplayer package's VideoPlayer be named from the core package too.
 */
package com.bytedance.edu.tutor.player.core

typealias VideoPlayer = com.bytedance.edu.tutor.player.videoplayer.VideoPlayer
