/*
 * Abstract holder pairing a data source with an arbitrary payload; toString prints only the
 * concrete class name.
 */
package com.bytedance.edu.tutor.player

import com.bytedance.edu.tutor.player.c.DataSource2

abstract class PlayerDataHolder(var dataSource: DataSource2<*>) {
    // 额外的携带内容
    var payload: Any = Any()

    override fun toString(): String {
        return this::class.java.simpleName
    }
}
