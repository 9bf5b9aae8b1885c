/*
 * Holds a checked exception for snapshot conflicts that carries only a message.
 */
package com.bytedance.pia.snapshot.storage

interface ISnapshotStore {

    class SnapshotConflictException(message: String) : Exception(message)

}
