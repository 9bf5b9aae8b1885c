/*
 * Holds a ByteBuffer together with integer indices and VideoFrame entries; the constructor creates
 * both lists empty but leaves buffer null until a caller assigns it.
 */
package com.zenlafen.animax.player;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FrameData2 {

    public ByteBuffer buffer;

    public ArrayList<Integer> indices;

    public ArrayList<VideoFrame> frames;

    public FrameData2() {
        MethodCollector.i(36927);
        indices = new ArrayList<>();
        frames = new ArrayList<VideoFrame>();
        MethodCollector.o(36927);
    }

}
