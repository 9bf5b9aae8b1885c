/*
 * Builds immutable dispatch requests from a layout ID. The ID must resolve through LayoutNames to
 * both a name and a base creator, or create returns null. The base creator is wrapped in a
 * PresetCreator together with the callback. The request keeps the ID, the name as its tag, that
 * wrapper and the raw callback, which DispatchHelper then uses to build the task and the cache
 * entry.
 */
package com.bytedance.otis.ultimate.inflater.internal.dispatch

import com.bytedance.otis.ultimate.inflater.LayoutParams
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.factory.LayoutNames
import com.bytedance.otis.ultimate.inflater.internal.ui.presets.PresetCreator

/**
 * The private constructor routes every instance through create, so each request carries a resolved
 * name and a PresetCreator rather than the bare base creator.
 */
internal class DispatchRequest private constructor(@JvmField val requestId: Int, @JvmField val tag: String, @JvmField val creator: ViewCreator, @JvmField val callback: LayoutParams?) {

    companion object {

        /**
         * 创建分发请求
         *
         * 根据布局ID和回调创建分发请求对象。如果找不到对应的布局名称或创建器，
         * 返回null表示创建失败。
         *
         * @param id 布局的资源ID
         * @param callback 布局加载完成后的回调。可以为null
         * @return 分发请求对象，如果创建失败则返回null
         */
        fun create(id: Int, callback: LayoutParams?): DispatchRequest? {
            val name = LayoutNames.getName(id)
            return name?.let { createWithName(id, it, callback) }
        }

        /**
         * 使用已获取的布局名称创建分发请求
         *
         * @param id 布局ID
         * @param name 布局名称
         * @param callback 布局加载完成的回调
         * @return 分发请求对象，如果创建失败则返回null
         */
        private fun createWithName(
            id: Int,
            name: String,
            callback: LayoutParams?
        ): DispatchRequest? {
            // 查找对应的创建器
            val baseCreator = LayoutNames.getCreator(id)

            // A known name but no registered creator still yields null, so both lookups must
            // succeed.
            return baseCreator?.let {
                // 包装原始创建器
                val finalCreator = PresetCreator(
                    it,
                    callback as ViewCreator.Factory.CreatingSpec?
                )
                DispatchRequest(id, name, finalCreator, callback)
            }
        }
    }
}
