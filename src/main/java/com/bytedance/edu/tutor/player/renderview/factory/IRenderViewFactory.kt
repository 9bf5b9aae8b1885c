/*
 * Names RenderViewFactory as IRenderViewFactory and keeps its type parameter R as it is.
 */
package com.bytedance.edu.tutor.player.renderview.factory

import com.bytedance.edu.tutor.player.h.a.RenderViewFactory

typealias IRenderViewFactory<R> = RenderViewFactory<R>
