/*
 * Holds one face detection result made of a rectangle, a score and a list of face points.
 * fromCameraParcel decodes all three from a camera byte parcel in a fixed order: four rectangle
 * floats, the score, a point count, then two floats per point.
 */
package com.ss.android.vesdk.algorithm;

import com.ss.android.ttve.nativePort.ParcelReader;
import com.ss.android.vesdk.VERectF;
import com.ss.android.vesdk.filterparam.pub.FacePoint;

import java.util.ArrayList;
import java.util.List;

public class VEBachFaceDetectResult extends AlgorithmResult {
    private VERectF rect;
    private float score;
    private List<FacePoint> points;

    public void setRect(VERectF rect) {
        this.rect = rect;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setPoints(List<FacePoint> points) {
        this.points = points;
    }

    public VERectF getRect() {
        return rect;
    }

    public float getScore() {
        return score;
    }

    public List<FacePoint> getPoints() {
        return points;
    }

    public static VEBachFaceDetectResult fromCameraParcel(byte[] data) {
        ParcelReader reader = new ParcelReader(data);
        VEBachFaceDetectResult result = new VEBachFaceDetectResult();

        float left = reader.readFloat();
        float top = reader.readFloat();
        float r = reader.readFloat();
        float b = reader.readFloat();

        // Edges arrive as left, top, right, bottom and become left, top, then absolute width and
        // height. For example, left 10 and right 4 give a width of 6.
        result.setRect(new VERectF(left, top, Math.abs(r - left),
                Math.abs(b - top)));
        result.setScore(reader.readFloat());
        int pointNum = reader.readInt();
        List<FacePoint> points = new ArrayList<>();
        // Java evaluates arguments left to right, so each point's first float is its first
        // coordinate. A count of zero or below leaves the list empty.
        for (int i = 0; i < pointNum; i++) {
            points.add(new FacePoint(reader.readFloat(), reader.readFloat()));
        }

        result.setPoints(points);
        return result;
    }
}
