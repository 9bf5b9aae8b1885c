/*
 * Plain holder of a width and height as two public mutable ints.
 */
package com.ss.android.vesdk;

public class Dimensions {
    public int width;
    public int height;
}
