package com.bytedance.edu.tutor.typing.datasource

/**
 * Represents the update mode for a data source.
 * - Create: Initial state, typing has not started yet.
 * - Update: Typing has started.
 */
enum class DataSourceUpdateMode {
    /**
     * Used by DeepThinkMpcTypingDataSource. DefaultTypingDataSource declares its own nested enum.
     */
    Create,
    Update
}
