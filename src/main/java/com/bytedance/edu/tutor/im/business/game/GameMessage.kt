/*
 * Empty common supertype of every game stage and event in this package.
 */
package com.bytedance.edu.tutor.im.business.game

interface GameMessage {
}
