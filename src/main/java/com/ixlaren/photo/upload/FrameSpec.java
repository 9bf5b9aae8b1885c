/*
 * Carries a frame's width, height and rotation as immutable values, which are built through a
 * fluent Builder. Any field the builder never set is zero in the resulting spec.
 */
package com.ixlaren.photo.upload;

public class FrameSpec {
    public final int width;
    public final int height;
    public final int rotation;

    private FrameSpec(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static class Builder {
        private int width;
        private int height;
        private int rotation;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * No checks run here, so a zero or negative size reaches the YUV conversion exactly as it
         * was given.
         */
        public FrameSpec build() {
            return new FrameSpec(width, height, rotation);
        }
    }
}
