/*
 * Caches one media session per audio configuration so that equal configurations share a session,
 * and releases sessions while dropping them from that cache. Lookups and creation go through a
 * read-write lock. Release takes the write lock, so an entry cannot be removed while another
 * caller is in the middle of creating one.
 */
package com.valreria.im.internal.audio

import com.valreria.im.service.AudioSessionFactory
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.MediaSession
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

internal class AudioServiceImpl : AudioSessionFactory {
    private val rwLock = ReentrantReadWriteLock()
    private val readLock = rwLock.readLock()
    private val writeLock = rwLock.writeLock()
    /**
     * Keyed by the config, so the config's equals and hashCode decide whether a session is reused.
     */
    private val sessions = ConcurrentHashMap<AudioSessionConfig, MediaSession>()

    override fun createSession(config: AudioSessionConfig): MediaSession {
        // The common reuse path takes only the read lock. Creation needs the write lock, and the
        // cache is checked again under it before a new session is created.
        readLock.withLock {
            sessions[config]?.let {
                FlowMediaLogger.logDebug("AudioServiceImpl", "audio session reused, config $config")
                return it
            }
        }
        writeLock.withLock {
            sessions[config]?.let {
                FlowMediaLogger.logDebug("AudioServiceImpl", "audio session reused, config $config")
                return it
            }
            FlowMediaLogger.logDebug("AudioServiceImpl", "create new audio session, config $config")
            val session = MediaSession.createSession(config)
            sessions[config] = session
            return session
        }
    }

    fun releaseSession(session: MediaSession) {
        writeLock.withLock {
            // Removes the entry only if this exact session is still cached for its config; a
            // different session cached under an equal config stays.
            if (sessions[session.context.config] == session) {
                FlowMediaLogger.logDebug(
                    "AudioServiceImpl",
                    "remove cached audio session, config ${session.context.config}"
                )
                sessions.remove(session.context.config)
            }
        }
        FlowMediaLogger.logDebug(
            "AudioServiceImpl",
            "audio session(${session.context.config}) release resource."
        )
        // Release runs outside the lock and happens even when the session was not in the cache.
        session.release()
    }

    companion object {
        /**
         * Shared instance; any instance built separately has its own cache.
         */
        val instance: AudioServiceImpl = AudioServiceImpl()
    }
}
