// Stand-in for the on-device question detection engine (com.lightning.edu.ehi.questiondetector): the boxes and images one detection gives.
package com.lightning.edu.ehi.questiondetector;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public class QResult {
    public int status = -1;
    public String msg = "";
    /** One row a box: x1, y1, x2, y2, class, score. */
    public float[][] horizontalBoxes = new float[0][];
    /** One row a box: center x, center y, width, height, angle. */
    public float[][] rotatedBoxes = new float[0][];
    public float[][] quadrilateralBoxes = new float[0][];
    public List<Bitmap> questionImages = new ArrayList<>();
    public int midBoxIndex = 0;
    public long predictCost = 0;
}
