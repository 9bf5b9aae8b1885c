/*
 * Empty type; CommonVideoLayout.tracker always returns null for it.
 */
package com.bytedance.edu.tutor.mediaTool.video

interface VideoTracker {
}
