/*
 * Wraps a player controller in a FrameLayout. setup builds the controller and attaches two
 * listeners and this view. play turns a parsed AlphaConfigModel and an MP4 path into a DataSource
 * and hands it to the controller. release detaches the listeners and view and clears the
 * controller. setup must run before play, because every later call goes through the nullable
 * player field.
 */
package com.bytedance.edu.tutor.player.alphaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.async.AsyncRunner
import com.ss.android.agilelogger.ALog
import com.ss.android.ugc.aweme.live.alphaplayer.a.a_2
import com.ss.android.ugc.aweme.live.alphaplayer.a.b_2
import com.ss.android.ugc.aweme.live.alphaplayer.c_2 as Configuration
import com.ss.android.ugc.aweme.live.alphaplayer.controller.PlayerController
import com.ss.android.ugc.aweme.live.alphaplayer.model.DataSource
import com.ss.android.ugc.aweme.live.alphaplayer.player.d

class AlphaPlayerWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is null before setup and after release; every use goes through ?. so calls in those
     * states do nothing.
     */
    private var player: PlayerController? = null
    /**
     * This is read each time the listener's b() fires, so a callback set after setup still takes
     * effect, and it replaces any earlier one.
     */
    private var onEndCallback: (() -> Unit)? = null

    fun setup(owner: LifecycleOwner) {
        initPlayer(owner)
    }

    /**
     * 播放alpha视频
     * @param configJson 配置实体
     * @param mp4Path mp4路径
     */
    fun play(configJson: AlphaConfigModel, mp4Path: String, loop: Boolean) {
        player?.e()
        initDataSource(configJson, mp4Path, loop)
    }

    fun resetPlayback() {
        // The block reads player only when AsyncRunner runs it, so if release comes first, both
        // calls become no-ops.
        AsyncRunner.execute({
            player?.b(0)
            player?.e()
        }, TAG)
    }

    fun setOnEndCallback(callback: () -> Unit) {
        onEndCallback = callback
    }

    private fun initPlayer(lifeOwner: LifecycleOwner) {
        // 1 = GL_TEXTURE_VIEW
        val builder = Configuration().a(context).a(lifeOwner).a(1)
        player = PlayerController.a(builder, d(context))

        player?.a(object : a_2 {
            override fun a() {
                // 不需要消费这个回调
            }
            override fun b() {
                onEndCallback?.invoke()
            }
            override fun a(width: Int, height: Int, scaleType: DataSource.ScaleType?) {
                // 不需要消费这个回调
            }
        })

        player?.a(MonitorListener())
        player?.a(this)
    }

    /**
     * Logs every monitor report with the same message; the boolean first argument picks info level
     * when true and error level when false.
     */
    private class MonitorListener : b_2 {
        override fun a(
            state: Boolean,
            playType: String?,
            what: Int,
            extra: Int,
            info: String?
        ) {
            if (state) {
                ALog.i(
                    TAG, "monitor state:$state, playType:$playType, what:$what, extra:$extra, errorInfo:$info"
                )
            } else {
                ALog.e(
                    TAG, "monitor state:$state, playType:$playType, what:$what, extra:$extra, errorInfo:$info"
                )
            }
        }

        override fun a(info: String?, exception: Exception?) {
            ALog.i(TAG, "monitorInit p0:$info, p1:$exception")
        }
    }

    // 填充 DataSource 参数并开始
    private fun initDataSource(config: AlphaConfigModel, mp4Path: String, loop: Boolean) {

        // For example, a config with only portrait set puts the portrait builder into both a(...)
        // and b(...). With both set, each slot gets its own builder. With neither set, nothing
        // reaches the player.
        val dataSource = DataSource()

        // 设置竖屏
        if (config.portrait != null) {
            // Each optional field is copied only when non-null, so absent JSON keys leave the
            // builder's own values in place; the List<Int> frame lists are converted to IntArray
            // first.
            val builder = DataSource.b_2(mp4Path)
            config.portrait.align?.let { builder.a(it) }
            config.portrait.version?.let { builder.b(it) }
            config.portrait.videoWidth?.let { builder.c(it) }
            config.portrait.videoHeight?.let { builder.d(it) }
            config.portrait.actualWidth?.let { builder.e(it) }
            config.portrait.actualHeight?.let { builder.f(it) }
            config.portrait.alphaFrame?.toIntArray()?.let { builder.a(it) }
            config.portrait.rgbFrame?.toIntArray()?.let { builder.b(it) }
            dataSource.a(builder)


            // 如果横屏配置不存在，将竖屏配置设为默认配置
            if (config.landscape == null) {
                dataSource.b(builder)
            }
        }

        // 设置横屏
        if (config.landscape != null) {
            val builder = DataSource.b_2(mp4Path)
            config.landscape.align?.let { builder.a(it) }
            config.landscape.version?.let { builder.b(it) }
            config.landscape.videoWidth?.let { builder.c(it) }
            config.landscape.videoHeight?.let { builder.d(it) }
            config.landscape.actualWidth?.let { builder.e(it) }
            config.landscape.actualHeight?.let { builder.f(it) }
            config.landscape.alphaFrame?.toIntArray()?.let { builder.a(it) }
            config.landscape.rgbFrame?.toIntArray()?.let { builder.b(it) }
            dataSource.b(builder)

            // 如果竖屏配置不存在，将横屏配置设为默认配置
            if (config.portrait == null) {
                dataSource.a(builder)
            }
        }

        // 同时没有竖屏和横屏配置则报错
        if (config.portrait == null && config.landscape == null) {
            ALog.e(TAG, "configJson is null")
        } else {
            // 设置循环
            dataSource.a(loop)
            dataSource.b(false)
            // This is reached only when at least one orientation is present, so player never
            // receives an empty DataSource.
            player?.a(dataSource)
            ALog.i(TAG, "initDataSource success")
        }
    }

    /**
     * Passes null for both listener types, detaches this view, calls f(), then clears player.
     * After this, play and resetPlayback do nothing until setup runs again.
     */
    fun release() {
        player?.a(null as? a_2)
        player?.a(null as? b_2)
        player?.b(this)
        player?.f()
        player = null
    }

    companion object {
        private const val TAG = "AlphaPlayerWidget"
    }
}
