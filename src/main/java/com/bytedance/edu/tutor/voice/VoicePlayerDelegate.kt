/*
 * Plays one voice clip through a VideoPlayer and reports its progress to a VoiceCallback. start
 * asks AudioCache for the video model of vid and plays its URL remotely when present; otherwise it
 * looks up a local cached file, first by the hash of keyLocal and then by vid. The status listener
 * turns player events into status changes and callback calls inside runInMain. Each stop,
 * completion or error event ends with the delegate handed to host.release. stop, pause and resume
 * all act on the single mediaPlayer created with the delegate.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.player.BufferingStart
import com.bytedance.edu.tutor.player.CommonLoadState
import com.bytedance.edu.tutor.player.Complete
import com.bytedance.edu.tutor.player.LoadState
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.PlayerDataHolder
import com.bytedance.edu.tutor.player.Stop
import com.bytedance.edu.tutor.player.VideoError
import com.bytedance.edu.tutor.player.VideoPlaybackStateError
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.playback.VideoPlayer
import com.bytedance.edu.tutor.player.playback.factory.DefaultPlayerFactory
import com.bytedance.edu.tutor.utils.TutorLogger

class VoicePlayerDelegate(uid: String, val vid: String,
                          var keyLocal: String? = null,
                          var voiceCallback: VoiceCallback,
                          val maxIntervalTime: Long? = null,
                          host: IBindHost) : DelegateKit(uid, host){
    /**
     * One player per delegate, created at construction and reused by start, playLocalMedia, pause,
     * resume and stop.
     */
    val mediaPlayer: VideoPlayer = DefaultPlayerFactory().create()

    override var status: PlayStatus = PlayStatus.INIT

    override fun bindCallback(callback: VoiceCallback) {
        voiceCallback = callback
    }

    /**
     * Every handled branch posts its status change and callback through runInMain; event types not
     * matched below are ignored.
     */
    val listener = object : VideoStatusListener {
        override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
            this@VoicePlayerDelegate.log(videoStatus.toString())
            when (videoStatus) {
                is BufferingStart -> {
                    this@VoicePlayerDelegate.runInMain {
                        status = PlayStatus.LOADING
                        voiceCallback.loadStatus(uuid)
                    }
                }

                is Play -> {
                    this@VoicePlayerDelegate.runInMain {
                        status = PlayStatus.PLAYING
                        voiceCallback.startStatus(uuid)
                    }
                }
                is Stop -> {
                    this@VoicePlayerDelegate.runInMain {
                        // Stop and Complete are reported identically, as a finished play with an
                        // empty first argument.
                        status = PlayStatus.INIT
                        voiceCallback.finishPlayStatus("",uuid)
                        // Release comes after the callback, so the callback runs while status is
                        // already INIT and before the host drops this delegate.
                        host.release(this@VoicePlayerDelegate)
                    }
                }
                is Complete -> {
                    this@VoicePlayerDelegate.runInMain {
                        status = PlayStatus.INIT
                        voiceCallback.finishPlayStatus("",uuid)
                        host.release(this@VoicePlayerDelegate)
                    }
                }
                is VideoError -> {
                    this@VoicePlayerDelegate.runInMain {
                        status = PlayStatus.INIT
                        voiceCallback.err("video_play",null, uuid, "")
                        host.release(this@VoicePlayerDelegate)
                    }
                }
                is VideoPlaybackStateError -> {
                    this@VoicePlayerDelegate.runInMain {
                        status = PlayStatus.INIT
                        voiceCallback.err("video_play",null, uuid, "")
                        host.release(this@VoicePlayerDelegate)
                    }
                }
                is LoadState -> {
                    // Only the error load state is acted on; every other load state leaves status
                    // and callback untouched.
                    if (videoStatus.commonLoadState == CommonLoadState.LOAD_STATE_ERROR) {
                        this@VoicePlayerDelegate.runInMain {
                            status = PlayStatus.INIT
                            voiceCallback.err("LOAD_STATE_ERROR",null, uuid, "")
                            host.release(this@VoicePlayerDelegate)
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun start() {
        this.runInMain {
            super.start()
            // The lookup result is handled inside a second runInMain, so the fallback and player
            // setup run through the same path as the listener's callbacks.
            AudioCache.requestVideoModel(vid,maxIntervalTime) {
                this.runInMain {
                    TutorLogger.instance.debug("AiOralEvaluationView", "VoicePlayerDelegate vid=$vid  it.videoUrl=${it?.videoUrl}\n")
                    // A missing model and a model with a null or empty URL both fall back to local
                    // audio.
                    if (it == null || it.videoUrl.isNullOrEmpty()) {
                        // When keyLocal is null, the key passed here is null as well.
                        val path = AudioCache.getLocalAudio(keyLocal?.hashCode()?.toString())
                        TutorLogger.instance.debug("AiOralEvaluationView", "基于 keyLocal.hashCode() 寻找本地路径，" +
                                " path=$path  keyLocal=$keyLocal  ")
                        // Lookup order is the keyLocal hash, then vid. For example, if the hash
                        // finds nothing but vid has a cached file, the vid file is played.
                        if (path.isNullOrEmpty()) {
                            val path2 = AudioCache.getLocalAudio(vid)
                            TutorLogger.instance.debug("AiOralEvaluationView", "基于vid寻找本地路径，" +
                                    " path=$path2 vid=$vid")
                            if (path2.isNullOrEmpty()) {
                                this.log("local path and videoinfo null")
                                // With no source found, only err is called: status is not reset
                                // here and the host is not asked to release this delegate.
                                voiceCallback.err("",null, uuid, "")
                            } else {
                                playLocalMedia(path2)
                            }
                        } else {
                            playLocalMedia(path)
                        }
                    } else {
                        this.log("play remote${it.videoUrl}")
                        // The same three-step sequence as playLocalMedia: attach the listener, set
                        // the source, then prepare.
                        mediaPlayer.setDataSource(listener)
                        mediaPlayer.setOptions(RemoteAudioDataSource(it))
                        mediaPlayer.prepare2()
                    }
                }
            }
        }
    }

    fun playLocalMedia(path: String) {
        this.log("play local" + path)
        mediaPlayer.setDataSource(listener)
        mediaPlayer.setOptions(LocalAudioDataSource(path))
        mediaPlayer.prepare2()
    }

    /**
     * Logs and releases the player on the calling thread. The status reset, error callback and
     * host release are then posted through runInMain.
     */
    override fun stop(force: Boolean) {
        Logger2.debug("VoicePlayerDelegate","stop:$uuid")
        super.stop(force)
        mediaPlayer.release()
        this.runInMain {
            status = PlayStatus.INIT
            // A stop is reported through err with the load-error code, not through
            // finishPlayStatus.
            voiceCallback.err("LOAD_STATE_ERROR",null, uuid, "")
            host.release(this)
        }
    }

    override fun pause() {
        runInMain {
            super.pause()
            // Pausing releases the player rather than pausing it.
            mediaPlayer.release()
        }
    }

    override fun resume() {
        runInMain {
            super.resume()
            // Resuming calls prepare2 again without setting a new data source or listener.
            mediaPlayer.prepare2()
        }
    }

    override fun getUnique(): String {
        // The unique key is the uuid that also identifies this delegate in every callback.
        return uuid
    }


    override val TAG: String get() {
        return "SpeechKit_VoicePlayerDelegate"
    }
}
