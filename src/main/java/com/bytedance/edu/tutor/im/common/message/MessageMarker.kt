/*
 * Empty marker interface that isIntentPending extends and ImMessage implements.
 */
package com.bytedance.edu.tutor.im.common.message

interface MessageMarker
