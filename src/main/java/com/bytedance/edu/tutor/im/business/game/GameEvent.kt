/*
 * Marker interface that narrows GameMessage to events, adding no members.
 */
package com.bytedance.edu.tutor.im.business.game

interface GameEvent : GameMessage
