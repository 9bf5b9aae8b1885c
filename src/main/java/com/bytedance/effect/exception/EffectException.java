/*
 * A checked exception with no extra state, declared by EffectProcessor's ProcessMultiScaleBitmap.
 */
package com.bytedance.effect.exception;

public class EffectException extends Exception {
}
