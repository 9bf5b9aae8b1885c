// Stand-in for the effect SDK (com.bytedance.effect.model): the options handed to an effect processor's process calls.
package com.bytedance.effect.model;

public class ProcessOptions {
}
