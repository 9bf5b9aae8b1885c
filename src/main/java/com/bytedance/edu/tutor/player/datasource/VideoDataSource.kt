/*
 * Gives DataSource2 the name VideoDataSource and keeps its type parameter T unchanged.
 */
package com.bytedance.edu.tutor.player.datasource

import com.bytedance.edu.tutor.player.c.DataSource2

typealias VideoDataSource<T> = DataSource2<T>
