/*
 * Holds vertex positions, texture coordinates and a vertical-flip flag.
 */
package com.bytedance.effect.model;

public class TextureCoords {
    public float[] positions;
    public float[] texCoords;
    public boolean flipY;

    public TextureCoords() {
    }

    /**
     * Stores the given arrays themselves, so later changes to them show up here.
     */
    public TextureCoords(float[] cameraPositions, float[] cameraCoords, boolean flipY) {
        this.positions = cameraPositions;
        this.texCoords = cameraCoords;
        this.flipY = flipY;
    }
}
