/*
 * Describes one tile as an image rectangle, a scale and an exact flag, and recycles instances
 * through a shared static pool. obtain reuses a pooled instance or allocates a new one, and
 * release hands it back. Equality and hashing cover only the rectangle and the scale, so these
 * tiles work as map and set keys.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile;

import androidx.core.util.Pools;

class Tile {

    /**
     * The pool keeps at most 100 spare tiles; any released beyond that are left to garbage
     * collection.
     */
    private static final Pools.SynchronizedPool<Tile> pool = new Pools.SynchronizedPool<>(100);

    /**
     * Every field is overwritten on reuse because a pooled instance still holds the values of its
     * previous use.
     */
    static Tile obtain(int left, int top, int right, int bottom, int scale, boolean exact) {
        Tile tile = pool.acquire();
        if (tile == null) {
            tile = new Tile(left, top, right, bottom, scale, exact);
        } else {
            tile.left = left;
            tile.top = top;
            tile.right = right;
            tile.bottom = bottom;
            tile.scale = scale;
            tile.exact = exact;
        }
        return tile;
    }

    /**
     * Gives a separate instance, so the original can be released without affecting the copy.
     */
    static Tile copy(Tile tile) {
        return obtain(tile.left, tile.top, tile.right, tile.bottom, tile.scale, tile.exact);
    }

    /**
     * The caller must stop using the tile after this, since obtain may hand it out again with new
     * values.
     */
    static void release(Tile tile) {
        pool.release(tile);
    }

    int left;
    int top;
    int right;
    int bottom;
    int scale;
    boolean exact;

    private Tile(int left, int top, int right, int bottom, int scale, boolean exact) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.exact = exact;
    }

    /**
     * The exact flag is ignored, so tiles that differ only in exact are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tile tile = (Tile) o;

        if (scale != tile.scale) return false;
        if (left != tile.left) return false;
        if (top != tile.top) return false;
        if (right != tile.right) return false;
        return bottom == tile.bottom;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a factor of 31 and leaves out exact to stay consistent with
        // equals; for example, (0,0,1,1) at scale 1 hashes 0→0→1→32→993.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + scale;
        return result;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }
}
