/*
 * Empty marker interface that declares no members of its own.
 */
package com.bytedance.edu.tutor.player.layer

interface LayerTag
