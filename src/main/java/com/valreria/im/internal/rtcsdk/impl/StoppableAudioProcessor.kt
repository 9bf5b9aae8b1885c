package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.rtcsdk.engine.Stoppable

/**
 * [NoOpAudioFrameProcessor] that can also be stopped.
 */
abstract class StoppableAudioProcessor : NoOpAudioFrameProcessor(), Stoppable
