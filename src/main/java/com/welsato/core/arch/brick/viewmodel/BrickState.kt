/*
 * Marker interface bounding the state type that BrickViewModel holds.
 */
package com.welsato.core.arch.brick.viewmodel

interface BrickState
