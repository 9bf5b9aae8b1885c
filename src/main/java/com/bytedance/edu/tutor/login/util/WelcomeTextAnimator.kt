package com.bytedance.edu.tutor.login.util

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

interface WelcomeTextAnimationListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onAnimationRepeat(currentTime: Int)
}

/**
 * Types the greeting [words] into [textView] one character every [typeInterval] ms, then takes
 * them away one every [deleteInterval] ms and goes on with the next word. After [repeatCount]
 * rounds through all words the last word stays and the listener hears the end; 0 rounds means it
 * goes on until stopped. It stops when [owner] is destroyed.
 */
class WelcomeTextAnimator(
    owner: LifecycleOwner,
    private val textView: TextView,
    private val words: Array<String>,
    private val typeInterval: Long = 200L,
    private val deleteInterval: Long = 30L,
    private val repeatCount: Int = 0,
    private val listener: WelcomeTextAnimationListener? = null,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var wordIndex = 0
    private var length = 0
    private var deleting = false
    private var round = 0
    private var started = false
    private var running = false
    private val step = Runnable { next() }

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = stop()
        })
    }

    fun start() {
        if (running || words.isEmpty() || (repeatCount > 0 && round >= repeatCount)) return
        running = true
        if (!started) {
            started = true
            listener?.onAnimationStart()
        }
        handler.postDelayed(step, typeInterval)
    }

    fun pause() {
        running = false
        handler.removeCallbacks(step)
    }

    fun stop() {
        pause()
    }

    private fun next() {
        val word = words[wordIndex]
        if (!deleting) {
            length++
            textView.text = word.substring(0, length.coerceAtMost(word.length))
            if (length >= word.length) {
                val lastWord = wordIndex == words.lastIndex
                if (lastWord && repeatCount > 0 && round + 1 >= repeatCount) {
                    round++
                    running = false
                    listener?.onAnimationEnd()
                    return
                }
                deleting = true
            }
            handler.postDelayed(step, typeInterval)
        } else {
            length--
            textView.text = word.substring(0, length.coerceAtLeast(0))
            if (length <= 0) {
                deleting = false
                wordIndex = (wordIndex + 1) % words.size
                if (wordIndex == 0) {
                    round++
                    listener?.onAnimationRepeat(round)
                }
            }
            handler.postDelayed(step, deleteInterval)
        }
    }
}
